package ir.bridatix.photoeditor.Models;

/**
 * name is the font file name, faName the display name, location a directory or "asset".
 */
public class MyFont {
    String name,faName,location;

    public MyFont(String name, String faName, String location) {
        this.name = name;
        this.faName = faName;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getFaName() {
        return faName;
    }

    public String getLocation() {
        return location;
    }
}
