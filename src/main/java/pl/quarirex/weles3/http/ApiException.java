/*
 * A checked exception with the usual four constructors, so callers can pass a message, a cause or
 * both; JSONFormatter wraps each parse failure in it by cause.
 */
package pl.quarirex.weles3.http;

/**
 * A failed request: no connection, an HTTP error status or a reply that cannot be read.
 */
public class ApiException extends Exception {

    public ApiException() {
        super();
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
