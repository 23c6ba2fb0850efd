/*
 * Pairs a menu title with an int image id. Both are set in the constructor and returned unchanged.
 */
package ir.bridatix.photoeditor.Models;

public class LightMenuItem {
    String title;
    int imageResId;

    public LightMenuItem(String title, int imageResId) {
        this.title = title;
        this.imageResId = imageResId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResId() {
        return imageResId;
    }
}
