package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.Element;

import java.util.List;

/**
 * Element list delivered together with its server, path, header and price strings.
 */
public interface OnGetElementDetails {
    void onSuccess(List<Element> elements, String secret_server, String token_server, String sample_path, String header, String download_price, String unlock_price);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
