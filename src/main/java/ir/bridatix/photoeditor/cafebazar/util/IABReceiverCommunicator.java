package ir.bridatix.photoeditor.cafebazar.util;

import android.content.Intent;

// callback for received broadcasts
interface IABReceiverCommunicator {
    /**
     * Package-private, so only this package can implement it; receives each broadcast's Intent.
     */
    void onNewBroadcastReceived(Intent intent);
}
