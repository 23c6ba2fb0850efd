/*
 * Shows an edited picture and writes it as a JPEG to the device gallery, or saves it and hands it
 * to a share chooser. setPicture needs the views and screenWidth that setUI sets in onCreateView,
 * and it stores the bitmap that every save path reads. Save either toggles a size picker or, in
 * story mode, exports at once. Each export goes through savePhotoDialog, which saves right away
 * when an access token is stored and otherwise offers a rewarded ad whose reward starts the save.
 * Exports centre the picture on a white canvas 1080 wide, then saveImage writes it through
 * MediaStore on Android 10 and later, or to a public Pictures file before that.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import ir.bridatix.photoeditor.Authentication;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.R;
import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class PhotoEditSave extends Fragment {
    LinearLayout sizeLayout;
    ImageView imageView;
    /**
     * Null until setPicture runs; the export, normal save and share paths all read this bitmap.
     */
    Bitmap Picture;
    TextView buySubscriptionBtn;

    /**
     * Set by setPicture; the preview's width-to-height ratio is W over H.
     */
    int ASP_Rate_W, ASP_Rate_H;
    /**
     * Display size captured once in setUI; setPicture sizes the preview from the width.
     */
    int screenWidth;
    int screenHeight;
    SaveProfile saveProfile;
    /**
     * Read from the arguments in onCreateView, so it stays false when the no-argument constructor
     * was used.
     */
    boolean story = false;

    /**
     * Fragments the framework re-creates are built through this constructor; it sets no arguments,
     * so story mode is off.
     */
    public PhotoEditSave() {
    }

    /**
     * The flag is fixed at construction and kept in the arguments, so a re-created page keeps it.
     * When true, Save goes straight to a 1920-high export and skips the size picker.
     */
    public PhotoEditSave(boolean story) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("story", story);
        setArguments(bundle);
    }

    /**
     * Needs onCreateView to have run first, since it touches sizeLayout, imageView and
     * screenWidth. Note the argument order is H then W. The preview height is the screen width
     * less 40dp on each side, and the width follows the ratio. Example: a 1080 px screen at
     * density 2.75 gives a 110 px margin and w = 860; with W = 4 and H = 5 the width is 860 * 4 /
     * 5 = 688 and the height is 860. An H of 0 makes the double quotient infinite, which the int
     * cast turns into Integer.MAX_VALUE.
     */
    public void setPicture(Bitmap bitmap, int ASP_Rate_H, int ASP_Rate_W) {
        Log.d("PhotoEditSave", "setPicture: " + ASP_Rate_H + " " + ASP_Rate_W);
        // Closes the size picker so each new picture starts with it hidden.
        sizeLayout.setVisibility(View.GONE);
        int margin = Utiles.convertDpToPixel(40, getActivity());

        int w = screenWidth - (2 * margin);
        imageView.getLayoutParams().width = (int) ((double) w * (ASP_Rate_W) / (ASP_Rate_H));
        imageView.getLayoutParams().height = w;
        imageView.requestLayout();
        imageView.setImageBitmap(bitmap);
        this.Picture = bitmap;
        this.ASP_Rate_W = ASP_Rate_W;
        this.ASP_Rate_H = ASP_Rate_H;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_photo_edit_save, container, false);
        // Arguments exist only when the flag constructor built this fragment.
        if (getArguments() != null)
            story = getArguments().getBoolean("story");
        setUI(view);


        return view;
    }

    private void setUI(View view) {
        imageView = view.findViewById(R.id.img);
        // Read once when the view is created; a later rotation does not update screenWidth or
        // screenHeight.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        sizeLayout = view.findViewById(R.id.size_layout);
        RelativeLayout size1080 = view.findViewById(R.id.click_1080);
        RelativeLayout size1920 = view.findViewById(R.id.click_1920);
        RelativeLayout size1350 = view.findViewById(R.id.click_1350);

        // Each size option exports at that height with the width fixed at 1080.
        size1080.setOnClickListener(view1 -> savePhotoDialog(1080));
        size1920.setOnClickListener(view1 -> savePhotoDialog(1920));
        size1350.setOnClickListener(view1 -> savePhotoDialog(1350));
        // Story mode skips the picker and exports at 1920 high; otherwise each tap toggles the
        // picker's visibility.
        view.findViewById(R.id.saveBtn).setOnClickListener(view1 -> {
            if (story) {
                savePhotoDialog(1920);
            } else {
                if (sizeLayout.getVisibility() == View.GONE)
                    sizeLayout.setVisibility(View.VISIBLE);
                else sizeLayout.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.shareBtn).setOnClickListener(v -> {

            // "Share" mode writes the picture to the gallery without the success toast. An empty
            // result means the save failed, and nothing is shared. The saved file is shared
            // through the app's file provider.
            String outPut = savePhoto("Share");
            if (!outPut.equals("")) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // FileProvider only builds a content URI when this authority matches a provider
                // the app declares and the file lies in one of its configured paths.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "ir.bridatix.photoeditor.provider", new File(outPut)));
                startActivity(Intent.createChooser(intent, "Share Image"));
            } else {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, "شکست در ذخیره تصویر");
            }

        });

        buySubscriptionBtn = view.findViewById(R.id.buySubscriptionBtn);
        // Casts the host to MainActivity, so this fragment only works inside that activity. The
        // subscription is checked once, when the view is built, and the button stays hidden while
        // the plan is valid.
        boolean isBuy = ((MainActivity) getActivity()).isSubscriptionPlanValid();

        if (isBuy) { // subs is active
            buySubscriptionBtn.setVisibility(View.GONE);
        } else {
            buySubscriptionBtn.setVisibility(View.VISIBLE);
        }


        // A stored access token counts as logged in and leads to a confirmation that opens the
        // BuySubscription page. Without one, the dialog offers login through the Authentication
        // activity.
        buySubscriptionBtn.setOnClickListener(v -> {
            String subscriptionFlag = MySharedPref.getSharedPrefString(getContext(), "access_token");
            if (!subscriptionFlag.isEmpty()) {

                yesNoQuestionDialogFragment dialogFragment = yesNoQuestionDialogFragment.newInstance("خرید اشتراک", "اگر تمایل دارید عکس های خود را بصورت اورجینال و بدون تگ حارک در گالری ذخیره کنید می توانید از قسمت اشتراک ، اقدام به خرید بسته های زمانی اشتراک نمایید تا دیگر امضای حارک در عکس های شما قرار نگیرد. برای اطلاع و مشاهده بسته های اشتراک می توانید به صفحه اختصاصی اشتراک حارک مراجعه نمایید", "خرید اشتراک", "انصراف");
                dialogFragment.setListener(new yesNoQuestionDialogFragment.MyDialogListener() {
                    @Override
                    public void onYes() {
                        dialogFragment.dismiss();
                        ((MainActivity) getActivity()).MakeNewFragment(2, "BuySubscription", "خرید اشتراک", new BuySubscription());
                    }

                    @Override
                    public void onNo() {
                        dialogFragment.dismiss();
                    }
                });
                dialogFragment.show(getFragmentManager(), "yesNoQuestionDialogFragment");
            } else {
                yesNoQuestionDialogFragment dialogFragment = yesNoQuestionDialogFragment.newInstance("خرید اشتراک", "برای خرید اشتراک حارک، لازم است ابتدا به حساب کاربری خود وارد شوید\nتوجه: پس از ورود به حساب کاربری خود، ادیت فعلی شما از بین خواهد رفت", "ورود", "انصراف");
                dialogFragment.setListener(new yesNoQuestionDialogFragment.MyDialogListener() {
                    @Override
                    public void onYes() {
                        dialogFragment.dismiss();

                        Intent intent = new Intent(getContext(), Authentication.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onNo() {
                        dialogFragment.dismiss();

                    }
                });
                dialogFragment.show(getFragmentManager(), "yesNoQuestionDialogFragment");
            }

        });

    }

    /**
     * With an access token the picture is exported straight away at the chosen height and 1080
     * wide. Without one, the user must watch a rewarded ad first.
     */
    private void savePhotoDialog(int height) {
        String subscriptionFlag = MySharedPref.getSharedPrefString(getContext(), "access_token");
        if (!subscriptionFlag.isEmpty()) {
            saveBitmapWithWidthAndHeight(Picture, height, 1080);
        } else {
            yesNoQuestionDialogFragment dialogFragment = yesNoQuestionDialogFragment.newInstance("ذخیره سازی طرح", "با مشاهده یک تبلیغ می‌تونید طرح‌تون رو رایگان در گالری گوشی ذخیره کنید",
                    "مشاهده تبلیغ", "لغو", getResources().getDrawable(R.drawable.bg_up_radios_yellow));
            dialogFragment.setListener(new yesNoQuestionDialogFragment.MyDialogListener() {
                @Override
                public void onYes() {
                    // The dialog stays on screen while the ad is requested; it is dismissed only
                    // when the ad opens.
                    showAds(dialogFragment, height);
                }

                @Override
                public void onNo() {
                    dialogFragment.dismiss();
                }
            });
            dialogFragment.show(getFragmentManager(), "yesNoQuestionDialogFragment");
        }

    }

    /**
     * Requests a rewarded video, then shows it by the response id the request returns. The save
     * runs only from onRewarded, so an ad closed early or failing to play saves nothing. If the
     * request fails, a no-connection toast appears and the dialog is left open.
     */
    public void showAds(yesNoQuestionDialogFragment dialog, int height) {

        TapsellPlus.requestRewardedVideoAd(getActivity(), "YOUR_TAPSELL_ZONE_ID", new AdRequestCallback() {
            @Override
            public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                super.response(tapsellPlusAdModel);
                String responseId = tapsellPlusAdModel.getResponseId();
                TapsellPlus.showRewardedVideoAd(getActivity(), responseId, new AdShowListener() {
                    @Override
                    public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onOpened(tapsellPlusAdModel);
                        dialog.dismiss();
                    }

                    @Override
                    public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onClosed(tapsellPlusAdModel);
                    }

                    @Override
                    public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onRewarded(tapsellPlusAdModel);
                        // Uses the same height the user picked, with the width fixed at 1080.
                        saveBitmapWithWidthAndHeight(Picture, height, 1080);
                    }

                    @Override
                    public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                        super.onError(tapsellPlusErrorModel);
                    }

                });
            }

            @Override
            public void error(String s) {
                Log.e("ERROR", "E");
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
            }
        });
    }

    /**
     * Argument order is height then width. The canvas takes the source's pixel config, and the
     * source is drawn at its own size, not scaled. Offsets use integer division: a 688x860 source
     * on a 1080x1350 canvas lands at left 196 and top 245. A source bigger than the canvas gets
     * negative offsets, so its edges are cut off.
     */
    public void saveBitmapWithWidthAndHeight(Bitmap source, int height, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Without this fill the new bitmap's padding would stay transparent, and JPEG has no alpha
        // channel.
        canvas.drawRect(0, 0, width, height, paint); // Fill the canvas with white color
        canvas.drawBitmap(source, (canvas.getWidth() - source.getWidth()) / 2, (canvas.getHeight() - source.getHeight()) / 2, null); // Center the source bitmap on the canvas
        try {
            String path = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            String imageName = "HarkImage_" + System.currentTimeMillis();
            String rootPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                rootPath = path;
            } else {
                rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            // "Save" mode shows the success toast. An IOException here is only printed, so the
            // user sees no error message.
            saveImage(bitmap, imageName, "Save");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the unpadded picture at its own size. An empty path from savePhoto means it failed,
     * and an error toast is shown.
     */
    public void normalSave() {
        // normal save
        String outPut = savePhoto("Save");
        if (outPut.equals("")) {
            Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, "شکست در ذخیره تصویر");
        }
    }

    /**
     * Returns the saved file's path, or an empty string when saveImage throws an IOException. The
     * mode string is passed through and decides only whether the success toast and gallery scan
     * happen.
     */
    public String savePhoto(String saveOrShare) {
        String savedImageURL;
        try {
            String path = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            String imageName = "HarkImage_" + System.currentTimeMillis();
            String rootPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                rootPath = path;
            } else {
                rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            savedImageURL = saveImage(Picture, imageName, saveOrShare);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            savedImageURL = "";
        } catch (IOException e) {
            e.printStackTrace();
            savedImageURL = "";
        }
        return savedImageURL;
    }

    /**
     * On Android 10 and later it inserts a MediaStore row under Pictures and opens a stream on
     * that URI. The returned path comes from Utiles.getRealPathFromURI. On older versions it
     * writes a file in the public Pictures directory and, in "Save" mode, registers it through
     * galleryAddPic. In both branches the success toast is shown before any bytes are written.
     */
    private String saveImage(Bitmap bitmap, String name, String saveOrShare) throws IOException {
        String result = "";
        OutputStream fos;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getActivity().getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            result = Utiles.getRealPathFromURI(getActivity(), imageUri);
            // If insert returns null, this throws a NullPointerException, which the callers'
            // IOException handlers do not catch.
            fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            if (!result.equals("") && saveOrShare.equals("Save"))
                Utiles.showSuccessToastMessage(getActivity(), Gravity.BOTTOM, "تصویر با موفقیت ذخیره شد\n" + result);
        } else {
            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString();
            File image = new File(imagesDir, name + ".jpg");
            result = image.getAbsolutePath();

            fos = new FileOutputStream(image);
            if (!result.equals("") && saveOrShare.equals("Save")) {
                Utiles.showSuccessToastMessage(getActivity(), Gravity.BOTTOM, "تصویر با موفقیت ذخیره شد\n" + result);
                Utiles.galleryAddPic(getActivity(), image);
            }
        }
        // Both branches end here: the bitmap is written as JPEG at quality 100, then the stream is
        // closed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, Objects.requireNonNull(fos));
        fos.close();


        return result;
    }

}
