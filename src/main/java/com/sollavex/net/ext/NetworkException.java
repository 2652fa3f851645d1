/*
 * Unchecked exception for network failures; ResponseMap and SimpleResponseMap throw it when the
 * response object itself is null.
 */
package com.sollavex.net.ext;

public class NetworkException extends RuntimeException {

    public NetworkException() {
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }
}
