/*
 * Makes random codes: 130 random bits written in base 32, so at most 26 characters, and fewer when
 * the leading digits are zero.
 */
package com.garrabex;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Random codes, such as the text Verification sends to the number being verified.
 */
public final class SessionIdentifierGenerator {

	private static final SecureRandom random = new SecureRandom();

	public static String nextSessionId() {
		return new BigInteger(130, random).toString(32);
	}
}
