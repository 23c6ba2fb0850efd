// Stand-in for ir.tapsell.plus.model.TapsellPlusErrorModel (Tapsell Plus ad SDK, not served here):
// an ad that could not be shown.
package ir.tapsell.plus.model;

public class TapsellPlusErrorModel {
}
