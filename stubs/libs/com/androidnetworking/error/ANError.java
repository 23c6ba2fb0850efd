// Stand-in for com.androidnetworking.error.ANError (Fast Android Networking, not served here):
// the error a failed download reports. The app's Api helper builds it from its own
// HttpURLConnection code.
package com.androidnetworking.error;

public class ANError extends Exception {

    private String errorBody;
    private String errorDetail;
    private int errorCode = 0;

    public ANError() {
    }

    /**
     * The message also serves as the error body until setErrorBody replaces it.
     */
    public ANError(String message) {
        super(message);
        this.errorBody = message;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
