// Stand-in for the OpenGL renderer of jp.co.cyberagent.android.gpuimage.GPUImage (2.1.0) under
// Robolectric, which has no GL: the read-backs the app calls hand back the image that was set,
// without the filter drawn into it. The filters themselves stay real (gpuImageView.getFilter()).
package standin;

import android.graphics.Bitmap;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(GPUImage.class)
public class GpuImageShadow {

    @RealObject
    private GPUImage realObject;

    /**
     * The real one renders on the GL thread and waits for it, which never answers here.
     */
    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return ReflectionHelpers.getField(realObject, "currentBitmap");
    }

    /**
     * The real one renders off screen with EGL; here each filter answers with the source image,
     * once per filter and on the calling thread.
     */
    @Implementation
    protected static void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters, GPUImage.ResponseListener<Bitmap> listener) {
        for (int i = 0; i < filters.size(); i++) {
            listener.response(bitmap);
        }
    }
}
