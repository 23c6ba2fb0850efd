// Stand-in for ir.tapsell.plus.model.TapsellPlusAdModel (Tapsell Plus ad SDK, not served here): a
// filled ad request, named by its response id. This stand-in never fills one.
package ir.tapsell.plus.model;

public class TapsellPlusAdModel {

    private String responseId;

    public String getResponseId() {
        return responseId;
    }
}
