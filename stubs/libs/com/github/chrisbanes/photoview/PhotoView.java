// Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView, not served here): a plain
// ImageView usable from XML layouts, showing the whole image without pinch zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
