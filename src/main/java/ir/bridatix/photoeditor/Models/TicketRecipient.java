package ir.bridatix.photoeditor.Models;

/**
 * toString gives the description, which an ArrayAdapter shows as the label.
 */
public class TicketRecipient {
    int code;
    String strDesc;

    public TicketRecipient(int code, String strDesc) {
        this.code = code;
        this.strDesc = strDesc;
    }

    public int getCode() {
        return code;
    }

    public String getStrDesc() {
        return strDesc;
    }

    @Override
    public String toString() {
        return strDesc;
    }
}
