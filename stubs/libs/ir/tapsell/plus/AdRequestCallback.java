// Stand-in for ir.tapsell.plus.AdRequestCallback (Tapsell Plus ad SDK, not served here): the
// answer to an ad request; callers override what they need.
package ir.tapsell.plus;

import ir.tapsell.plus.model.TapsellPlusAdModel;

public abstract class AdRequestCallback {
    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
    }

    public void error(String message) {
    }
}
