/*
 * Hosts the sign-in pages in one frame: a phone number page and a verification page, each pushed
 * onto the fragment back stack with its tag mirrored in subPage_Tags. The pages report back
 * through the two OnListener callbacks: a sent SMS pushes the verification page, and a successful
 * verification fetches the profile, stores the name and login flag in shared preferences, and
 * moves on to MainActivity. Back presses pop one page at a time and close the activity from the
 * first page. subPage_Tags must stay in step with the back stack, so pages are pushed through
 * MakeNewFragment and removed through BackToLastFragmentWithLoadInfo.
 */
package ir.bridatix.photoeditor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ir.bridatix.photoeditor.Fragments.Auth_PhoneNumber;
import ir.bridatix.photoeditor.Fragments.Auth_Verifying;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Authentication extends AppCompatActivity implements Auth_PhoneNumber.OnListener, Auth_Verifying.OnListener {

    String homeArticles = "";
    String homeMainPage = "";
    List<String> subPage_Tags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        setContentView(R.layout.activity_authentication);

        // A re-created activity gets its pages back from the fragment manager, so their tags are
        // read back from its back stack and nothing is pushed again.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++)
            subPage_Tags.add(getSupportFragmentManager().getBackStackEntryAt(i).getName());
        if (subPage_Tags.size() == 0) {
            MakeNewFragment("AuthPhoneNumber", "", new Auth_PhoneNumber());

            Log.d("Moni", "__" + MySharedPref.getSharedPrefString(Authentication.this, "mobile_number"));
            // A stored mobile number means the SMS step was done before, so the verification page
            // goes on top of the phone page and back still returns to number entry.
            if (!MySharedPref.getSharedPrefString(Authentication.this, "mobile_number").isEmpty()) {
                MakeNewFragment("AuthVerifying", "", new Auth_Verifying());
            }

        }

    }

    private void switchMainFragment(Fragment fr, String Tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Slide animations are set for both the forward replace and the reverse pop.
        ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        ft.replace(R.id.Authentication_MainFrame, fr, Tag);
        // The back stack entry is named with the same tag, which is what lets onCreate rebuild
        // subPage_Tags from the entry names after re-creation.
        ft.addToBackStack(Tag);
        ft.commit();
    }

    public void MakeNewFragment(String FragTag, String Title, Fragment fragment) {
        if (subPage_Tags.size() > 0) {
            // A push is skipped when the top tag contains FragTag, so a repeat call for the page
            // already shown, such as a second onSMSSuccessSended while "AuthVerifying" is on top,
            // adds nothing. The check is a substring match, not equality.
            if (!subPage_Tags.get(subPage_Tags.size() - 1).contains(FragTag)) {
                subPage_Tags.add(FragTag);
                switchMainFragment(fragment, FragTag);
            }
        } else {
            subPage_Tags.add(FragTag);
            switchMainFragment(fragment, FragTag);
        }
    }

    public void BackToLastFragmentWithLoadInfo() {
        Log.d("SubPageSize", String.valueOf(subPage_Tags.size()));
        // With two or more pages, the top one is popped and its tag is dropped in the same step;
        // with one left, the default back handling runs and finish() closes the activity either
        // way.
        if (subPage_Tags.size() > 1) {
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStack();
            subPage_Tags.remove(subPage_Tags.size() - 1);
        } else {
            super.onBackPressed();
            finish();
            Log.d("onBackPressed", "pressed");
        }
    }


    @Override
    public void onSMSSuccessSended() {
        MakeNewFragment("AuthVerifying", "", new Auth_Verifying());
    }

    @Override
    public void onVerifyingSucceed() {
        Api.getMyProfile(Authentication.this, new OnGetJsonObject() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The full name is first and last name joined by one space, e.g. "A" and "B"
                    // give "A B"; if either field is missing, the JSONException skips storing,
                    // login and navigation, so the user stays here.
                    String name = response.getString("fname") + " " + response.getString("lname");
                    MySharedPref.putSharedPrefString(Authentication.this, "fullName", name);
                    // islogin is set to 1 before MainActivity starts, and finish() removes this
                    // activity so back from MainActivity doesn't return to sign-in.
                    MySharedPref.putSharedPrefInt(Authentication.this, "islogin", 1);
                    Intent intent = new Intent(Authentication.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoInternetConnection() {

            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        BackToLastFragmentWithLoadInfo();
    }

}
