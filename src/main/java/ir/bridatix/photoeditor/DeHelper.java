package ir.bridatix.photoeditor;

import android.content.Context;

/**
 * Unit conversion used by the sticker views.
 */
public class DeHelper {

    public static float convertPixelsToDp(float px, Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
