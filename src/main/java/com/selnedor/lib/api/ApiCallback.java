package com.selnedor.lib.api;

import d.e;
import d.s;
import d.t;

import java.net.SocketTimeoutException;

/**
 * setCallback must run before the request starts, because every path calls the callback without a
 * null check.
 */
class ApiCallback<T> implements e<T> {
    private ResponseCallback<T> callback;
    private String defaultErrorCode = "1001";

    ApiCallback() {
    }

    void setCallback(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    // Called when the server has answered
    @Override
    public void a(s<T> response, t retrofit) {
        // A null response or null b() reports code 1001. The message depends only on whether a()
        // is also null.
        if (response == null || response.b() == null) {
            if (response == null || response.a() == null) {
                this.callback.onError("Response Null", new String[]{this.defaultErrorCode});
            } else {
                this.callback.onError("Message Code here", new String[]{this.defaultErrorCode});
            }
        } else if (response.b() instanceof ResponseServer) {
            ResponseServer responseServer = (ResponseServer) response.b();
            // A server-side error flag turns a parsed body into onError carrying the server's own
            // codes.
            if (responseServer.hasError) {
				if(responseServer.getMessages()!=null) {
					this.callback.onError(responseServer.getMessages(), responseServer.getErrors());
				} else {
					this.callback.onError("Get Message By Code", responseServer.getErrors());
				}
            } else {
                this.callback.onSuccess(response.b());
            }
        } else {
            // Bodies that are not ResponseServer always count as success.
            this.callback.onSuccess(response.b());
        }
    }

    // Called when the request could not be completed
    @Override
    public void a(Throwable throwable) {
        this.callback.onError(errorMessageFor(throwable), new String[]{this.defaultErrorCode});
    }

    /**
     * Only SocketTimeoutException gets its own message. Null and every other throwable share the
     * generic one.
     */
    public static String errorMessageFor(Throwable throwable) {
        if (throwable == null || !(throwable instanceof SocketTimeoutException)) {
            return "Error occurs. Please try again later!";
        }
        return "MEssage SocketTimeout Here";
    }
}
