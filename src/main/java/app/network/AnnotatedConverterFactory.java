/*
 * Wraps Gson's Retrofit converter factory and passes request-body conversion straight through.
 * When Retrofit asks for a response converter, it also hands over the method's annotations. The
 * factory reads the @POST or @GET path and any SecureApi settings from them, registers those with
 * SecurityInterceptor's static path tables, and then returns Gson's converter unchanged.
 */
package app.network;

import com.google.gson.Gson;
import com.sollavex.utils.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.POST;

/**
 * Delegates conversion to Gson and registers the {@link SecureApi} settings of each api path
 * with {@link SecurityInterceptor}.
 */
public final class AnnotatedConverterFactory extends Converter.Factory {
	private final GsonConverterFactory delegate;

	private AnnotatedConverterFactory(Gson gson) {
		this.delegate = GsonConverterFactory.create(gson);
	}

	public static AnnotatedConverterFactory create(Gson gson) {
		return new AnnotatedConverterFactory(gson);
	}
	@Override public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
	}
	@Override public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		// Stays empty when the method has neither @POST nor @GET, so any SecureApi settings are
		// then registered under the empty path.
		String pathReducedOnly = "";
		String pathTip = "";
		boolean encryptBody = false;
		boolean disableAuth = false;
		// The annotations only decide what gets registered; the returned converter is the same
		// whatever they hold, and if an annotation type repeats, its last value wins.
		for (Annotation annotation : annotations) {
			if (annotation instanceof SecureApi) {
				encryptBody = ((SecureApi) annotation).encryptedBody();
				disableAuth = !((SecureApi) annotation).enableAuth();
				pathTip = ((SecureApi) annotation).debugLoggingTag();
			} else if (annotation instanceof POST) {
				pathReducedOnly = ((POST) annotation).value();
			} else if (annotation instanceof retrofit2.http.GET) {
				pathReducedOnly = ((retrofit2.http.GET) annotation).value();
			}
		}
		if(encryptBody) {
			SecurityInterceptor.markEncryptedPath(pathReducedOnly);
		}
		if(disableAuth) {
			SecurityInterceptor.markPlainPath(pathReducedOnly);
		}
		// With no SecureApi, or a blank debugLoggingTag, no value is stored for the path.
		if(!StringUtil.isEmpty(pathTip)) {
			SecurityInterceptor.putPathValue(pathReducedOnly, pathTip);
		}
		return delegate.responseBodyConverter(type, annotations, retrofit);
	}
}
