/*
 * Replaces a request body with the output of varth.a, applied to the body text together with
 * computed and fixed arguments, and keeps the original content type. readBody turns a null body or
 * a failed write into an empty string, so varth.a always receives a non-null string.
 */
package app.security.codec;

import com.sollavex.utils.AppStorage;
import com.sollavex.utils.FileBase;
import com.sollavex.utils.StringUtil;
import com.sollavex.utils.varth;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;

public class SignedBodyTransformer implements BodyTransformer {

    final String key;

    public SignedBodyTransformer(String key) {
        this.key = key;
    }

    @Override
    public RequestBody transformBody(Request request) {
        String buffer = readBody(request.body());
        if (!StringUtil.isEmpty(key)) {
        }
        String formEncodedBody = varth.a(buffer,
                new FileBase.Hasher().compute(), new AppStorage.Accumulator().total(8, 25),
                new AppStorage.Counter().total(), 1, 4, 8, 8,
                9, 8, 7, 6, 7, 1, 3, 2, 9);
        return RequestBody.create(request.body().contentType(), formEncodedBody);
    }

    /**
     * 读取请求体内容，读取失败时返回空串
     */
    private static String readBody(RequestBody bodyContent) {
        // Writes the body into an in-memory okio Buffer and reads it back as UTF-8.
        try {
            okio.Buffer buffer = new okio.Buffer();
            if (bodyContent != null) {
                bodyContent.writeTo(buffer);
                return buffer.readUtf8();
            }
        } catch (IOException e) {
        }
        return "";
    }
}
