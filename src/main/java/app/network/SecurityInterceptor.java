/*
 * Signs, and for registered paths encrypts, outgoing OkHttp requests to whitelisted hosts, then
 * decodes and rewraps their responses. Static path registries, filled through markPlainPath,
 * markEncryptedPath and putPathValue and keyed by StringUtil.getFileName of the path, decide for
 * each request which header provider, body transformer and response decoder are used. intercept
 * builds the request with buildRequest, sends it, and passes the reply to handleResponse, which
 * returns null to ask for another signed attempt after handling a security code. The helper
 * objects are static, created lazily and shared by every interceptor instance.
 */
package app.network;

import android.util.Pair;

import com.google.gson.Gson;
import com.sollavex.net.ext.YcfHttpResponseBase;
import com.sollavex.utils.StringUtil;

import app.rest.RestApiService;
import app.rest.UrlWhitelist;

import app.security.codec.BodyTransformer;
import app.security.codec.DecryptingResponseDecoder;
import app.security.codec.DefaultHeaderProvider;
import app.security.codec.HeaderProvider;
import app.security.codec.ParamSink;
import app.security.codec.ParamSource;
import app.security.codec.PlainBodyTransformer;
import app.security.codec.ResponseDecoder;
import app.security.codec.SignedBodyTransformer;
import app.security.codec.SignedHeaderProvider;
import app.security.codec.Utf8ResponseDecoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 业务中的安全
 */
final public class SecurityInterceptor implements Interceptor {

    /**
     * Keys whose bodies go through SignedBodyTransformer and whose responses go through
     * DecryptingResponseDecoder.
     */
    private final static HashSet<String> encryptedPaths = new HashSet<String>();

    /**
     * Keys that skip signing: they get DefaultHeaderProvider, and handleResponse is told
     * enableAuth is false.
     */
    private final static HashSet<String> plainPaths = new HashSet<String>();

    /**
     * Per-key values returned by pathValueFor, consulted only while UrlWhitelist.isEnabled() is
     * true.
     */
    private final static HashMap<String, String> pathValues = new HashMap<String, String>();

    /**
     * Built on the first encrypted-path request with that call's key; later calls reuse it
     * whatever key they pass.
     */
    private static ResponseDecoder decryptingDecoder;

    private static ResponseDecoder plainDecoder;

    private static BodyTransformer signedBodyTransformer;

    private static BodyTransformer defaultBodyTransformer;

    private static HeaderProvider defaultHeaderProvider;

    /**
     * Built from the sessionKey and flag of whichever interceptor first handles a signed path,
     * then shared by all instances.
     */
    private static HeaderProvider signedHeaderProvider;

    private final Gson gson;

    /**
     * Passed to SignedHeaderProvider and used by handleResponse to look up this session's
     * AsltFetcher.
     */
    private final String sessionKey;
    /**
     * When true, buildRequest also writes the common headers and APIGEEHEADER2 into the URL as
     * query parameters.
     */
    private final boolean addCommonParams;

    public SecurityInterceptor(String sessionKey, boolean addCommonParams) {
        gson = new Gson();
        this.sessionKey = sessionKey;
        this.addCommonParams = addCommonParams;
    }

    /**
     * Plain paths share one DefaultHeaderProvider; every other path shares one
     * SignedHeaderProvider.
     */
    private static HeaderProvider headerProviderFor(String pathSegment, String sessionKey,
                                                    boolean addCommonParams) {
        if (plainPaths.contains(StringUtil.getFileName(pathSegment))) {
            if (defaultHeaderProvider == null) {
                defaultHeaderProvider = new DefaultHeaderProvider();
            }
            return defaultHeaderProvider;
        } else {
            if (signedHeaderProvider == null) {
                // 普通签名接口
                signedHeaderProvider = new SignedHeaderProvider(sessionKey, addCommonParams);
            }
            return signedHeaderProvider;
        }
    }

    /**
     * Uses the same plain-path test as headerProviderFor, so enableAuth is false exactly when
     * DefaultHeaderProvider is chosen.
     */
    private static boolean requiresSigning(String pathSegment) {
        return !plainPaths.contains(StringUtil.getFileName(pathSegment));
    }

    /**
     * Registration affects only requests intercepted afterwards.
     */
    public static void markPlainPath(String pathSegment) {
        plainPaths.add(StringUtil.getFileName(pathSegment));
    }

    public static void markEncryptedPath(String pathSegment) {
        encryptedPaths.add(StringUtil.getFileName(pathSegment));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Hosts unknown to UrlWhitelist pass through with no signing and no response rewriting.
        if (!UrlWhitelist.isKnownUrl(chain.request().url().host())) {
            return chain.proceed(chain.request());
        }
        //getPosterUrl接口不处理
        if (chain.request().url().toString().contains("https://api.marketing.example/apiv2/marketing/getPosterUrl")) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        final String resourcePath = request.url().encodedPath();
        final boolean enableAuth = requiresSigning(resourcePath);
        // Empty unless the whitelist is enabled and a value was registered for this path.
        final String authKey = pathValueFor(resourcePath);
        final HeaderProvider headerProvider = headerProviderFor(resourcePath, sessionKey,
                addCommonParams);
        final BodyTransformer bodyTransformer = bodyTransformerFor(resourcePath,
                authKey);
        final ResponseDecoder decoder = decryptingDecoderFor(
                resourcePath, authKey);
        // Allows two attempts: the body runs with retryCount 0, ++retryCount gives 1, which passes
        // the <= 1 test, then 2, which ends the loop.
        int retryCount = 0;// 安全的重试次数
        do {
            // The request is rebuilt on every attempt, so a retry is signed with the token or
            // timestamp that handleResponse just refreshed.
            Request authenticatedRequest = buildRequest(request, headerProvider,
                    bodyTransformer, addCommonParams);
            final Response response = chain.proceed(authenticatedRequest);
            Response result = handleResponse(response, decoder, enableAuth);
            // A null result means a security code was handled and the call must be signed and sent
            // again.
            if (result != null) {
                return result;
            }
        } while (++retryCount <= 1);
        // Reached only when both attempts returned null.
        throw new IOException("安全重试次数超过最大限制");
    }


    private static ResponseDecoder decryptingDecoderFor(String pathSegment,
                                                        String encryptionKey) {
        if (encryptedPaths.contains(StringUtil.getFileName(pathSegment))) {
            if (decryptingDecoder == null) {
                decryptingDecoder = new DecryptingResponseDecoder(encryptionKey);
            }
            return decryptingDecoder;
        } else {
            if (plainDecoder == null) {
                plainDecoder = new Utf8ResponseDecoder();
            }
            return plainDecoder;
        }
    }

    public static void putPathValue(String pathValue, String key) {
        pathValues.put(StringUtil.getFileName(pathValue), key);
    }

    private static String pathValueFor(String pathValue) {
        if (UrlWhitelist.isEnabled()
                && pathValues.containsKey(StringUtil.getFileName(pathValue))) {
            return pathValues.get(StringUtil.getFileName(pathValue));
        }
        return "";
    }

    private static BodyTransformer bodyTransformerFor(String pathValue,
                                                      String signingKey) {
        if (encryptedPaths.contains(StringUtil.getFileName(pathValue))) {
            if (signedBodyTransformer == null) {
                signedBodyTransformer = new SignedBodyTransformer(
                        signingKey);
            }
            return signedBodyTransformer;
        } else {
            if (defaultBodyTransformer == null) {
                defaultBodyTransformer = new PlainBodyTransformer();
            }
            return defaultBodyTransformer;
        }
    }

    /**
     * 构建请求
     */
    private static Request buildRequest(Request request,
                                        HeaderProvider headerProvider, BodyTransformer bodyTransformer,
                                        boolean addCommonParams) {
        // Works on a copy, so the original request stays unchanged and each retry starts from the
        // same URL, headers and body.
        final Request.Builder builder = request.newBuilder();
        final HttpUrl url = request.url();
        // Removing the header before adding it replaces the User-Agent instead of duplicating it.
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent",
                RestApiService.getUserAgent());
        //收集安全参数，生成当前接口的APIGEEHEADER2
        HashMap<String, String> securityParams = new HashMap<String, String>();
        // ### 处理签名
        if (headerProvider != null) {
            // The provider pulls query parameters lazily through ParamSource.collect; only pairs
            // whose name and value are both non-empty reach the sink.
            final Set<String> queryNames = url.queryParameterNames();
            final List<Pair<String, String>> headers = headerProvider
                    .provideHeaders(new ParamSource() {
                        @Override
                        public void collect(ParamSink sink) {
                            if (queryNames != null) {
                                for (String string : queryNames) {
                                    final String values = url.queryParameter(string);
                                    if (!StringUtil.isEmpty(string) && !StringUtil.isEmpty(values)) {
                                        sink.put(string, values);
                                    }
                                }
                            }
                        }
                    });
            if (headers != null && !headers.isEmpty()) {
                for (Pair<String, String> headerPair : headers) {
                    // Each provided header replaces any existing header of that name and is
                    // recorded, so APIGEEHEADER2 can be copied into the URL below.
                    builder.removeHeader(headerPair.first);
                    builder.addHeader(headerPair.first, headerPair.second);
                    securityParams.put(headerPair.first, headerPair.second);
                }
            }
        }
        HttpUrl.Builder httpUrlBuilder = url.newBuilder();
        if (addCommonParams) {
            // Each common header is mirrored as a query parameter and replaces any value already
            // in the URL.
            HashMap<String, String> headers = CommonParams.getCommonHeaders();
            for (String key : headers.keySet()) {
                httpUrlBuilder.removeAllQueryParameters(key);
                httpUrlBuilder.addQueryParameter(key, headers.get(key));
            }
            // Present only if the provider returned a header with this name; it is added without
            // removing an existing query value.
            String value = securityParams.get("APIGEEHEADER2");
            if (value != null) {
                httpUrlBuilder.addQueryParameter("APIGEEHEADER2", value);
            }

        }
        builder.url(httpUrlBuilder.build());
        // The HTTP method is kept; the body transformer supplies the new body.
        builder.method(request.method(), bodyTransformer.transformBody(request));
        return builder.build();
    }

    /**
     * 处理返回的 response
     */
    private Response handleResponse(Response response, ResponseDecoder decoder,
                                    boolean enableAuth) throws IOException {
        String json = null;
        YcfHttpResponseBase base = new YcfHttpResponseBase();
        base.setHttpStatusCode(response.code());
        // The body is consumed here and can't be read again, so every non-null return below
        // carries a new body built from json.
        if (decoder != null) {
            json = decoder.decode(response.body().bytes());
        } else {
            json = response.body().string();
        }
        // A non-null TimedCode means the server reported a security condition in place of normal
        // content.
        ResponseParser.TimedCode timedCode = ResponseParser.parse(json, base, enableAuth);
        if (timedCode != null) {
            AsltFetcher fetcher = AsltFetcher.peek(sessionKey);
            switch (timedCode.code) {
                // -99 fetches a new token through the callback; success asks intercept to retry,
                // and failure ends the call with the callback's message.
                case -99: {
                    AuthResultCallback callback = new AuthResultCallback();
                    fetcher.fetch(callback);
                    if (callback.succeeded) {
                        // reload success
                        return null;
                    } else {
                        // reload failure
                        throw new IOException(callback.errorMessage);
                    }
                }
                // -98 stores the server's timestamp in the fetcher, so the next signature is built
                // with it, and then asks for a retry.
                case -98: {
                    fetcher.setTimestamp(timedCode.timeStamp);
                    /* 重新签名调接口 */
                    return null;
                }
                // Any other code fails the call at once, without a retry.
                default: {
                    throw new IOException("尚未支持的安全验证错误码");
                }
            }
        }
        // Error statuses keep their status and headers; only the consumed body is replaced with
        // the decoded text.
        if (response.isSuccessful() == false) {
            // 服务返回非成功状态码时，以已读出的内容重建响应体后返回
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), json)).build();
        }
        final Response.Builder builder = response.newBuilder();
        // Splices the content into the serialized base. For {"x":1} with content [2], dropping the
        // last brace and appending gives {"x":1,"content":[2]}. The content is inserted raw, so it
        // must already be valid JSON.
        StringBuilder responseJson = new StringBuilder(this.gson.toJson(base));
        responseJson.deleteCharAt(responseJson.toString().lastIndexOf("}"));
        responseJson.append(",\"content\":");
        responseJson.append(base.getContentString());
        responseJson.append("}");
        String finalResult = responseJson.toString();
        // Successful responses always get this JSON media type, whatever the server sent.
        ResponseBody rb = ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), finalResult);
        return builder.body(rb).build();
    }

    /**
     * Records the outcome of AsltFetcher.fetch; handleResponse reads succeeded as soon as fetch
     * returns, so only a result delivered before then counts.
     */
    private final static class AuthResultCallback implements AsltFetcher.Callback2 {

        boolean succeeded = false;
        String errorMessage;

        @Override
        public void onResult(AsltFetcher.Result result) {
            this.succeeded = true;
        }

        @Override
        public void onError(String error) {
            this.succeeded = false;
            this.errorMessage = error;
        }

    }
}
