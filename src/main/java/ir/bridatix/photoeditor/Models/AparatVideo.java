/*
 * Holds one video listing's title, small_poster and frame as strings given to the constructor.
 * There are no setters, so changing a value means building a new object.
 */
package ir.bridatix.photoeditor.Models;

public class AparatVideo {
    String title,small_poster,frame;

    public AparatVideo(String title, String small_poster, String frame) {
        this.title = title;
        this.small_poster = small_poster;
        this.frame = frame;
    }

    public String getTitle() {
        return title;
    }

    public String getSmall_poster() {
        return small_poster;
    }

    public String getFrame() {
        return frame;
    }
}
