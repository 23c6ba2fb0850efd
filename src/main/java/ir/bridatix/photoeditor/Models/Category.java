/*
 * Pairs a category id with its name, both strings set by the constructor and returned by getters.
 */
package ir.bridatix.photoeditor.Models;

public class Category {
    String id,name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
