/*
 * Static string helpers: the last path segment of a URL, query-string parsing into a map, null and
 * empty checks, dotted version comparison, and copying text to the clipboard.
 */
package com.sollavex.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class StringUtil {
	/**
	 * 返回Url内文件的名字
	 */
	public static String getFileName(final String url) {
		if (isEmpty(url)) {
			return "";
		}
		int pos = url.lastIndexOf("/");
		if (pos < 0) {
			return "";
		}
		String fname = url.substring(++pos, url.length());

		return fname;
	}

	public static Map<String, String> parseQuery(String uri) {
		Map<String, String> qms = new HashMap<String, String>();
		if (uri == null || "".equals(uri.trim()))
			return qms;
		// Needs exactly one '?': "a?x=1?y=2" splits into three parts and returns an empty map.
		String uriParts[] = uri.split("[?]");
		if (uriParts.length != 2 || "".equals(uriParts[1].trim()))
			return qms;
		String queryStrings[] = uriParts[1].split("&");
		if (queryStrings == null || queryStrings.length == 0)
			return qms;
		for (int i = 0; i < queryStrings.length; i++) {
			if (queryStrings[i] == null)
				continue;
			String queryPare = queryStrings[i].trim();
			if (!queryPare.contains("="))
				continue;
			// Limit 2 keeps later '=' in the value: "k=a=b" maps k to "a=b", and "k=" maps k to
			// "".
			String qs[] = queryStrings[i].split("=", 2);
			// Pairs with a blank key are dropped, and a repeated key keeps the last value.
			if (!"".equals(qs[0].trim()))
				qms.put(decodePart(qs[0]), decodePart(qs[1]));
		}
		return qms;
	}

	private static String decodePart(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	public static boolean isEmpty(final String text) {
		if (text == null || text.length() <= 0) {
			return true;
		}
		return false;
	}

	public static String nullToEmpty(String s) {
		if (isEmpty(s))
			return "";
		return s;
	}

	public static int compareVersions(String srcVersion, String compareVersion) {
		try {

			String srcVer = nullToEmpty(srcVersion);
			String compareVer = nullToEmpty(compareVersion);

			// Null counts as empty, and an empty side falls back to String.compareTo; "" against
			// "1.0" gives -3.
			if (isEmpty(srcVer) || isEmpty(compareVer))
				return srcVer.compareTo(compareVer);

			String srcVersionNumbers[] = srcVer.split("\\.");
			String compareVersionNumbers[] = compareVer.split("\\.");

			if (srcVersionNumbers == null || srcVersionNumbers.length <= 0
					|| compareVersionNumbers == null || compareVersionNumbers.length <= 0) {
				return 0;
			}

			int i = 0;
			// Compares part by part as integers and returns the first difference; "1.10" against
			// "1.9" gives 10 - 9 = 1.
			for (; srcVersionNumbers.length > i && compareVersionNumbers.length > i; i++) {
				int srcNumber = Integer.valueOf(srcVersionNumbers[i].trim());
				int compareNumber = Integer.valueOf(compareVersionNumbers[i].trim());
				if (srcNumber != compareNumber) {
					return srcNumber - compareNumber;
				}
			}

			// When the shared parts match, the longer version is greater; "1.0" against "1.0.0"
			// gives -1.
			if (srcVersionNumbers.length <= i && compareVersionNumbers.length > i) {
				return -1;
			} else if (srcVersionNumbers.length > i && compareVersionNumbers.length <= i) {
				return 1;
			}

			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 复制文本到剪贴板
	 */
	public static boolean copyToClipboard(Context context, String content) {
		// Null or empty content is not copied and returns false.
		if (isEmpty(content))
			return false;

	
			android.content.ClipboardManager cmb = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			

			android.content.ClipData data = android.content.ClipData.newPlainText(
					"Label", content);
			cmb.setPrimaryClip(data);
		

		return true;
	}
}
