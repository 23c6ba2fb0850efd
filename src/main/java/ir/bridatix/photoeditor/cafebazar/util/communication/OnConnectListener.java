/*
 * Single no-argument callback to signal that a connection has been made.
 */
package ir.bridatix.photoeditor.cafebazar.util.communication;

public interface OnConnectListener {
    void connected();
}
