package ir.bridatix.photoeditor.HarkUtilis.Listeners;

/**
 * A successful onSuccess call delivers the orderId as a string.
 */
public interface OnSetOrderCategories {
    void onSuccess(String orderId);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
