/*
 * Receives each ApiCallback outcome: either a parsed body, or a message plus codes.
 */
package com.selnedor.lib.api;

public interface ResponseCallback<T> {
    void onSuccess(T t);

    void onError(String message, String[] errorCodes);
}
