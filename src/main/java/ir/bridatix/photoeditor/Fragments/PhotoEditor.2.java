package ir.bridatix.photoeditor.Fragments;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.Log;
import androidx.fragment.app.Fragment;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoEditor extends Fragment {

    GPUImageView gpuImageView;
    String fileAddress;
    private Bitmap photo;
    Bitmap MainPhoto;
    /**
     * Builds the source bitmap and a single filter chain from mainImageProperties and
     * ImageBlendProperties. The image is set before the chain is built, so a JSONException partway
     * through leaves the picture shown with no filter applied.
     */
    private void setImage() {
        try {
            // A "color:" address means a plain colour fill instead of an image file
            if (fileAddress.startsWith("color:")){
                // Everything after the prefix must be a signed decimal ARGB int, so it can be
                // negative when the alpha byte is high. A non-numeric value throws
                // NumberFormatException, which the JSONException handler below does not catch.
                int color= Integer.parseInt(fileAddress.replace("color:",""));
                // RGB_565 has no alpha channel, so the fill is always opaque whatever alpha the
                // colour carries.
                Bitmap bitmap=Bitmap.createBitmap(860,860, Bitmap.Config.RGB_565);
                Canvas canvas=new Canvas(bitmap);
                canvas.drawColor(color);
                photo=bitmap;
            }else
                photo=Utiles.getBitmap(fileAddress);
            // MainPhoto and photo refer to the same Bitmap object.
            MainPhoto =photo;
            gpuImageView.setImage(MainPhoto);
            // GPUImageFilterGroup applies filters in list order. The adjustments therefore run
            // first, and each blend layer is composited onto the adjusted result.
            List<GPUImageFilter> filterList=new ArrayList<>();
            GPUImageBrightnessFilter brightnessFilter=new GPUImageBrightnessFilter(getBrightnessFromPercentage());
            filterList.add(brightnessFilter);
            GPUImageContrastFilter contrastFilter=new GPUImageContrastFilter(getContrastFromPercentage());
            filterList.add(contrastFilter);
            GPUImageGaussianBlurFilter gpuImageGaussianBlurFilter=new GPUImageGaussianBlurFilter(getBlurFromPercentage());
            filterList.add(gpuImageGaussianBlurFilter);
            GPUImageSaturationFilter gpuImageSaturationFilterBlendFilter= new GPUImageSaturationFilter(getSaturationFromPercentage());
            filterList.add(gpuImageSaturationFilterBlendFilter);
            GPUImageHueFilter gpuImageHueFilter=new GPUImageHueFilter(getHueFromPercentage());
            filterList.add(gpuImageHueFilter);
            // Monochrome is left out of the chain when the value is 100 or more. Unlike the
            // getters, this getInt throws on a missing key and abandons the whole chain.
            if (mainImageProperties.getInt("Monochrome")<100){
                GPUImageMonochromeFilter gpuImageMonochromeFilter=new GPUImageMonochromeFilter(getMonochromeFromPercentage(),new float[]{1.0f, 1.0f, 1.0f, 1.0f});
                filterList.add(gpuImageMonochromeFilter);
            }
            GPUImageSepiaToneFilter gpuImageSepiaToneFilter=new GPUImageSepiaToneFilter(getSepiaToneFromPercentage());
            filterList.add(gpuImageSepiaToneFilter);
            // Only the sign of SketchFilter matters; the sketch filter takes no strength.
            if (mainImageProperties.getInt("SketchFilter")>0){
                GPUImageSketchFilter gpuImageSketchFilter=new GPUImageSketchFilter();
                filterList.add(gpuImageSketchFilter);
            }

            // Skipped only at exactly 20. For example, 30 gives threshold 0.3 with the
            // quantization level fixed at 10.
            if (mainImageProperties.getInt("ToonFilter")!=20){
                GPUImageToonFilter gpuImageToonFilter=new GPUImageToonFilter(getToonFilterFromPercentage(),10f);
                filterList.add(gpuImageToonFilter);
            }
            // Skipped only at exactly 25. For example, 40 gives blur size 0.4 around the
            // normalized centre (0.5, 0.5).
            if (mainImageProperties.getInt("ZoomBlur")!=25){
                GPUImageZoomBlurFilter gpuImageZoomBlurFilter=new GPUImageZoomBlurFilter(new PointF(0.5f,0.5f),getZoomBlurFromPercentage());
                filterList.add(gpuImageZoomBlurFilter);
            }
            for (int i=0;i<ImageBlendProperties.length();i++){
                JSONObject object=ImageBlendProperties.getJSONObject(i);
                String path=object.getString("path");
                String pathLocation=object.getString("location");
                // Stays null for an unrecognised type, in which case the layer adds nothing to the
                // chain even though its bitmap was decoded.
                GPUImageTwoInputFilter gpuImageDifferenceBlendFilter = null;

                // Decode the bitmap once per blend layer
                Bitmap photoFromFile = null;
                try {

                    // The location is matched case-insensitively against "asset". Any other value
                    // is treated as a directory and joined to path with "/".
                    if (pathLocation.toLowerCase().equals("asset")) {
                        photoFromFile = BitmapFactory.decodeStream(getActivity().getAssets().open(path));

                    } else {
                        File source=new File(pathLocation+"/"+path);
                        photoFromFile = BitmapFactory.decodeStream(new FileInputStream(source));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A missing "path", "location" or "type" throws JSONException, and the whole chain
                // is abandoned rather than just this layer.
                switch (object.getString("type")) {
                    case "BLEND_DIFFERENCE":
                        gpuImageDifferenceBlendFilter = new GPUImageDifferenceBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_SOURCE_OVER":
                        gpuImageDifferenceBlendFilter = new GPUImageSourceOverBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_COLOR_BURN":
                        gpuImageDifferenceBlendFilter = new GPUImageColorBurnBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_COLOR_DODGE":
                        gpuImageDifferenceBlendFilter = new GPUImageColorDodgeBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_DARKEN":
                        gpuImageDifferenceBlendFilter = new GPUImageDarkenBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_DISSOLVE":
                        // The fallback is used when "value" is absent or not an int. 50 becomes a
                        // mix of 0.5; for example, 75 gives 0.75.
                        int intValue=50;
                        try{
                            intValue=object.getInt("value");
                        }
                        catch (JSONException e){
                            // keep the default mix value
                        }
                        float v=intValue/100.0f;
                        Log.d("blend_diss",""+v);
                        gpuImageDifferenceBlendFilter =   new GPUImageDissolveBlendFilter(v);
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_EXCLUSION":
                        gpuImageDifferenceBlendFilter = new GPUImageExclusionBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_HARD_LIGHT":
                        gpuImageDifferenceBlendFilter = new GPUImageHardLightBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_LIGHTEN":
                        gpuImageDifferenceBlendFilter = new GPUImageLightenBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_ADD":
                        gpuImageDifferenceBlendFilter = new GPUImageAddBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_DIVIDE":
                        gpuImageDifferenceBlendFilter = new GPUImageDivideBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_MULTIPLY":
                        gpuImageDifferenceBlendFilter = new GPUImageMultiplyBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_OVERLAY":
                        gpuImageDifferenceBlendFilter = new GPUImageOverlayBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_SCREEN":
                        gpuImageDifferenceBlendFilter = new GPUImageScreenBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_ALPHA":
                        gpuImageDifferenceBlendFilter = new GPUImageAlphaBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_COLOR":
                        gpuImageDifferenceBlendFilter = new GPUImageColorBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_HUE":
                        gpuImageDifferenceBlendFilter = new GPUImageHueBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_SATURATION":
                        gpuImageDifferenceBlendFilter = new GPUImageSaturationBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_LUMINOSITY":
                        gpuImageDifferenceBlendFilter = new GPUImageLuminosityBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_LINEAR_BURN":
                        gpuImageDifferenceBlendFilter = new GPUImageLinearBurnBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_SOFT_LIGHT":
                        gpuImageDifferenceBlendFilter = new GPUImageSoftLightBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_SUBTRACT":
                        gpuImageDifferenceBlendFilter = new GPUImageSubtractBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_CHROMA_KEY":
                        gpuImageDifferenceBlendFilter = new GPUImageChromaKeyBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                    case "BLEND_NORMAL":
                        gpuImageDifferenceBlendFilter = new GPUImageNormalBlendFilter();
                        gpuImageDifferenceBlendFilter.setBitmap(photoFromFile); filterList.add(gpuImageDifferenceBlendFilter);

                        break;
                }

            }
            GPUImageFilterGroup gpuImageFilterGroup=new GPUImageFilterGroup(filterList);
            gpuImageView.setFilter(gpuImageFilterGroup);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reflective alternative to the switch. It needs a public no-argument constructor and returns
     * null on any failure.
     */
    private GPUImageFilter createBlendFilter(Class<GPUImageTwoInputFilter> bitmapClass, Bitmap bitmap) {
        GPUImageTwoInputFilter gpuImageFilter=null;
        try {
            gpuImageFilter=bitmapClass.newInstance();
            gpuImageFilter.setBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gpuImageFilter;
    }


    /**
     * Keys read here: Brightness, Contrast, Blur, Saturation, Hue, Monochrome, SepiaTone,
     * ToonFilter, ZoomBlur. Each is a 0 to 100 percentage. The getters return 0 when a key is
     * missing, and that 0 is not the neutral value for contrast or saturation.
     */
    JSONObject mainImageProperties=new JSONObject();
    public float getBrightnessFromPercentage(){
        try {
            int i=mainImageProperties.getInt("Brightness");
           // Maps 0..100 onto -1..1, with 50 as unchanged. For example, 25 gives -0.5.
           return (i-50f)/50;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0f;
    }

    public float getContrastFromPercentage(){
        try {
            int i=mainImageProperties.getInt("Contrast");
            float min=0;
            float max=4;
            // Maps 0..100 onto 0..4, where 25 gives 1.0, the unchanged contrast. 0 flattens the
            // image to grey.
            min+=((float) i/100f)*(max);
            return min;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }
    public int getBlurFromPercentage(){

        try {
            int i=mainImageProperties.getInt("Blur");
            int min=0;
            int max=25;
            // Multiplying before dividing keeps integer precision. 50 gives 25*50/100 = 12;
            // dividing first would give 0 for anything under 100.
            min+=max*i/100;
            return min;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
    public float getSaturationFromPercentage(){

        try {
            int i=mainImageProperties.getInt("Saturation");
            // Maps 50 to 1.0 (unchanged) and 100 to 2.0. 0 removes all colour.
            return ((float)i/50f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }
    public float getHueFromPercentage(){
        try {
            int i=mainImageProperties.getInt("Hue");
            float min=0;
            float max=360;
            // Maps the percentage onto degrees. For example, 25 gives 90.
            min+=((float) max * (float) i/100f);
            return min;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }
    public float getMonochromeFromPercentage(){

        try {
            int i=mainImageProperties.getInt("Monochrome");
            // Intensity 0..1. The caller only adds this filter below 100, so the value stays under
            // 1.0.
            return (((float)i)/100f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }

    public float getSepiaToneFromPercentage(){
        try {
            int i=mainImageProperties.getInt("SepiaTone");
            // Sepia intensity is 0..1. For example, 20 gives 0.2.
            return (((float)i)/100f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }
    public float getToonFilterFromPercentage(){
        try {
            int i=mainImageProperties.getInt("ToonFilter");
            // Used as the toon edge threshold. For example, 30 gives 0.3.
            return (((float)i)/100f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }
    public float getZoomBlurFromPercentage(){
        try {
            int i=mainImageProperties.getInt("ZoomBlur");
            // Used as the zoom blur size. For example, 40 gives 0.4.
            return (((float)i)/100f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }
    /**
     * Each entry needs string fields "path", "location" and "type", and optionally an int "value"
     * that only BLEND_DISSOLVE reads. Entries become blend layers in array order, the last one
     * drawn on top.
     */
    JSONArray ImageBlendProperties=new JSONArray();
}
