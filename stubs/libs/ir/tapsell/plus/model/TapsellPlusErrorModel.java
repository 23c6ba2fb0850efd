// Stand-in for ir.tapsell.plus.model.TapsellPlusErrorModel (Tapsell Plus ad SDK, not served here):
// why an ad could not be shown.
package ir.tapsell.plus.model;

public class TapsellPlusErrorModel {

    private final String errorMessage;

    public TapsellPlusErrorModel(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
