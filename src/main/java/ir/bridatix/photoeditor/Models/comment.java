/*
 * Has only the default constructor and no setters, so its four fields stay null unless they are
 * assigned from the same package or by reflection. The getters return them as they are.
 */
package ir.bridatix.photoeditor.Models;

public class comment {
    String text,name,title,image;

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
