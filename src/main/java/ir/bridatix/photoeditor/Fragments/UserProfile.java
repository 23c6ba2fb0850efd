/*
 * Shows the signed-in user's profile as two switchable sections: an editable info form and an
 * avatar picker. onCreateView inflates the layout into MainView, binds views in setUI, opens the
 * info section and calls getData to fill the form from the server. Saving the form sends the
 * fields through Api.setMyProfile. Saving an avatar runs three steps in order: pick a picture,
 * upload the file, then store the returned URL in the profile. Each save swaps its button for a
 * progress view until a callback swaps it back, and a successful save reloads the form through
 * getData.
 */
package ir.bridatix.photoeditor.Fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnRotinCallBack;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnSendToServer;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends Fragment {
    TextView title, editInfoBtn, editPhotoBtn;
    EditText eT_PhoneNum, eT_FName, eT_LName, eT_Email, eT_CardNum, eT_ShabaNum, eT_AccountName;
    ImageView imgView;

    /**
     * Root of the inflated layout, shared by every method and callback for view lookups; it must
     * be assigned before setUI runs, because setUI reads it directly rather than through its
     * parameter.
     */
    View MainView;

    public UserProfile() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot returns the layout root itself, which the fragment hands
        // back as its view.
        MainView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // setUI must run before setPage, because setPage styles title and the two tab buttons that
        // setUI binds.
        setUI(MainView);
        setPage(1);
        // getData is started last, so the waiting section it shows covers the info section that
        // setPage just opened.
        getData();

        return MainView;
    }


    private void setUI(View view) {
        title = view.findViewById(R.id.Title);

        editPhotoBtn = view.findViewById(R.id.btnPhotoEdit);
        editPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage(0);
            }
        });
        editInfoBtn = view.findViewById(R.id.btnInfoEdit);
        editInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage(1);
            }
        });

        eT_PhoneNum = view.findViewById(R.id.phone_ET);
        eT_FName = view.findViewById(R.id.name_ET);
        eT_LName = view.findViewById(R.id.L_name_ET);
        eT_Email = view.findViewById(R.id.email_ET);
        eT_CardNum = view.findViewById(R.id.cartnum_ET);
        eT_ShabaNum = view.findViewById(R.id.shabanum_ET);
        eT_AccountName = view.findViewById(R.id.accountnum_ET);
        imgView= view.findViewById(R.id.img);

        // Each save button is a pair: a TV text button and an SK progress view, and only one of
        // them is visible at a time.
        MainView.findViewById(R.id.info_send_btn_TV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the text button also stops a second tap from sending a duplicate request,
                // since a GONE view receives no clicks.
                MainView.findViewById(R.id.info_send_btn_TV).setVisibility(View.GONE);
                MainView.findViewById(R.id.info_send_btn_SK).setVisibility(View.VISIBLE);
                saveProfileInfo();
            }
        });
        MainView.findViewById(R.id.send_btn_TV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar pair is not swapped here but in onFinishDialog, so closing the picker
                // without a choice leaves the button usable.
                saveAvatar();
            }
        });
    }

    /**
     * A value of 1 opens the info section; any other value opens the photo section. The active tab
     * gets the green background with white text and the other tab gets grey, so the two tabs
     * always show opposite styles.
     */
    private void setPage(int which) {
        if (which == 1) {
            title.setText("اطلاعات کاربردی");
            editPhotoBtn.setBackgroundResource(R.drawable.gray_rounded_bg);
            editPhotoBtn.setTextColor(Color.parseColor("#999999"));
            editInfoBtn.setBackgroundResource(R.drawable.green_rounded_bg);
            editInfoBtn.setTextColor(Color.parseColor("#ffffff"));
            MainView.findViewById(R.id.Section_PhotoEdit).setVisibility(View.GONE);
            MainView.findViewById(R.id.Section_InfoEdit).setVisibility(View.VISIBLE);
        } else {
            title.setText("عکس کاربری");
            editPhotoBtn.setBackgroundResource(R.drawable.green_rounded_bg);
            editPhotoBtn.setTextColor(Color.parseColor("#ffffff"));
            editInfoBtn.setBackgroundResource(R.drawable.gray_rounded_bg);
            editInfoBtn.setTextColor(Color.parseColor("#999999"));
            MainView.findViewById(R.id.Section_PhotoEdit).setVisibility(View.VISIBLE);
            MainView.findViewById(R.id.Section_InfoEdit).setVisibility(View.GONE);
        }
    }


    //Get Data
    public void Proccessing(boolean isProcessing) {
        // true hides MainSection behind WattingSection while a request is in flight; false shows
        // MainSection again.
        if (isProcessing) {
            MainView.findViewById(R.id.MainSection).setVisibility(View.GONE);
            MainView.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        } else {
            MainView.findViewById(R.id.MainSection).setVisibility(View.VISIBLE);
            MainView.findViewById(R.id.WattingSection).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the seven form fields from the JSON keys login, fname, lname, email, card, sheba and
     * owner, then loads the avatar with 20-pixel rounded corners. Both failure callbacks show a
     * toast and reveal the form, which keeps whatever values it already held.
     */
    public void getData() {
        Proccessing(true);
        Api.getMyProfile(getActivity(), new OnGetJsonObject() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The phone field is filled from "login" but saveProfileInfo never sends it
                    // back.
                    eT_PhoneNum.setText(response.getString("login"));
                    eT_FName.setText(response.getString("fname"));
                    eT_LName.setText(response.getString("lname"));
                    eT_Email.setText(response.getString("email"));
                    eT_CardNum.setText(response.getString("card"));
                    eT_ShabaNum.setText(response.getString("sheba"));
                    eT_AccountName.setText(response.getString("owner"));

                    String avatarUrl = response.getString("avatar");
                    // An empty avatar URL skips Glide, so imgView keeps whatever it showed before.
                    // So does a page already left, whose getActivity() is null.
                    if (!avatarUrl.equals("") && getActivity() != null) {
                        Glide.with(getActivity()).load(avatarUrl)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                .into(imgView);
                    }
                    // The form is revealed only after every key has been read and the avatar load
                    // has been started.
                    Proccessing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                Proccessing(false);
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                Proccessing(false);
            }
        });
    }


    //Save Profile Info
    public void saveProfileInfo() {
        // Sends six of the seven fields; the phone number is read-only for this request.
        JSONObject object = new JSONObject();
        try {
            object.put("fname", eT_FName.getText());
            object.put("lname", eT_LName.getText());
            object.put("email", eT_Email.getText());
            object.put("sheba", eT_ShabaNum.getText());
            object.put("card", eT_CardNum.getText());
            object.put("owner", eT_AccountName.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The full name is saved locally before the request and stays saved even if the request
        // fails. It is stored as first name, one space, last name, so two empty fields store a
        // single space.
        MySharedPref.putSharedPrefString(getContext(), "fullName", eT_FName.getText() + " " + eT_LName.getText());
        // Every outcome puts the text button back in place of the progress view; only success also
        // reloads the data.
        Api.setMyProfile(getActivity(), object, new OnRotinCallBack() {
            @Override
            public void onSuccess() {
                MainView.findViewById(R.id.info_send_btn_TV).setVisibility(View.VISIBLE);
                MainView.findViewById(R.id.info_send_btn_SK).setVisibility(View.GONE);
                Utiles.showSuccessToastMessage(getActivity(), Gravity.BOTTOM, "بروزرسانی اطلاعات موفقیت آمیز بود");
                // Reloads the form from the server so it shows the stored values, not the typed
                // ones, unless the page was left meanwhile.
                if (getActivity() == null) return;
                getData();
                ((MainActivity) getActivity()).getUserProfile();
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                MainView.findViewById(R.id.info_send_btn_TV).setVisibility(View.VISIBLE);
                MainView.findViewById(R.id.info_send_btn_SK).setVisibility(View.GONE);
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                MainView.findViewById(R.id.info_send_btn_TV).setVisibility(View.VISIBLE);
                MainView.findViewById(R.id.info_send_btn_SK).setVisibility(View.GONE);
            }
        });
    }


    //Save Avatar
    public void saveAvatar() {
        // The listener is notified once a picture is chosen. Only fileName is used; the bitmap and
        // the height and width rates are just logged.
        ChossingPictureDialogFragment dlg = ChossingPictureDialogFragment.newInstance("takeProfilePhoto");
        dlg.setListener(new ChossingPictureDialogFragment.MyDialogListener() {
            @Override
            public void onFinishDialog(String fileName, Bitmap bitmapFile, int RATE_Height, int RATE_Width) {
                Log.d("onFinishDialog", fileName + " " + RATE_Height + ":" + RATE_Width);
                MainView.findViewById(R.id.send_btn_TV).setVisibility(View.GONE);
                MainView.findViewById(R.id.send_btn_SK).setVisibility(View.VISIBLE);
                // The progress view stays visible through both the upload and the profile update
                // that follows it; only their callbacks hide it again.
                uploadFile(fileName);
            }
        });
        dlg.show(getFragmentManager(), "ChossingPictureDialogFragment");
    }

    /**
     * Turns the path into a File through Utiles.getFile and uploads it. On success, the "file_url"
     * in the response becomes the new avatar value.
     */
    public void uploadFile(String Path) {
        Api.uploadFile(getActivity(), Utiles.getFile(Path), new OnSendToServer() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The button is not restored here; saveAvatarLinkInProfile's callbacks do that
                    // once the second request finishes.
                    saveAvatarLinkInProfile(response.getString("file_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                MainView.findViewById(R.id.send_btn_TV).setVisibility(View.VISIBLE);
                MainView.findViewById(R.id.send_btn_SK).setVisibility(View.GONE);
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                MainView.findViewById(R.id.send_btn_TV).setVisibility(View.VISIBLE);
                MainView.findViewById(R.id.send_btn_SK).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends a JSON body whose only key is "avatar", so only the avatar is changed on the server
     * and the form fields are left out.
     */
    public void saveAvatarLinkInProfile(String uploadLink) {
        JSONObject object = new JSONObject();
        try {
            object.put("avatar", uploadLink);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Api.setMyProfileAvatar(getActivity(), object, new OnRotinCallBack() {
            @Override
            public void onSuccess() {
                MainView.findViewById(R.id.send_btn_TV).setVisibility(View.VISIBLE);
                MainView.findViewById(R.id.send_btn_SK).setVisibility(View.GONE);
                Utiles.showSuccessToastMessage(getActivity(), Gravity.BOTTOM, "آپلود عکس موفقیت آمیز بود");
                // Reloads the profile so the new avatar URL goes through Glide and replaces the
                // old image, unless the page was left meanwhile.
                if (getActivity() == null) return;
                getData();
                ((MainActivity) getActivity()).getUserProfile();
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                // A failure here comes after a successful upload, so the file is on the server but
                // the profile still points to the old avatar.
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                MainView.findViewById(R.id.send_btn_TV).setVisibility(View.VISIBLE);
                MainView.findViewById(R.id.send_btn_SK).setVisibility(View.GONE);
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                MainView.findViewById(R.id.send_btn_TV).setVisibility(View.VISIBLE);
                MainView.findViewById(R.id.send_btn_SK).setVisibility(View.GONE);
            }
        });
    }


}
