/*
 * Callback for a billing-support check, receiving either a result code or the IabResult of a
 * remote exception.
 */
package ir.bridatix.photoeditor.cafebazar.util.communication;

import ir.bridatix.photoeditor.cafebazar.util.IabResult;

public interface BillingSupportCommunication {
    void onBillingSupportResult(int code);

    void remoteExceptionHappened(IabResult result);
}
