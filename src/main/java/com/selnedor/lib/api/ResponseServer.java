package com.selnedor.lib.api;

import java.util.Arrays;

/**
 * The backend's reply: {"hasError":false,"items":...} on success, {"hasError":true,"messages":"...",
 * "errors":["..."]} on failure. ApiCallback turns hasError into onError.
 */
public class ResponseServer<T> {
    public boolean hasError;
    private T items;
    private String messages;
    private String[] errors;

    public boolean isHasError() {
        return hasError;
    }

    public T getItems() {
        return items;
    }

    public String getMessages() {
        return messages;
    }

    public String[] getErrors() {
        return errors;
    }

    public String errorString() {
        return messages + " " + Arrays.toString(errors);
    }
}
