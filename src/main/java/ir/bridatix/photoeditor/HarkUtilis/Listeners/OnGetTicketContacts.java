/*
 * Callback delivering a list of TicketRecipient items, an error code with two strings, or no
 * connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.TicketRecipient;

import java.util.List;

public interface OnGetTicketContacts {
    void onSuccess(List<TicketRecipient> ticketRecipients);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
