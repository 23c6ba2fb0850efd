package ir.bridatix.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import ir.bridatix.photoeditor.R;

/**
 * A sticker that shows an image: a pack sticker (STICKER) or a picture the user added (PHOTO).
 * getImageBitmap keeps the bitmap it was given, so a palette colour can be applied and cleared
 * again.
 */
public class StickerImageView extends StickerView {

    public enum StatusImageView {
        STICKER, PHOTO
    }

    private ImageView iv_main;
    private Bitmap imageBitmap;
    private StatusImageView statusImageView;
    private boolean paletteEnable;

    public StickerImageView(Context context) {
        super(context);
    }

    @Override
    public View getMainView() {
        // Called from the StickerView constructor, so it creates the view on first use.
        if (iv_main == null) {
            iv_main = new ImageView(getContext());
            iv_main.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv_main.setAdjustViewBounds(true);
        }
        return iv_main;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
        iv_main.setImageBitmap(bitmap);
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageDrawable(Drawable drawable) {
        iv_main.setImageDrawable(drawable);
    }

    public StatusImageView getStatusImageView() {
        return statusImageView;
    }

    public void setStatusImageView(StatusImageView statusImageView) {
        this.statusImageView = statusImageView;
    }

    public boolean isPaletteEnable() {
        return paletteEnable;
    }

    public void setPaletteEnable(boolean paletteEnable) {
        this.paletteEnable = paletteEnable;
    }

    public void hideBorderNAll() {
        getMainView().setBackground(null);
    }

    public void showBorderNAll() {
        getMainView().setBackgroundResource(R.drawable.ic_stroke);
    }
}
