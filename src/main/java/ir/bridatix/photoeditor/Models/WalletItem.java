/*
 * Holds one wallet entry (id, type_fa, price, description and date) as strings from the
 * constructor. The amount is kept as text, so summing or sorting entries needs parsing first, e.g.
 * "20000" to 20000.
 */
package ir.bridatix.photoeditor.Models;

/**
 * price is an integer amount in rials, as text.
 */
public class WalletItem {
    String id,type_fa,price,description,date;

    public WalletItem(String id, String type_fa, String price, String description, String date) {
        this.id = id;
        this.type_fa = type_fa;
        this.price = price;
        this.description = description;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getType_fa() {
        return type_fa;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
