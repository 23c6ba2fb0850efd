/*
 * Callback for the main page load: success hands over named image items, three ElementsPack lists
 * for stickers, profile frames and story frames, and articles; otherwise an error or a
 * no-connection signal.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.Article;
import ir.bridatix.photoeditor.Models.ElementsPack;
import ir.bridatix.photoeditor.Models.imageItemWithName;

import java.util.List;

public interface OnGetMainPage {
    void onSuccess(List<imageItemWithName> imageItemWithNames,
                   List<ElementsPack> stickers,
                   List<ElementsPack> profileFrames,
                   List<ElementsPack> storyFrames,
                   List<Article> articles);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
