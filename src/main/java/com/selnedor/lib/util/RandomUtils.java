/*
 * nextRandomInt returns 0 to max - 1 from a new Random on each call, so max must be positive.
 */
package com.selnedor.lib.util;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtils {
	public static String ALPHANUMERIC = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	static SecureRandom rnd = new SecureRandom();


	public static int nextRandomInt(int max) {
		return new Random().nextInt(max);
	}
}
