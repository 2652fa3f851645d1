/*
 * Keeps one shared instance per cache key, each holding a decrypted salt string and a timestamp
 * obtained from the server. On construction, a background thread loads the last raw value saved in
 * preferences, decrypts it and pairs it with the local time in seconds. After a one-second pause
 * it calls fetch to request a fresh value. fetch runs its requests on the calling thread, saves
 * the raw value and replaces both fields under lock. getCached hands out a snapshot only once both
 * fields are usable.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import app.api.AsltApi;

import com.sollavex.net.entity.ASLTInfo;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.DesCipher;
import com.sollavex.utils.PrefsHelper;
import com.sollavex.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;

public final class AsltFetcher {

	/**
	 * Sent as the request argument and used to name the preferences store, so each key keeps its
	 * own saved value.
	 */
	private final String cacheKey;
	/**
	 * Guards salt and timestamp; startLoading and fetch set both inside one synchronized block.
	 */
	private final Object lock = new Object();
	private final String prefix;
	private final String prefsName;
	private final AsltApi api;
	private final PrefsHelper store;
	private String salt;
	private long timestamp;
	
	/**
	 * Registry of instances by cache key, also used as the lock for lookups and inserts.
	 */
	private static HashMap<String, AsltFetcher> instances = new HashMap<>();
	private AsltFetcher(Context context, AsltApi api, String cacheKey) {
		this.prefsName = "HDRGetter" 
				+ "_" + cacheKey;
		this.cacheKey = cacheKey;
		this.prefix = "";
		this.store = new PrefsHelper(context, prefsName);
		this.api = api;
		// The load starts from the constructor, so getCached can return null until the thread has
		// run.
		startLoading();
	}
	
	private final void startLoading() {
		Thread initThread = new Thread() {
			@Override
			public final void run() {
				long curT = currentTimestamp();
				String curS = "";
				try {
					String rawAslt = store.getString("DB_KEY_RAWASLT");
					if (!TextUtils.isEmpty(rawAslt)) {
						// A decrypt failure is only logged and leaves salt empty, so getCached
						// keeps returning null until a fetch succeeds.
						curS = decrypt(rawAslt);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				synchronized (lock) {
					// The restored value gets local time in seconds, not a server timestamp.
					timestamp = curT;
					salt = curS;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// No callback here: if this fetch fails, the restored pair stays in place.
				fetch(null);
			}
		};
		initThread.start();
    }
	
	public static AsltFetcher peek(String cacheKey) {
		AsltFetcher res = null;
		synchronized(instances) {
			res = instances.get(cacheKey);
		}
		return res;
	}
	
	/**
	 * Reads "timeStamp" from the full raw body and returns -1 on bad JSON or a missing key, which
	 * fetch rejects through its serStamp > 0 check.
	 */
	private static long parseTimestamp(String res) {
		try {
			JSONObject jsonObject = new  JSONObject(res);
			long ts = jsonObject.getLong("timeStamp");
			return ts;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1l;
	}
	
	/**
	 * Later calls with the same key return the existing instance and ignore the context and api
	 * they pass.
	 */
	public static AsltFetcher getInstance(Context context, AsltApi api, String key) {
		synchronized (instances) {
			AsltFetcher res = instances.get(key);
			if (res == null) {
				res = new AsltFetcher(context.getApplicationContext(), api, key);
				instances.put(key, res);
			}
			return res;
		}
	}

    /**
     * Keeps the first ten digits of the millisecond clock, which gives whole seconds while that
     * value has 13 digits: 1234567890123 becomes 1234567890. Returns 0 only if an exception is
     * thrown.
     */
    public static long currentTimestamp() {
        try {
            long curSTtamp = new Timestamp(System.currentTimeMillis()).getTime();
            String curTs = String.valueOf(curSTtamp);
            if (!StringUtil.isEmpty(curTs) && curTs.length() >= 10) {
                String subStr = curTs.substring(0, 10);
                return Long.valueOf(subStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Returns null unless timestamp is positive and salt is non-empty; both fields are copied
     * under the same lock.
     */
    public Result getCached() {
    	Result r = null;
    	synchronized(lock) {
    		if (timestamp > 0 && !TextUtils.isEmpty(salt)) {
    			r = new Result(timestamp, salt);
    		}
    	}
    	return r;
    }
    
    /**
     * Replaces only the timestamp and leaves the salt as it was.
     */
    public void setTimestamp(long ts) {
    	synchronized(lock) {
    		timestamp = ts;
    	}
    }
	
    /**
     * Blocks the caller for up to three requests. An unsuccessful HTTP status, a code other than
     * 1000, missing content, an empty ASLT or a non-positive timestamp moves on to the next
     * attempt, while any exception ends the loop at once. The finally block reports once: onResult
     * with the new pair on success, otherwise onError with an empty message.
     */
    public void fetch(final Callback2 callback) {
        String newSlat = "";
        long serStamp = 0;
        boolean hasInitData = false;
        try {
            for (int i = 0; i < 3; i++) {
                try {
                    Response<YcfHttpResponse<ASLTInfo>> result = api.getAslt(cacheKey)
                            .execute();
                    if (result.isSuccessful()) {
                        YcfHttpResponse<ASLTInfo> serResult = result.body();
                        ASLTInfo info = serResult.getContent();
                        if (serResult.getCode() == 1000 && info!=null ) {
                            String aslt = info.getASLT();
                            serStamp = parseTimestamp(serResult.getRawResponseString());
                            if (!StringUtil.isEmpty(aslt) && serStamp > 0) {
                            	newSlat = decrypt(aslt);
                            	// The still-encrypted value is stored only after it decrypts, so
                            	// startLoading can restore it later.
                            	store.putString("DB_KEY_RAWASLT", aslt);
                                hasInitData = true;
                                break;
                            } else {
                            	continue;
                            }
                        } else {
                        	continue;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        } finally {
            if (hasInitData) {
            	synchronized(lock) {
                    timestamp = serStamp;
                    salt = newSlat;
            	}
                if (callback != null) {
                	Result r = new Result(timestamp, salt);
                    callback.onResult(r);
                }
            } else {
                if (callback != null) {
                    callback.onError("");
                }
            }
        }
    }
    
    // URL-decodes the raw ASLT, decrypts it and puts the prefix in front
    private final String decrypt(String inputStr) throws UnsupportedEncodingException {
    	return prefix + DesCipher.decrypt3DesBase64("", "", URLDecoder.decode(inputStr, "UTF-8"));
    }
    
    
    /**
     * Receives the outcome of one fetch call on the thread that made that call.
     */
    public interface Callback2 {
    	
    	void onResult(AsltFetcher.Result result);
    	
    	void onError(String error);
    	
    	
    }
    
    /**
     * Immutable snapshot of a timestamp and salt pair.
     */
    public static final class Result {
    	
    	public final String salt;
    	
    	public final long timestamp;
    	
    	Result(long timestamp, String salt) {
    		this.timestamp = timestamp;
    		this.salt = salt;
    	}
    }
    
    
}
