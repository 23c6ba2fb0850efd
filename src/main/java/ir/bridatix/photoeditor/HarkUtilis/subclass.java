/*
 * Static helpers around IabHelper for in-app purchases. They provide a PackageManager check for
 * the store app, an inventory query that tells whether any of six prefixed products is owned, and
 * a purchase flow for one product. Both flows report through bazListener: the query uses its
 * one-argument form and the purchase uses its two-argument form. SKU_PREFIX is shared, so getData
 * and buyFullVersion build product ids the same way.
 */
package ir.bridatix.photoeditor.HarkUtilis;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import ir.bridatix.photoeditor.cafebazar.util.IabHelper;
import ir.bridatix.photoeditor.cafebazar.util.IabResult;
import ir.bridatix.photoeditor.cafebazar.util.Inventory;
import ir.bridatix.photoeditor.cafebazar.util.Purchase;

public class subclass {



    /**
     * Key string returned by getTheS.
     */
    private static final String PUBLIC_KEY = "YOUR_BAZAAR_RSA_PUBLIC_KEY";
    /**
     * Prepended to every product id: getData builds ids hir0914-01 to hir0914-06, and
     * buyFullVersion prepends it to the sku it is given.
     */
    private static final String SKU_PREFIX = "hir0914-";

    public static void IA(Context mcontext, IabHelper mHelper){
        mHelper = new IabHelper(mcontext, getTheS());
    }

    /**
     * Asks the PackageManager for the store app's package; getPackageInfo throws
     * NameNotFoundException when it is absent, and that maps to false.
     */
    public static boolean isCafeInstalled(Context mcontext) {
        PackageManager pm = mcontext.getPackageManager();
        try {
            pm.getPackageInfo("com.farsitel.bazaar", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Result callback for the purchase helpers: getData calls only the one-argument form, and
     * buyFullVersion calls only the two-argument form with the Purchase.
     */
    public interface bazListener {
        void result(boolean result);
        void result(boolean result,Purchase purchase);
    }

    /**
     * Reports false at once, without querying, when the store app is missing; otherwise queries
     * the inventory asynchronously and answers inside the callback.
     */
    public static void getData(Context mcontext, IabHelper mHelper, final bazListener listener) {
        if (isCafeInstalled(mcontext)) {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    Log.d("ps_gdt", result.isSuccess() + " ");

                    // A failed query reports false, and no ids are checked.
                    if (result.isFailure()) {
                        listener.result(false);
                    } else {
                        boolean hasUserBought = false;
                        Log.d("inventory", "start");

                        if (!inventory.equals(null)) {
                            // Checks the ids for index 1 through 6, each built as prefix plus "0"
                            // plus index, so index 3 gives hir0914-03.
                            for (int index = 1; index < 7; ++index) {
                                Purchase purchase = inventory.getPurchase(SKU_PREFIX + "0" + index);
                                Log.d("inventory_p", SKU_PREFIX + "0" + index + "|" + purchase);

                                if (!(purchase == null)) {
                                    if (!purchase.equals(null)) {
                                        Log.d("inventory", SKU_PREFIX + "0" + index + "|" + purchase.getPurchaseState());
                                        // Purchase state 0 counts as owned; one owned id among the
                                        // six is enough for a true result.
                                        if (purchase.getPurchaseState() == 0) {
                                            hasUserBought = true;
                                        }
                                    }
                                }
                            }

                            listener.result(hasUserBought);

                        } else {
                            listener.result(false);
                        }
                    }
                }
            });

        } else {
            listener.result(false);
        }
    }

    /**
     * Starts the purchase of SKU_PREFIX + sku from act and passes Ri through to
     * launchPurchaseFlow; sku "02" gives hir0914-02, one of the ids getData checks. The listener
     * gets the success flag together with the Purchase.
     */
    public static void buyFullVersion(Context mcontext, IabHelper mHelper, final Activity act, final String sku, int Ri, final bazListener listener) {
        mHelper.launchPurchaseFlow(act, SKU_PREFIX + sku, Ri, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                Log.d("ps_bfv", result.isSuccess() + " " + info);
                listener.result(result.isSuccess(),info);
            }
        });
    }

    public static String getTheS(){
        return PUBLIC_KEY;
    }


}
