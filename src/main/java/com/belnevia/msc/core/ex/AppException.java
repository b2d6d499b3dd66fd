package com.belnevia.msc.core.ex;

import java.util.Collections;
import java.util.Map;

/**
 * An error reported to the app: a server error (code, message and params of the TAppException),
 * or a client one: -2 the network or server could not be reached, -1 anything else (the cause).
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    public static final int CODE_CLIENT = -1;

    public static final int CODE_NETWORK = -2;

    private final int code;

    private final Map<String, String> params;

    public AppException(int code, String message, Map<String, String> params) {
        super(message);
        this.code = code;
        this.params = params != null ? params : Collections.<String, String>emptyMap();
    }

    public AppException(int code, Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
        this.code = code;
        this.params = Collections.emptyMap();
    }

    public int getCode() {
        return code;
    }

    /** Extra values the server sent with the error; empty, never null. */
    public Map<String, String> getParams() {
        return params;
    }

    /** The message, followed by the cause's class and message for a client error. */
    public String getDetail() {
        Throwable cause = getCause();
        return cause == null ? getMessage() : getMessage() + " (" + cause + ")";
    }
}
