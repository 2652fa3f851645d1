/*
 * Headers for plain paths: returns the CommonParams Apigee header and handshake pair in that order
 * and ignores the ParamSource, so no query parameters are signed.
 */
package app.security.codec;

import android.util.Pair;

import app.network.CommonParams;

import java.util.ArrayList;
import java.util.List;

final public class DefaultHeaderProvider implements HeaderProvider {

    /**
     * @see CommonParams
     */
    @Override
    public List<Pair<String, String>> provideHeaders(ParamSource paramSource) {
        List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>(2);
        headers.add(CommonParams.getApigeeHeader());
        headers.add(CommonParams.getHandshake());
        return headers;
    }

}
