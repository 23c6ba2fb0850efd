/*
 * Callback with argument-free success and failure plus a separate no-connection signal.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

public interface OnSendPhoneNumber {
    void onSuccess();
    void onFailed();
    void onNoInternetConnection();
}
