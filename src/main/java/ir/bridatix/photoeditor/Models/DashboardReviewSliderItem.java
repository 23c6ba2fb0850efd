/*
 * Pairs a number with its textInfo caption for one review slider entry. Because number stays text,
 * "12" must be parsed before any arithmetic.
 */
package ir.bridatix.photoeditor.Models;

/**
 * number is an integer as text.
 */
public class DashboardReviewSliderItem {
    String number,textInfo;

    public DashboardReviewSliderItem(String number, String textInfo) {
        this.number = number;
        this.textInfo = textInfo;
    }

    public String getNumber() {
        return number;
    }

    public String getTextInfo() {
        return textInfo;
    }
}
