package ir.bridatix.photoeditor.Models;

/**
 * textOne is read through gettextOne (lower-case t) and textTwo through getTextTwo, as the adapters call them.
 */
public class ElementsPack {
    String id,name,textOne,textTwo,photo;

    public ElementsPack(String id, String name, String textOne, String textTwo, String photo) {
        this.id = id;
        this.name = name;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.photo = photo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String gettextOne() {
        return textOne;
    }

    public String getTextTwo() {
        return textTwo;
    }

    public String getPhoto() {
        return photo;
    }
}
