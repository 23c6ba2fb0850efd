// Stand-in for Inventory of the store's in-app billing helper: the products the user owns. The
// stand-in store sells nothing, so it owns none.
package ir.bridatix.photoeditor.cafebazar.util;

public class Inventory {

    /**
     * Returns the purchase of the product, or null when it is not owned (always here).
     */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
