// Stand-in for Purchase of the store's in-app billing helper: one bought product. The stand-in
// store never makes one.
package ir.bridatix.photoeditor.cafebazar.util;

public class Purchase {

    private int purchaseState;

    /**
     * 0 = purchased.
     */
    public int getPurchaseState() {
        return purchaseState;
    }
}
