/*
 * Checks a URL by exact, case-sensitive string comparison against nine fixed base URLs. A URL that
 * differs in scheme, host, path or trailing slash returns false.
 */
package app.rest;

/**
 * Checks whether a given base URL is one of the known API endpoints.
 */
@SuppressWarnings("unused") 
public class UrlWhitelist {
	
	/**
	 * Returns true unconditionally.
	 */
	public static boolean isEnabled() {
		return true;
	}

	/**
	 * Null returns false before any comparison is made.
	 */
	public static boolean isKnownUrl(String url) {
		if (url == null) {
			return false;
		}
		if ("https://api.travel-demo.example/appapi/".equals(url)) {
			return true;
		}
		if ("https://api.travel-demo.example/".equals(url)) {
			return true;
		}
		if ("https://api-activity.travel-demo.example/".equals(url)) {
			return true;
		}
		if ("https://api.travel-demo.example/apiv2/".equals(url)) {
			return true;
		}
		if ("https://queue.travel-demo.example/".equals(url)) {
			return true;
		}
		if ("https://api-good.travel-demo.example/".equals(url)) {
			return true;
		}
		if ("https://api-marketing.travel-demo.example/".equals(url)) {
			return true;
		}
		if ("https://api-user.travel-demo.example/".equals(url)) {
			return true;
		}
		if ("https://api-order.travel-demo.example/".equals(url)) {
			return true;
		}
		return false;
	}
}
