package ir.bridatix.photoeditor.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ir.bridatix.photoeditor.ColorBackgroundActivity;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.R;

/**
 * Lets the user pick a picture from the gallery, take one with the camera or, for the editor's
 * canvas, choose a plain colour. The listener gets the file path ("color:<int>" for a colour, with
 * no bitmap), the decoded bitmap, and the aspect as height and width: 16:9 for "story", 1:1
 * otherwise. For the editor's canvas ("story", "profile") the file handed on is the picture
 * centre-cropped to that aspect, so that the editor saves what it shows; the bitmap stays the
 * original. The dialog closes after the listener has run.
 */
public class ChossingPictureDialogFragment extends DialogFragment {
    public interface MyDialogListener {
        void onFinishDialog(String fileName, Bitmap bitmap, int RATE_Height, int RATE_Width);
    }

    public static final int REQUEST_GALLERY = 3001;
    public static final int REQUEST_CAMERA = 3002;
    public static final int REQUEST_COLOR = 3003;

    private MyDialogListener listener;
    private String cameraFilePath;

    public ChossingPictureDialogFragment() {
    }

    /**
     * The colour choice is offered for the editor's canvas types, "story" and "profile".
     */
    public static ChossingPictureDialogFragment newInstance(String type) {
        return newInstance(type, type.equals("story") || type.equals("profile"));
    }

    public static ChossingPictureDialogFragment newInstance(String type, boolean colorBackground) {
        ChossingPictureDialogFragment fragment = new ChossingPictureDialogFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putBoolean("colorBackground", colorBackground);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(MyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.chossing_picture_dialog, new LinearLayout(getActivity()), false);
        view.findViewById(R.id.gallery).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        });
        view.findViewById(R.id.camera).setOnClickListener(v -> {
            File file = new File(getActivity().getExternalFilesDir(null), "camera_" + System.currentTimeMillis() + ".jpg");
            cameraFilePath = file.getAbsolutePath();
            Uri uri = FileProvider.getUriForFile(getActivity(), "ir.bridatix.photoeditor.provider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        });
        View color = view.findViewById(R.id.color);
        color.setVisibility(getArguments().getBoolean("colorBackground") ? View.VISIBLE : View.GONE);
        color.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), ColorBackgroundActivity.class), REQUEST_COLOR));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            String path = Utiles.stream2file(getActivity(), data.getData());
            finishWith(path, Utiles.getBitmap(path));
        } else if (requestCode == REQUEST_CAMERA && cameraFilePath != null) {
            finishWith(cameraFilePath, Utiles.getBitmap(cameraFilePath));
        } else if (requestCode == REQUEST_COLOR && data != null) {
            finishWith("color:" + data.getIntExtra("color", Color.WHITE), null);
        }
    }

    private void finishWith(String path, Bitmap bitmap) {
        String type = getArguments().getString("type");
        boolean story = type.equals("story");
        if (bitmap != null && (story || type.equals("profile"))) path = cropToAspect(path, bitmap, story ? 16 : 1, story ? 9 : 1);
        if (listener != null) listener.onFinishDialog(path, bitmap, story ? 16 : 1, story ? 9 : 1);
        if (isAdded()) dismissAllowingStateLoss();
    }

    /** Writes the centre of the bitmap, cut to the aspect, to a new file and returns its path. */
    private String cropToAspect(String path, Bitmap bitmap, int rateHeight, int rateWidth) {
        int w = Math.min(bitmap.getWidth(), bitmap.getHeight() * rateWidth / rateHeight);
        int h = Math.min(bitmap.getHeight(), bitmap.getWidth() * rateHeight / rateWidth);
        Bitmap crop = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        File file = new File(getActivity().getExternalFilesDir(null), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            crop.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }
}
