/*
 * Supplies the body that SecurityInterceptor puts on a rebuilt request.
 */
package app.security.codec;

import okhttp3.Request;
import okhttp3.RequestBody;

public interface BodyTransformer {

    RequestBody transformBody(Request request);

}
