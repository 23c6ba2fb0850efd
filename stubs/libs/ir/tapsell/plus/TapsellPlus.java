// Stand-in for ir.tapsell.plus.TapsellPlus (Tapsell Plus ad SDK, not served here): an ad network
// that never fills. Initialisation reports failure, an ad request answers with an error and
// showing an ad reports an error; every answer is posted to the main looper.
package ir.tapsell.plus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

public class TapsellPlus {

    private static final String NO_AD = "No ad network is available";

    public static void initialize(Context context, String appKey, TapsellPlusInitListener listener) {
        post(() -> listener.onInitializeFailed(AdNetworks.TAPSELL, new AdNetworkError(NO_AD)));
    }

    public static void requestRewardedVideoAd(Activity activity, String zoneId, AdRequestCallback callback) {
        post(() -> callback.error(NO_AD));
    }

    public static void showRewardedVideoAd(Activity activity, String responseId, AdShowListener listener) {
        post(() -> listener.onError(new TapsellPlusErrorModel()));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
