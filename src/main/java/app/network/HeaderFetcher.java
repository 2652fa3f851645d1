/*
 * Fetches a header entity from the server shortly after creation and again on demand. The
 * constructor of the single instance starts a thread that waits 1.5 seconds and then calls fetch
 * without a callback. fetch runs its requests on the calling thread, stores a good result under
 * lock and reports the outcome through Callback2.
 */
package app.network;

import com.sollavex.net.entity.JSHeader2;
import com.sollavex.net.ext.YcfHttpResponse;

import app.api.HeaderApi;

import retrofit2.Response;

@SuppressWarnings("unused")
public class HeaderFetcher {

	private static HeaderFetcher instance;
	private final HeaderApi api;
	private final Object lock = new Object();
	
	private JSHeader2 cachedHeader = null;
	
	private HeaderFetcher(HeaderApi api) {
		this.api = api;
		startPrefetch();
	}
	
	/**
	 * Only the first call's api is used; later calls return the existing instance.
	 */
	public static HeaderFetcher getInstance(HeaderApi api) {
		if (instance == null) {
			instance = new HeaderFetcher(api);
		}
		return instance;
	}
	
	private void startPrefetch() {
		Thread initThread = new Thread() {
			@Override
			public final void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				fetch(null);
			}
		};
		initThread.start();
    }
	
    /**
     * Only an unsuccessful HTTP status leads to another of the three attempts. A successful
     * response with a code other than 1000 or null content stops at once with the server message,
     * and an exception stops with its own message. The return value is the last content received,
     * even when onError was called, and null if no successful response arrived.
     */
    public JSHeader2 fetch(final Callback2 callback) {
    	JSHeader2 prefetched = null;
    	String errorHint = "";
    	boolean done = false;
        try {
            for (int i = 0; i < 3; i++) {
                try {
                    Response<YcfHttpResponse<JSHeader2>> result = api.getParams()
                            .execute();
                    if (result.isSuccessful()) {
                        YcfHttpResponse<JSHeader2> serResult = result.body();
                        JSHeader2 value = serResult.getContent();
                        prefetched = value;
                        if (serResult.getCode() == 1000 && value!=null ) {
                            done = true;
                            break;
                        }
                        errorHint = serResult.getMessage();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorHint = e.getMessage();
                    break;
                }
            }
        } finally {
            if (done) {
            	synchronized(lock) {
            		cachedHeader = prefetched;
            		// The callback runs while the lock is held.
            		if (callback != null) {
            			callback.onResult(cachedHeader);
            		}
            	}
            } else {
                if (callback != null) {
                    callback.onError(errorHint);
                }
            }
        }
        return prefetched;
    }
	
    public interface Callback2 {
    	
    	public void onResult(JSHeader2 value);
    	
    	public void onError(String error);
    }
}
