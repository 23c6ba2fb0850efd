/*
 * Holds one work sample's id, title and img as strings set by the constructor and returned by
 * getters.
 */
package ir.bridatix.photoeditor.Models;

public class workSample {
    String id,title,img;

    public workSample(String id, String title, String img) {
        this.id = id;
        this.title = title;
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
