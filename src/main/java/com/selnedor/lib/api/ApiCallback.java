/*
 * Adapts Retrofit's Callback to ResponseCallback, so each outcome reaches exactly one of onSuccess
 * or onError, the latter with a message and an array of error codes. setCallback must run before
 * the call is enqueued, because onResponse and onFailure use the stored callback without a null
 * check. Bodies that extend ResponseServer are checked for hasError, and any other non-null body
 * goes straight to onSuccess.
 */
package com.selnedor.lib.api;

import java.net.SocketTimeoutException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

class ApiCallback<T> implements Callback<T> {
    private ResponseCallback<T> callback;
    /**
     * Code reported for null responses and transport failures; server errors carry their own codes
     * instead.
     */
    private String defaultErrorCode = "1001";

    ApiCallback() {
    }

    void setCallback(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    // Called when the server has answered
    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // A null response or null body() reports code 1001. The message depends only on whether
        // raw() is also null.
        if (response == null || response.body() == null) {
            if (response == null || response.raw() == null) {
                this.callback.onError("Response Null", new String[]{this.defaultErrorCode});
            } else {
                this.callback.onError("Message Code here", new String[]{this.defaultErrorCode});
            }
        } else if (response.body() instanceof ResponseServer) {
            ResponseServer responseServer = (ResponseServer) response.body();
            // Server-side error: the codes come from getErrors, and the message comes from
            // getMessages unless that is null.
            if (responseServer.hasError) {
				if(responseServer.getMessages()!=null) {
					this.callback.onError(responseServer.getMessages(), responseServer.getErrors());
				} else {
					this.callback.onError("Get Message By Code", responseServer.getErrors());
				}
            } else {
                this.callback.onSuccess(response.body());
            }
        } else {
            this.callback.onSuccess(response.body());
        }
    }

    // Called when the request could not be completed
    @Override
    public void onFailure(Throwable throwable) {
        this.callback.onError(errorMessageFor(throwable), new String[]{this.defaultErrorCode});
    }

    /**
     * Only a SocketTimeoutException, or a subclass of it, gets its own text; null and every other
     * throwable share the generic message.
     */
    public static String errorMessageFor(Throwable throwable) {
        if (throwable == null || !(throwable instanceof SocketTimeoutException)) {
            return "Error occurs. Please try again later!";
        }
        return "MEssage SocketTimeout Here";
    }
}
