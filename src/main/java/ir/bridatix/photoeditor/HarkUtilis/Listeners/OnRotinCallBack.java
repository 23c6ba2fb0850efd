/*
 * Callback signalling success with no data, an error, or no connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

public interface OnRotinCallBack {
    void onSuccess();
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
