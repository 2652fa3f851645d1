/*
 * Process-wide entry point for REST access. The first getInstance call builds the HTTP client
 * wrapper, reads the app version name from the package manager, and creates the AsltFetcher for an
 * empty key and the HeaderFetcher, both of which start background loads. createService and
 * getHttpClient then use that one client.
 */
package app.rest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.api.AsltApi;
import app.api.HeaderApi;
import app.network.ApiClient;
import app.network.AsltFetcher;
import app.network.HeaderFetcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;

public final class RestApiService {
	
	private final ApiClient clients;
	private static RestApiService instance;
	/**
	 * Static and written only by the constructor, so getVersionName and getUserAgent give an empty
	 * version until construction, or if package info cannot be read.
	 */
	private static String versionName = "";

	private RestApiService(Context context, boolean unsafeSsl) {
		this.clients = new ApiClient(context, unsafeSsl);
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionName = pi.versionName;
		} catch (Exception e) {
			versionName = "";
		}
		AsltFetcher.getInstance(context, clients.createService(AsltApi.class), "");
		HeaderFetcher.getInstance(clients.createService(HeaderApi.class));
	}
	
	/**
	 * Only the first call's context and flag take effect; later calls return the existing
	 * instance.
	 */
	public static RestApiService getInstance(Context context, boolean unsafeSsl) {
		if (instance == null) {
			instance = new RestApiService(context.getApplicationContext(), unsafeSsl);
		}
		return instance;
	}
	
	public static RestApiService requireInstance() {
		if (instance != null) {
			return instance;
		}
		throw new IllegalStateException("RestApiService is not init!");
	}
	
	public static String getUserAgent() {
		return buildUserAgent(versionName);
	}
	
	public static String getVersionName() {
		return versionName;
	}
	
	public <S> S createService(Class<S> cls) {
		return clients.createService(cls);
	}
	
	public OkHttpClient getHttpClient() {
		return clients.getClient();
	}
	
    /**
     * Joins a fixed prefix, the URL-encoded device model, the OS release and the given version
     * with underscores. For example, model "AB 12", release "13" and version "2.1" give
     * "appclient_AB+12_13_2.1".
     */
    public static String buildUserAgent(String appVer) {
        String uaPhoneModel = null;
        String uaphoneVer = null;
        try {
            uaPhoneModel = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            uaPhoneModel = "";
        }
        try {
            uaphoneVer = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            uaphoneVer = "";
        }
        String ua = "appclient" + "_" + uaPhoneModel + "_" + uaphoneVer + "_" + appVer;
        return ua;
    }

	public static String getPlatform() {
		return "android";
	}
}
