/*
 * Runs on a background thread and posts the raw bytes of the file at globe.imgUrl, with
 * globe.serverPath URL-encoded into the query, then hands back the status code as text. Both globe
 * fields are read when the task runs, not when it is made, and the execute parameters are ignored.
 */
package com.garrabex.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads the file at globe.imgUrl to the service under globe.serverPath and returns the HTTP
 * status code as text, or "0" when nothing could be sent.
 */
public class AsynUploadFile extends AsyncTask<String, Void, String> {

	static final String UPLOAD_URL = "http://service.example/webservice/UploadFile.ashx";

	/**
	 * The caller's screen waits on get() for the result, so the upload shows nothing on it.
	 */
	public AsynUploadFile(Activity activity) {
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(UPLOAD_URL
					+ "?path=" + URLEncoder.encode(globe.serverPath, "UTF-8"))
					.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			InputStream in = new FileInputStream(globe.imgUrl);
			OutputStream out = connection.getOutputStream();
			byte[] buffer = new byte[8192];
			// Copies in 8192-byte chunks until read returns -1, so the file is never held whole in
			// memory.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			out.close();
			int code = connection.getResponseCode();
			connection.disconnect();
			return String.valueOf(code);
		} catch (IOException e) {
			Log.e("Upload", "Upload of " + globe.imgUrl + " failed: " + e.getMessage());
			// HTTP status codes start at 100, so "0" cannot be mistaken for a server answer.
			return "0";
		}
	}
}
