/*
 * Receives each parameter name and value that a ParamSource pushes.
 */
package app.security.codec;

public interface ParamSink {
    void put(String key, String value);
}
