/*
 * Callback delivering a support ticket list, an error code with two strings, or a no-connection
 * signal.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.SupportTicket;

import java.util.List;

public interface OnGetAllTicket {
    void onSuccess(List<SupportTicket> supportTicket);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
