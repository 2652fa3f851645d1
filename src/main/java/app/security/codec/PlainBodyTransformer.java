/*
 * Leaves the body untouched and returns the request's own body, which may be null.
 */
package app.security.codec;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PlainBodyTransformer implements BodyTransformer {

    @Override
    public RequestBody transformBody(Request request) {
        return request.body();
    }

}
