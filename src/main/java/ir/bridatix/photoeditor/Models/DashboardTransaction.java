/*
 * Holds one transaction row (id, date, price, status and trackingCode) as strings given to the
 * constructor and returned by getters. Nothing is converted, so a price of "150000" stays text
 * until a caller parses it.
 */
package ir.bridatix.photoeditor.Models;

/**
 * price is an integer amount in rials, as text.
 */
public class DashboardTransaction {
    String id,date,price,status,trackingCode;

    public DashboardTransaction(String id, String date, String price, String status, String trackingCode) {
        this.id = id;
        this.date = date;
        this.price = price;
        this.status = status;
        this.trackingCode = trackingCode;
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

    public String getStatus() {
        return status;
    }

    public String getTrackingCode() {
        return trackingCode;
    }
}
