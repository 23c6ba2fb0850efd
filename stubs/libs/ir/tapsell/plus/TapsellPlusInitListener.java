// Stand-in for ir.tapsell.plus.TapsellPlusInitListener (Tapsell Plus ad SDK, not served here).
package ir.tapsell.plus;

import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;

public interface TapsellPlusInitListener {
    void onInitializeSuccess(AdNetworks adNetwork);

    void onInitializeFailed(AdNetworks adNetwork, AdNetworkError error);
}
