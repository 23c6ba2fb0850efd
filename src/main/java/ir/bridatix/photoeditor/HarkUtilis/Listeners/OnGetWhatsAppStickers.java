/*
 * Callback delivering sticker packs with the current and last page numbers, an error, or no
 * connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.ElementsPack;

import java.util.List;

public interface OnGetWhatsAppStickers {
    void onSuccess(List<ElementsPack> stickers,int currentPage,int lastPage);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
