/*
 * Pushes parameters into a sink only when a provider asks for them.
 */
package app.security.codec;

public interface ParamSource {

    void collect(ParamSink sink);

}
