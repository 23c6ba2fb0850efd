// Stand-in for com.androidnetworking.error.ANError (Fast Android Networking, not served here):
// the error a failed download reports. The app's Api helper builds it from its own
// HttpURLConnection code.
package com.androidnetworking.error;

public class ANError extends Exception {

    private String errorBody;

    /**
     * The message also serves as the error body.
     */
    public ANError(String message) {
        super(message);
        this.errorBody = message;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
