/*
 * Holds one message of a ticket thread: its sender, its content and two date strings, date and
 * local_date, kept side by side. The class only stores and returns them and converts nothing.
 */
package ir.bridatix.photoeditor.Models;

public class OrderTicket {
    String sender,content,date,local_date;

    public OrderTicket(String sender, String content, String date, String local_date) {
        this.sender = sender;
        this.content = content;
        this.date = date;
        this.local_date = local_date;
    }

    public String getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getLocal_date() {
        return local_date;
    }
}
