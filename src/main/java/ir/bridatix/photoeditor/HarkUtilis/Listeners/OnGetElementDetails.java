package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.Element;

import java.util.List;

/**
 * Element list delivered together with its name, description, size type, type, image and font URL strings.
 */
public interface OnGetElementDetails {
    void onSuccess(List<Element> elements, String name, String desc, String sizeType, String type, String image, String fontUrl);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
