package app.api.crypto;

import java.util.Map;

import app.network.SecureApi;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 通用请求接口：以完整 URL 和请求头发起请求，返回 rx.Observable<ResponseBody>。
 * 
 * 要点：
 * - 整包加密：标注 @SecureApi(encryptedBody = true)。
 */
public interface EncryptedRequestApi {

    // ------------------------
    // 请求体（body）
    // ------------------------
    // 请求体整包加密。
    @SecureApi(encryptedBody = true)
    @POST
    Observable<ResponseBody> postEncryptedBody(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body RequestBody body);

    // 请求体原样发送，不加密。
    @POST
    Observable<ResponseBody> postRawBody(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body RequestBody body);

    // ------------------------
    // 表单字段（application/x-www-form-urlencoded）
    // ------------------------
    // 表单字段整包加密。
    @SecureApi(encryptedBody = true)
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postEncryptedFields(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @FieldMap Map<String, Object> fields);

    // 明文字段：不加密，直接保留原始字段
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postFields(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @FieldMap Map<String, Object> fields);

    // ------------------------
    // Query 字段
    // ------------------------
    // POST 请求：查询参数明文传递。
    @POST
    Observable<ResponseBody> postWithQuery(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> query);

    // GET 请求：查询参数明文传递。
    @GET
    Observable<ResponseBody> getWithQuery(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> query);
}
