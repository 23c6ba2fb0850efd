/*
 * Holds one support ticket as strings set by the constructor: id, title, status code with its
 * label, updated, sender and local_date. Nothing is parsed or checked, so a status outside
 * "0".."4" is stored as given. Any mapping from code to behaviour is left to the caller.
 */
package ir.bridatix.photoeditor.Models;

/**
 * status is a code "0".."4"; status_fa is its Persian label.
 */
public class SupportTicket {
    String id,title,status,status_fa,updated,sender,local_date;

    public SupportTicket(String id, String title, String status, String status_fa, String updated, String sender, String local_date) {
        this.id = id;
        this.title = title;
        this.status = status;
        this.status_fa = status_fa;
        this.updated = updated;
        this.sender = sender;
        this.local_date = local_date;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_fa() {
        return status_fa;
    }

    public String getUpdated() {
        return updated;
    }

    public String getSender() {
        return sender;
    }

    public String getLocal_date() {
        return local_date;
    }
}
