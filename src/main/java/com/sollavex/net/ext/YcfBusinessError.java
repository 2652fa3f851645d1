/*
 * Unchecked error carrying a server message and its numeric code.
 */
package com.sollavex.net.ext;

public class YcfBusinessError extends RuntimeException {
    public final int code;

    public YcfBusinessError(String message, int code) {
        super(message);
        this.code = code;
    }
}
