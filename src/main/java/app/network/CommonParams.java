/*
 * Builds request header values on first use and caches them in static fields for the life of the
 * process. getHandshake formats the current time, DES-encrypts it and URL-encodes it into an
 * "Apihandshake" pair. getCommonHeaders fills a map of device and app fields, taking version and
 * platform from RestApiService. Because each value is frozen at its first call, RestApiService
 * must be created before getCommonHeaders is first called, or an empty version gets cached.
 */
package app.network;

import android.util.Pair;

import app.rest.RestApiService;

import com.sollavex.utils.ChannelUtil;
import com.sollavex.utils.DateUtil;
import com.sollavex.utils.DesCipher;
import com.sollavex.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("unused")
public final class CommonParams {
	
	public static String fallback = "";

	/**
	 * The time is captured only on the first call; every later call returns that same pair.
	 */
	public static Pair<String, String> getHandshake() {
		if (handshake != null) {
			return handshake;
		}
		String resultCode = "";
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		resultCode += DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", cal);
		try {
			resultCode = DesCipher.encryptDes(resultCode, "");
		} catch (Exception e) {
			e.printStackTrace();
			// On encryption failure the value becomes empty, and encoding an empty string keeps it
			// empty, so the pair is still built and cached.
			resultCode = "";
		}
		try {
			resultCode = URLEncoder.encode(resultCode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			resultCode = "";
		}
		handshake = new Pair<String, String>("Apihandshake", resultCode);
		return handshake;
	}
	
	public static Pair<String, String> getApigeeHeader() {
		if (apigeeHeader != null) {
			return apigeeHeader;
		}
		apigeeHeader = new Pair<String, String>("ApiGeeHeader", "");
		return apigeeHeader;
	}
	
	/**
	 * Every call returns the same mutable map, so a change made by one caller shows up for all
	 * later callers.
	 */
	public static HashMap<String, String> getCommonHeaders() {
		if (headerMap != null) {
			return headerMap;
		}
		headerMap = new HashMap<>();
        headerMap.put("machineCode", "");
        headerMap.put("system", RestApiService.getPlatform());//android
        headerMap.put("version", RestApiService.getVersionName());
        headerMap.put("channel", ChannelUtil.getChannel());//app当前渠道
        headerMap.put("imei", "");//目前传空字符串
        headerMap.put("deviceToken", "");
        headerMap.put("lang", "app");//语言
        headerMap.put("interfaceSource", "app");//接口來源
        headerMap.put("fromResource", "app");//项目来源
        headerMap.put("fromVersion", RestApiService.getVersionName());//app版本号
        headerMap.put("fromSystem", RestApiService.getPlatform());//手机操作系统
        headerMap.put("sdkVersion", DeviceUtil.getSdkVersion() + "");//手機SDK
        return headerMap;
	}
	
	private static Pair<String, String> handshake;
	private static Pair<String, String> apigeeHeader;
	private static HashMap<String, String> headerMap;
}
