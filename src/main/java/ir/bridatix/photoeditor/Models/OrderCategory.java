/*
 * Mutable holder for one category: an int id, a title, a long minPrice and two further ints, all
 * assigned by the single constructor and exposed through paired getters and setters.
 */
package ir.bridatix.photoeditor.Models;

public class OrderCategory {
    int id,deliveryTime,availableEdits;
    /**
     * minPrice is a long, unlike the int fields, so values above 2147483647 fit without overflow.
     */
    long minPrice;
    String title;

    /**
     * Arguments run id, title, minPrice, deliveryTime, availableEdits, which differs from field
     * declaration order; positional callers follow this signature.
     */
    public OrderCategory(int id, String title, long minPrice, int deliveryTime, int availableEdits) {
        this.id = id;
        this.title = title;
        this.minPrice = minPrice;
        this.deliveryTime = deliveryTime;
        this.availableEdits = availableEdits;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(long minPrice) {
        this.minPrice = minPrice;
    }

    public int getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(int deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public int getAvailableEdits() {
        return availableEdits;
    }

    public void setAvailableEdits(int availableEdits) {
        this.availableEdits = availableEdits;
    }
}
