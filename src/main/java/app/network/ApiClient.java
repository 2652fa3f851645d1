/*
 * Builds one OkHttp client and one Retrofit instance on top of it, then hands out service proxies
 * from that instance. Interceptors are added in a fixed order: the optional server override first,
 * then the optional pass-through, then SecurityInterceptor. Because of that order,
 * SecurityInterceptor sees a URL that has already been rewritten. Observable results are
 * subscribed on the io scheduler and delivered on the Android main thread.
 */
package app.network;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public final class ApiClient {
	public static final String SERVER_SETTING = "pmt.api.server";

	private final Retrofit retrofit;
	private final OkHttpClient okHttpClient;

	/**
	 * 设置 pmt.api.server（如 http://127.0.0.1:8080）时，把请求的 scheme/host/port 改到这台服务器；未设置时为 null
	 */
	public static Interceptor serverSetting() {
		final HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_SETTING, ""));
		if (server == null) {
			return null;
		}
		return chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
				.scheme(server.scheme()).host(server.host()).port(server.port()).build()).build());
	}

	public <S> S createService(Class<S> service) {
		return retrofit.create(service);
	}

	public ApiClient(Context context, boolean hasNetworkProvider) {
		// All three timeouts default to 15000 ms, and the second argument becomes the debug flag.
		this(context, 15000, 15000, 15000, hasNetworkProvider);
	}

	public ApiClient(Context context,
					 long connectTimeout,
					 long readTimeout,
					 long writeTimeout,
					 boolean debug) {
		OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
		if (serverSetting() != null) {
			okHttpBuilder.addInterceptor(serverSetting());
		}

		if(debug) {
			okHttpBuilder.addInterceptor(new PassThroughInterceptor());
		}

		okHttpBuilder.addInterceptor(new SecurityInterceptor("app", true));
		// A zero or negative timeout skips the setter and leaves OkHttp's own default in place.
		if (connectTimeout > 0) {
			okHttpBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
		}
		if (readTimeout > 0) {
			okHttpBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
		}
		if (writeTimeout > 0) {
			okHttpBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
		}

		Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
		retrofitBuilder.baseUrl("http://www.acme.example");

		Gson gson = new Gson();
		//AnnotatedConverterFactory
		retrofitBuilder.addConverterFactory(AnnotatedConverterFactory.create(gson));
		// Added before the RxJava factory so that Retrofit asks it first about Observable return
		// types.
		retrofitBuilder.addCallAdapterFactory(new SchedulerCallAdapterFactory());
		retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(rx.schedulers.Schedulers.io()));

		this.okHttpClient = okHttpBuilder.build();
		retrofitBuilder.client(this.okHttpClient);

		this.retrofit = retrofitBuilder.build();
	}

	// Wraps the next adapter's observable result with the scheduler below
	static final class SchedulerCallAdapterFactory extends CallAdapter.Factory {
		final rx.Scheduler scheduler;
		SchedulerCallAdapterFactory(){
			scheduler = rx.android.schedulers.AndroidSchedulers.mainThread();
		}
		@Override public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
			if (getRawType(returnType) != rx.Observable.class) {
				return null;
			}
			// nextCallAdapter skips this factory and returns the RxJava adapter added after it,
			// which subscribes on io. The Observable that adapter builds is then moved to the main
			// thread.
			final CallAdapter<?, ?> callAdapter = retrofit.nextCallAdapter(this, returnType, annotations);
			return new CallAdapter<Object, Object>() {

				@SuppressWarnings("unchecked")
				@Override public Object adapt(Call<Object> call) {
					return ((CallAdapter<Object, rx.Observable>) callAdapter).adapt(call).observeOn(scheduler);
				}
				@Override public Type responseType() {
					return callAdapter.responseType();
				}
			};
		}
	}
	public OkHttpClient getClient() {
		return this.okHttpClient;
	}
}
