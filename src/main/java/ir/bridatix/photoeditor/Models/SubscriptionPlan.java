package ir.bridatix.photoeditor.Models;

/**
 * time is the plan length in days and price is in rials, both as text. The last two constructor
 * arguments are always "" from the only caller and nothing reads them.
 */
public class SubscriptionPlan {
    String id,name,time,price,extraOne,extraTwo;

    public SubscriptionPlan(String id, String name, String time, String price, String extraOne, String extraTwo) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.price = price;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }
}
