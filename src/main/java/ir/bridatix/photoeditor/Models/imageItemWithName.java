package ir.bridatix.photoeditor.Models;

/**
 * picLocation is "asset" for a file in the app's assets, otherwise a directory; picName is the file
 * name there (or an image URL for the home slider). select marks the item in use.
 */
public class imageItemWithName {
    int id,serId;
    String name,picLocation,picName;
    public boolean select;

    public imageItemWithName(int id, String name, int serId, String picLocation, String picName) {
        this.id = id;
        this.name = name;
        this.serId = serId;
        this.picLocation = picLocation;
        this.picName = picName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicLocation() {
        return picLocation;
    }

    public String getPicName() {
        return picName;
    }
}
