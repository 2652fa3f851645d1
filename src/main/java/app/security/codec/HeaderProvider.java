/*
 * Produces header name/value pairs, pulling signable parameters from a ParamSource.
 */
package app.security.codec;

import android.util.Pair;

import java.util.List;

public interface HeaderProvider {

    List<Pair<String, String>> provideHeaders(ParamSource paramSource);

}
