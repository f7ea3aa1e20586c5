/*
 * Constants for the gcm package: a server URL, a project id and a message key.
 */
package com.garrabex.gcm;

public interface Config {

	public static final String APP_SERVER_URL = "http://192.168.1.17/gcm/gcm.php?shareRegId=1";
	public static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
	public static final String MESSAGE_KEY = "message";
}
