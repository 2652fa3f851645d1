/*
 * Turns raw response bytes into the text that handleResponse parses.
 */
package app.security.codec;

public interface ResponseDecoder {

    String decode(byte[] response);

}
