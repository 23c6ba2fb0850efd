/*
 * Holds one balance row (id, date, price, sign and description) as strings set by the constructor.
 * Nothing is parsed here, so a caller needing the amount as a number must parse price and apply
 * sign itself: price "50000" with sign "-" means minus 50000 rials.
 */
package ir.bridatix.photoeditor.Models;

/**
 * price is an integer amount in rials, as text; sign is "+" or "-".
 */
public class DashboardFinancialBalances {
    String id,date,price,sign,description;

    public DashboardFinancialBalances(String id, String date, String price, String sign, String description) {
        this.id = id;
        this.date = date;
        this.price = price;
        this.sign = sign;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }

    public String getSign() {
        return sign;
    }

    public String getDescription() {
        return description;
    }
}
