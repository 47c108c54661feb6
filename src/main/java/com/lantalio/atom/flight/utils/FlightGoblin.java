/*
 * Wraps the byte-array calls Goblin.ea and Goblin.da for strings, using the platform default
 * charset, and returns an empty string for empty input or a null or empty result.
 */
package com.lantalio.atom.flight.utils;

import android.text.TextUtils;

import qunar.lego.utils.Goblin;

/**
 * 加密、解密工具类
 */
public class FlightGoblin {

	public static String ea(String str) {
		String s = "";
		if (!TextUtils.isEmpty(str)) {
			byte b[] = Goblin.ea(str.getBytes());
			if (b != null && b.length > 0) {
				s = new String(b);
			}
		}
		return s;
	}

	public static String da(String s) {
		String str = "";
		if (!TextUtils.isEmpty(s)) {
			byte b[] = Goblin.da(s.getBytes());
			if (b != null && b.length > 0) {
				str = new String(b);
			}
		}
		return str;
	}

}
