package ir.bridatix.photoeditor.HarkUtilis.Listeners;

/**
 * A successful onSuccess call delivers the trackId as a string.
 */
public interface OnSetOrderCategories {
    void onSuccess(String trackId);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
