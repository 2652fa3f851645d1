/*
 * Turns a React Native request description into an HTTP call and settles the JS promise with the
 * decoded response. request() hands the bridge map to parseParams, which fills a RequestParams,
 * adds securityKey and bundleVersion to the params and logs a filtered query line. The isYCFDomain
 * flag then picks one of two API suppliers. doRequest chooses a response mapper and an API call
 * from the method, body type and encryption flag, runs the call on the io scheduler and settles
 * the promise on the Android main thread. POST bodies other than NONE first pass through
 * buildHeaders, which merges in common headers and a signed value.
 */
package com.mivinor.pmt.reactnative.rnmodules.net;

import android.net.Uri;
import android.util.Pair;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.common.RequestLogger;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.reactbridge.ReactJsonConverter;

import app.rest.Supplier;
import app.api.crypto.EncryptedRequestApi;
import app.network.CommonParams;
import app.security.codec.ParamSink;
import app.security.codec.ParamSource;
import app.security.codec.ResponseDecoder;
import app.security.codec.SignedHeaderProvider;
import app.security.codec.Utf8ResponseDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func1;

public final class RequestDispatcher {

    /**
     * Shared by both mappers, so JSON and STR responses are turned from bytes into text the same
     * way.
     */
    private static final ResponseDecoder bodyDecoder = new Utf8ResponseDecoder();
    /**
     * Used for every response type other than STR. Emits exactly one map: an empty body, or any
     * failure while reading, decoding or parsing, yields an empty map, so the promise resolves
     * rather than rejects on a bad body.
     */
    private static final Func1<ResponseBody, Observable<Object>> jsonBodyMapper = new Func1<ResponseBody, Observable<Object>>() {

        @Override
        public Observable<Object> call(ResponseBody body) {
            WritableMap result = new WritableNativeMap(); //默认值，解析失败时也会返回
            try {
                final String rawResponseString = bodyDecoder.decode(body.bytes());
                if(!StringUtil.isEmpty(rawResponseString)) {
                    JSONObject jsonBody = new JSONObject(rawResponseString);
                    // These three top-level keys are dropped before conversion so JS never sees
                    // them; all other keys pass through.
                    jsonBody.remove("contentString");
                    jsonBody.remove("rawResponseString");
                    jsonBody.remove("serverDateTime");
                    result = ReactJsonConverter.toWritableMap(jsonBody);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return Observable.just(result);
        }
    };

    /**
     * Used when responseSerializeType is STR in any letter case; emits the decoded text, or an
     * empty string when decoding yields null or throws, and never emits an error.
     */
    private static final Func1<ResponseBody, Observable<Object>> stringBodyMapper = new Func1<ResponseBody, Observable<Object>>() {

        @Override
        public Observable<Object> call(ResponseBody body) {
            String result = "";
            try {
                result = StringUtil.nullToEmpty(bodyDecoder.decode(body.bytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return Observable.just(result);
        }
    };

    /**
     * request() picks between these by RequestParams.isYcfDomain; that flag defaults to true, so
     * ycfDomainApi serves every call unless JS passes isYCFDomain false.
     */
    private final Supplier<EncryptedRequestApi> defaultApi;
    private final Supplier<EncryptedRequestApi> ycfDomainApi;

    private static final Scheduler ioScheduler = rx.schedulers.Schedulers.io();
    private static final Scheduler mainScheduler = rx.android.schedulers.AndroidSchedulers.mainThread();

    /**
     * Argument order is ycfDomainApi then defaultApi, the reverse of the field order; swapping
     * them at the call site routes requests to the other API.
     */
    public RequestDispatcher(Supplier<EncryptedRequestApi> ycfDomainApi, Supplier<EncryptedRequestApi> defaultApi) {
        this.ycfDomainApi = ycfDomainApi;
        this.defaultApi = defaultApi;
    }

    /**
     * Only widens the value type for the form-field APIs; the values are the same String objects.
     */
    private static Map<String, Object> toObjectMap(Map<String, String> strs) {
        Map<String, Object> result = new HashMap<>();
        for(String key : strs.keySet()) {
            result.put(key, strs.get(key));
        }
        return result;
    }

    /**
     * Every value is written as a JSON string, so a param "5" is sent as "5", not 5.
     */
    private static RequestBody toJsonBody(Map<String, String> params) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        for(String key : params.keySet()) {
            jsonObject.put(key, params.get(key));
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    /**
     * Any exception thrown synchronously while parsing or starting the call, such as an
     * unsupported ReadableType, rejects the promise here; network and decode errors arrive later
     * through the subscriber in doRequest.
     */
    public void request(ReadableMap arguments,
                        final Promise promise,
                        String rnBundleVersion,
                        String clsName,
                        String rnComponentName,
                        RequestLogger logger) {
        try {
            final RequestParams reqParams = parseParams(arguments, rnBundleVersion, clsName, rnComponentName, logger);
            if (reqParams.isYcfDomain) {
                doRequest(reqParams, promise, ycfDomainApi.get());
            } else {
                doRequest(reqParams, promise, defaultApi.get());
            }
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * Mutable holder filled by parseParams. Fields keep the raw strings JS sent; the getters below
     * upper-case them and substitute a default when empty, so all comparisons are
     * case-insensitive.
     */
    private static class RequestParams {
        public String method = "GET";
        public String url = "";
        public Map<String, String> requestHeader;
        public Map<String, String> params;
        public String bodySerializeType = "";
        public String responseSerializeType = "";
        public boolean isNeedEncrypt = false;
        public boolean enableH2Auth = true;
        public boolean isYcfDomain = true;

        void dumpStringMap(String key, Map<String, String> data) {
            String tmp = "dumping string map:" + key + "...";
            if(data != null) {
                for(String k : data.keySet()) {
                    tmp = " " + k + "==>" + data.get(k);
                }
            }
        }

        /**
         * Empty means NONE, which doRequest treats as a POST with params in the query and no
         * signing; "form" becomes FORM.
         */
        String getBodySerializeType() {
            final String result;
            if(StringUtil.isEmpty(bodySerializeType)) {
                result = "NONE";
            } else {
                result = bodySerializeType.toUpperCase();
            }
            return result;
        }

        /**
         * Example: "post" returns POST, so isPostMethod matches; an empty method, possible if JS
         * sends method "", falls back to GET.
         */
        String getMethod() {
            final String result;
            if(StringUtil.isEmpty(method)) {
                result = "GET";
            } else {
                result = method.toUpperCase();
            }
            return result;
        }

        /**
         * Empty falls back to JSON; only STR selects the string mapper, so an unknown value such
         * as "XML" is still parsed as JSON.
         */
        String getResponseSerializeType() {
            final String result;
            if(StringUtil.isEmpty(responseSerializeType)) {
                result = "JSON";
            } else {
                result = responseSerializeType.toUpperCase();
            }
            return result;
        }

        boolean isFormBody() {
            return "FORM".equals(getBodySerializeType());
        }

        boolean isGetMethod() {
            return "GET".equals(getMethod());
        }

        boolean isJsonBody() {
            return "JSON".equals(getBodySerializeType());
        }

        boolean isNoneBody() {
            return "NONE".equals(getBodySerializeType());
        }

        boolean isPostMethod() {
            return "POST".equals(getMethod());
        }

        boolean isStrResponse() {
            return "STR".equals(getResponseSerializeType());
        }

        void logParams() {
            String tmp = "method:" + method;

            tmp = "url:" + url;

            dumpStringMap("params", params);
            dumpStringMap("requestHeader", requestHeader);

            tmp = "bodySerializeType:" + bodySerializeType;

            tmp = "responseSerializeType:" + responseSerializeType;

            tmp = "isNeedEncrypt:" + isNeedEncrypt;

            tmp = "enableH2Auth:" + enableH2Auth;

            tmp = "isYCFDomain:" + isYcfDomain;
        }
    }

    /**
     * Visits each top-level key once. Unknown keys are ignored, as are Null, Number and Array
     * values, so a flag sent with the wrong type is dropped and the field keeps its default. Only
     * a ReadableType outside these cases throws, which request() turns into a rejection.
     */
    private static RequestParams parseParams(ReadableMap arguments, String rnBundleVersion, String clsName, String rnComponentName, RequestLogger logger) {
        RequestParams reqParams = new RequestParams();

        ReadableMapKeySetIterator keyIt = arguments.keySetIterator();
        while(keyIt.hasNextKey()) {
            String key = keyIt.nextKey();
            ReadableType type = arguments.getType(key);
            switch (type) {
                case Null:
                    break;

                // Keys match exactly; the JS key is isYCFDomain while the field is isYcfDomain.
                case Boolean: {
                    boolean val = arguments.getBoolean(key);
                    switch (key) {
                        case "isNeedEncrypt":
                            reqParams.isNeedEncrypt = val;
                            break;
                        case "enableH2Auth":
                            reqParams.enableH2Auth = val;
                            break;
                        case "isYCFDomain":
                            reqParams.isYcfDomain = val;
                            break;
                    }
                }
                break;

                case Number:
                    break;

                case String:
                    String val = arguments.getString(key);
                    switch (key) {
                        case "url":
                            reqParams.url = val;
                            break;
                        case "method":
                            reqParams.method = val;
                            break;
                        case "bodySerializeType":
                            reqParams.bodySerializeType = val;
                            break;
                        case "responseSerializeType":
                            reqParams.responseSerializeType = val;
                            break;
                    }
                    break;

                case Map:
                    Map<String, String> map = ReactJsonConverter.toStringMap(arguments.getMap(key));
                    switch (key) {
                        case "params":
                            // The session security key and bundle version are put into the params
                            // map itself, so they reach the query string or the signed body and
                            // replace same-named keys sent from JS; requestHeader is used as sent.
                            map.put("securityKey", UserSession.getInstance().getSecurityKey());
                            map.put("bundleVersion", rnBundleVersion);
                            reqParams.params = map;
                            break;

                        case "requestHeader":
                            reqParams.requestHeader = map;
                            break;
                    }
                    break;

                case Array:
                    break;

                default:
                    throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
            }
        }

        String tmp = StringUtil.nullToEmpty(Uri.parse(reqParams.url).getPath()) + "?";
        if (reqParams.params != null) {
            for (String k : reqParams.params.keySet()) {
                if (!k.contains("securityKey") && !k.contains("bundleVersion") && !k.contains("city")
                        && !k.contains("province") && !k.contains("district")
                        && !k.contains("latitude") && !k.contains("longitude")
                        && !k.contains("gps") && !k.contains("url")) {
                    String params = StringUtil.nullToEmpty(reqParams.params.get(k));
                    tmp = tmp + k + "=" + params + "&";
                }
            }
        }
        logger.logRequest(clsName, rnComponentName, tmp);
        reqParams.logParams();

        return reqParams;
    }

    /**
     * The returned map is sent as the POST body, not as HTTP headers. It starts as a copy of
     * params, then common headers overwrite same-named params. Only the original params with
     * non-empty key and value go to the signer, so common headers are not signed. If the provider
     * returns headers, only the first one's value is kept, under a fixed key.
     */
    static Map<String, String> buildHeaders(final Map<String, String> params) {
        Map<String, String> bundle = new HashMap<String, String>(params);
        Map<String, String> commonHeaders = CommonParams.getCommonHeaders();
        for(String key : commonHeaders.keySet()) {
            bundle.put(key, commonHeaders.get(key));
        }
        final ParamSource source = new ParamSource() {
            @Override
            public void collect(ParamSink sink) {
                for(String key : params.keySet()) {
                    String value = params.get(key);
                    if(!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
                        sink.put(key, value);
                    }
                }
            }
        };

        SignedHeaderProvider hdrProvider = new SignedHeaderProvider("app", false);
        List<Pair<String, String>> signedHeaders = hdrProvider.provideHeaders(source);
        if(!signedHeaders.isEmpty()) {
            Pair<String, String> hdr = signedHeaders.get(0);
            String key = "APIGEEHEADER2";
            bundle.put(key, hdr.second);
        }
        return bundle;
    }

    /**
     * Each path either subscribes once or rejects once, and the mappers emit a single value, so
     * the promise settles exactly once and onCompleted needs no action.
     */
    static void doRequest(final RequestParams reqParams, final Promise promise, EncryptedRequestApi reqApi) throws JSONException {
        Subscriber<Object> subscriber = new Subscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Rejects with the message text only, so JS gets no stack or error type.
                promise.reject(e.getMessage());
            }

            @Override
            public void onNext(Object data) {
                promise.resolve(data);
            }

            @Override
            public void onCompleted() {
            }
        };

        Func1<ResponseBody, Observable<Object>> mapper;
        if(reqParams.isStrResponse()) {
            mapper = stringBodyMapper;
        } else {
            mapper = jsonBodyMapper;
        }

        // Each chain runs the call and decoding on the io scheduler, then moves to the main thread
        // before the subscriber settles the promise.
        if(reqParams.isGetMethod()) {
            reqApi.getWithQuery(reqParams.url, reqParams.requestHeader, reqParams.params)
                    .subscribeOn(ioScheduler)
                    .flatMap(mapper)
                    .observeOn(mainScheduler)
                    .subscribe( subscriber );
        } else if(reqParams.isPostMethod()) {
            if(reqParams.isNoneBody()) {
                // NONE body: params are sent unsigned as query parameters, with no common headers
                // merged in.
                reqApi.postWithQuery(reqParams.url, reqParams.requestHeader, reqParams.params)
                        .subscribeOn(ioScheduler)
                        .flatMap(mapper)
                        .observeOn(mainScheduler)
                        .subscribe( subscriber );

            } else {
                // Merged and signed once here; the same map feeds both the encrypted and the plain
                // body paths.
                Map<String, String> bundle = buildHeaders(reqParams.params);
                if(reqParams.isNeedEncrypt) {
                    // FORM sends the map as separate fields; JSON sends it as one UTF-8 JSON
                    // object.
                    if(reqParams.isFormBody()) {
                        reqApi.postEncryptedFields(reqParams.url, reqParams.requestHeader, toObjectMap(bundle))
                                .subscribeOn(ioScheduler)
                                .flatMap(mapper)
                                .observeOn(mainScheduler)
                                .subscribe( subscriber );
                    } else if(reqParams.isJsonBody()) {
                        reqApi.postEncryptedBody(reqParams.url, reqParams.requestHeader, toJsonBody(bundle))
                                .subscribeOn(ioScheduler)
                                .flatMap(mapper)
                                .observeOn(mainScheduler)
                                .subscribe( subscriber );
                    } else {
                        // Rejecting rather than throwing keeps the promise settled for body types
                        // other than FORM, JSON or NONE.
                        promise.reject("Unsupported body serialize type: " + reqParams.getBodySerializeType());
                    }

                } else {
                    if(reqParams.isFormBody()) {
                        reqApi.postFields(reqParams.url, reqParams.requestHeader, toObjectMap(bundle))
                                .subscribeOn(ioScheduler)
                                .flatMap(mapper)
                                .observeOn(mainScheduler)
                                .subscribe( subscriber );
                    } else if(reqParams.isJsonBody()) {
                        reqApi.postRawBody(reqParams.url, reqParams.requestHeader, toJsonBody(bundle))
                                .subscribeOn(ioScheduler)
                                .flatMap(mapper)
                                .observeOn(mainScheduler)
                                .subscribe( subscriber );

                    } else {
                        promise.reject("Unsupported body serialize type: " + reqParams.getBodySerializeType());
                    }
                }
            }

        } else {
            // Methods other than GET and POST, such as PUT, are rejected without any network call.
            promise.reject("Unsupported method: " + reqParams.getMethod());
        }
    }
}
