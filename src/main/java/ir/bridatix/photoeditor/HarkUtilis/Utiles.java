/*
 * Static helpers sit beside instance methods that build sticker views and toggle their borders.
 * AddSticker or AddTextSticker gives each view an id of 1000 plus a caller-supplied count and a
 * tag of "image" or "text", and adds it to the canvas. showHideBorder then finds the selected view
 * among the canvas children by that id. mobileNumberValidation accepts only ASCII digits, so
 * Persian input must pass through persianToEnglishNumber first. The toast helpers all lead into
 * showToast, which drops the call when no context is left.
 */
package ir.bridatix.photoeditor.HarkUtilis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import ir.bridatix.photoeditor.Models.MyFont;
import ir.bridatix.photoeditor.R;
import ir.bridatix.photoeditor.view.StickerImageView;
import ir.bridatix.photoeditor.view.StickerTextView;

/**
 * Shared helpers: digits, number formatting, dp/px, toasts, input checks, files and bitmaps, and
 * (as instance methods) adding stickers to the editor canvas.
 */
public class Utiles {

    /**
     * Each string holds the ten digits in order from zero to nine, so a character's index is its
     * digit value; both conversions depend on that order.
     */
    private static final String PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹";
    private static final String ARABIC_DIGITS = "٠١٢٣٤٥٦٧٨٩";
    /**
     * Sticker view ids are this base plus the sticker count, so none is 0 (no selection) or 999
     * (hide every border).
     */
    private static final int STICKER_ID_BASE = 1000;

    /**
     * Maps each ASCII digit to the Persian digit at the same index, e.g. "2024" gives the Persian
     * characters at indexes 2, 0, 2 and 4; other characters pass through unchanged.
     */
    public static String englishToPersianNumber(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9') sb.append(PERSIAN_DIGITS.charAt(c - '0'));
            else sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Persian and Arabic-Indic digits both become '0' plus their index, e.g. the Arabic-Indic
     * digit at index 7 becomes '7'; other characters, ASCII digits included, are kept.
     */
    public static String persianToEnglishNumber(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            int p = PERSIAN_DIGITS.indexOf(c);
            int a = ARABIC_DIGITS.indexOf(c);
            if (p >= 0) sb.append((char) ('0' + p));
            else if (a >= 0) sb.append((char) ('0' + a));
            else sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Whole number with thousands separators, e.g. 1500000 gives "1,500,000".
     */
    public static String doubleToStringNoDecimal(double value) {
        // US symbols keep the comma separator and ASCII digits whatever the device locale; the
        // pattern has no fraction part, so DecimalFormat's default half-even rounding applies,
        // e.g. 1234.5 gives "1,234" and 1235.5 gives "1,236".
        DecimalFormat format = new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value);
    }

    public static int convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline and truncates toward zero, e.g. 150 dp at
        // 480 dpi gives 450 px, and 10 dp at 213 dpi gives 13 px (13.31 truncated).
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    public static void showErrorToastMessage(Context context, int gravity, String message) {
        showToast(context, gravity, message);
    }

    public static void showSuccessToastMessage(Context context, int gravity, String message) {
        showToast(context, gravity, message);
    }

    public static void showNoInternetToastMessage(Context context, int gravity) {
        showToast(context, gravity, "اتصال به اینترنت برقرار نیست");
    }

    private static void showToast(Context context, int gravity, String message) {
        // Callbacks may arrive after the fragment has left its activity.
        if (context == null) return;
        // Every message shows for LENGTH_LONG at the given gravity, with no x or y offset.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * An Iranian mobile number: 09 and nine more digits.
     */
    public static boolean mobileNumberValidation(String number) {
        // matches needs the whole string to fit, so "09123456789" passes, while "+989123456789", a
        // ten-digit number or one in Persian digits fails.
        return number != null && number.matches("09[0-9]{9}");
    }

    public static void setNavigationDrawerMenuFont(Context context, Menu menu) {
        // The typeface is loaded on each call, including each recursive call for a submenu, and is
        // shared by every item at that level.
        Typeface typeface = ResourcesCompat.getFont(context, R.font.shabnam);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getSubMenu() != null) {
                // Submenus are handled before the parent item's title, so nested items at any
                // depth get the same font.
                setNavigationDrawerMenuFont(context, item.getSubMenu());
            }
            if (item.getTitle() != null) {
                SpannableString title = new SpannableString(item.getTitle());
                // The span covers the full title. Because it is a MetricAffectingSpan, it changes
                // measurement as well as drawing, so widths match the new font.
                title.setSpan(new TypefaceSpan(typeface), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                item.setTitle(title);
            }
        }
    }

    /**
     * Applies one typeface to both the measuring and the drawing paint; being private, it is
     * created only by setNavigationDrawerMenuFont.
     */
    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /**
     * Copies the content behind uri into a new file in the app's external files folder and
     * returns that file's path.
     */
    public static String stream2file(Context context, Uri uri) {
        // The extension comes from the resolver's MIME type first and falls back to the end of the
        // uri string; when neither gives one, the file is saved without an extension.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (ext == null || ext.isEmpty()) ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        // The name is built from the current time in milliseconds, as in file_<millis>.png.
        String name = "file_" + System.currentTimeMillis() + (ext == null || ext.isEmpty() ? "" : "." + ext);
        File file = new File(context.getExternalFilesDir(null), name);
        // Both streams close automatically. An IOException is only printed and the path is still
        // returned, so the caller may get a missing, empty or partial file.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static Bitmap getBitmap(String path) {
        // Gives null when the file can't be decoded, as BitmapFactory does.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap viewToBitmap(View view, Activity activity) {
        // The bitmap takes the view's current laid-out size, so the view must already be measured;
        // a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // The sizes are used as given, so the aspect ratio is not kept; filter true smooths the
        // scaling.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * The file path of a media store item, or "" when it has none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        String path = "";
        // Asks only for the DATA column; the cursor is closed either way, and no row or a null
        // value leaves the initial "".
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public static void galleryAddPic(Context context, File file) {
        // Asks the media scanner to index the saved file so that it shows in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Adds an image sticker to parent. Its id is made from count, and it is capped at 150 dp on
     * each side.
     */
    public StickerImageView AddSticker(Context context, Bitmap bitmap, int count, FrameLayout parent, StickerImageView.StatusImageView status) {
        StickerImageView sticker = new StickerImageView(context);
        // The tag marks the view kind, "image" here and "text" in AddTextSticker.
        sticker.setTag("image");
        // For example, count 3 gives id 1003, which is the value showHideBorder compares against.
        sticker.setId(STICKER_ID_BASE + count);
        sticker.setStatusImageView(status);
        ((ImageView) sticker.getMainView()).setMaxWidth(convertDpToPixel(150, context));
        ((ImageView) sticker.getMainView()).setMaxHeight(convertDpToPixel(150, context));
        sticker.setImageBitmap(bitmap);
        // From here on the sticker is a child of parent, which is what showHideBorder scans.
        parent.addView(sticker);
        return sticker;
    }

    /**
     * Adds a text sticker to parent in the given font, size (sp) and colour. Its id is made from
     * count.
     */
    public StickerTextView AddTextSticker(Context context, String text, MyFont font, int textSize, int color, int count, FrameLayout parent) {
        StickerTextView sticker = new StickerTextView(context);
        sticker.setTag("text");
        sticker.setId(STICKER_ID_BASE + count);
        sticker.setText(text);
        // The typeface is built anew from the font's location and name on each call.
        sticker.setfont(getTypeface(context, font));
        sticker.setTextSize(textSize);
        sticker.setColor(color);
        parent.addView(sticker);
        return sticker;
    }

    /**
     * A location of "asset" (any case) reads the font from the app assets; any other location is
     * the folder that holds the file.
     */
    private static Typeface getTypeface(Context context, MyFont font) {
        // For asset fonts the name is a path inside the assets folder; otherwise name is joined to
        // location with a slash, e.g. location fonts and name a.ttf give fonts/a.ttf.
        if (font.getLocation().equalsIgnoreCase("asset"))
            return Typeface.createFromAsset(context.getAssets(), font.getName());
        return Typeface.createFromFile(font.getLocation() + "/" + font.getName());
    }

    /**
     * Shows the border of the sticker whose id is viewId and hides every other one; 999 hides
     * them all.
     */
    public void showHideBorder(FrameLayout parent, int viewId) {
        // Children that are neither sticker kind are skipped. Each sticker whose id matches shows
        // its border and all others hide theirs, e.g. viewId 1002 shows the sticker added with
        // count 2.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof StickerTextView) {
                if (child.getId() == viewId) ((StickerTextView) child).showBorderNAll();
                else ((StickerTextView) child).hideBorderNAll();
            } else if (child instanceof StickerImageView) {
                if (child.getId() == viewId) ((StickerImageView) child).showBorderNAll();
                else ((StickerImageView) child).hideBorderNAll();
            }
        }
    }
}
