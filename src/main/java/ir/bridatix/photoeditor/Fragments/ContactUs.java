/*
 * A contact screen whose buttons each open an outside app: an email chooser, a WhatsApp chat link,
 * the phone dialer, SMS, an Instagram profile and an Aparat page. onCreateView inflates the layout
 * and passes it to setUI. setUI looks up the buttons, rewrites the digits in three labels and
 * attaches a click listener to each button. The listeners share no state. Each builds its own
 * Intent and, where the target app may be missing, catches the failure and shows a toast or falls
 * back to a browser link.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.R;

public class ContactUs extends Fragment {
    /**
     * Button fields assigned in setUI; they stay null until onCreateView has run.
     */
    TextView btnContactUs_AdminEmail,btnContactUs_SupportEmail,btnContactUs_WhatsApp,btnContactUs_Tel,btnContactUs_SMS,btnContactUs_Instagram,btnContactUs_Aparat;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        setUI(view);

        return view;
    }



public void setUI(View view){
    btnContactUs_AdminEmail = view.findViewById(R.id.BtnContactAdminEmail);
    btnContactUs_SupportEmail = view.findViewById(R.id.BtnContactSupportEmail);
    btnContactUs_WhatsApp = view.findViewById(R.id.BtnContactWhatsApp);
    btnContactUs_Tel = view.findViewById(R.id.BtnContactTel);
    btnContactUs_SMS = view.findViewById(R.id.BtnContactSMSCenter);
    btnContactUs_Instagram = view.findViewById(R.id.BtnContactInstagram);
    btnContactUs_Aparat = view.findViewById(R.id.BtnContactAparat);

    // The labels' digits are converted through Utiles.englishToPersianNumber for display only. The
    // numbers that the intents actually use are the literals in the listeners below.
    btnContactUs_WhatsApp.setText(Utiles.englishToPersianNumber(btnContactUs_WhatsApp.getText().toString()));

    btnContactUs_Tel.setText(Utiles.englishToPersianNumber(btnContactUs_Tel.getText().toString()));

    btnContactUs_SMS.setText(Utiles.englishToPersianNumber(btnContactUs_SMS.getText().toString()));


    btnContactUs_AdminEmail.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent Email = new Intent(Intent.ACTION_SEND);
            // The "message/rfc822" type narrows ACTION_SEND to apps that handle email messages.
            Email.setType("message/rfc822");
            Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "admin@contact.example" });
            Email.putExtra(Intent.EXTRA_SUBJECT, "");

            try {
                // The chooser lets the user pick a mail app. If no app can take the intent,
                // ActivityNotFoundException is caught and an error toast is shown instead of the
                // screen crashing.
                startActivity(Intent.createChooser(Email, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, "هیچ نرم افزار ایمیلی برای ارسال ایمیل در گوشی شما نصب نمی باشد");
            }
        }
    });


    btnContactUs_SupportEmail.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same flow as the admin button, with a different recipient.
            Intent Email = new Intent(Intent.ACTION_SEND);
            Email.setType("message/rfc822");
            Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@contact.example" });
            Email.putExtra(Intent.EXTRA_SUBJECT, "");

            try {
                startActivity(Intent.createChooser(Email, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, "هیچ نرم افزار ایمیلی برای ارسال ایمیل در گوشی شما نصب نمی باشد");
            }

        }
    });

    btnContactUs_WhatsApp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phoneNumber = "+98 9000000000";

            String url = "https://api.whatsapp.com/send?phone=" + phoneNumber;

            try {
                // getPackageInfo serves only as an installed check: it throws
                // NameNotFoundException when the WhatsApp package is absent, so the link opens
                // only if that app is present.
                PackageManager pm = getActivity().getPackageManager();
                pm.getPackageInfo("com.whatsapp",PackageManager.GET_ACTIVITIES);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            } catch (PackageManager.NameNotFoundException e) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, "نرم افزار واتس آپ در گوشی شما نصب نمی باشد");
                e.printStackTrace();
            }

        }
    });
    btnContactUs_Tel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ACTION_DIAL only fills in the number in the dialer; the user still places the call,
            // so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:01300000000"));
            startActivity(intent);
        }
    });
    btnContactUs_SMS.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Using the "sms" scheme with the number as the scheme-specific part opens a messaging
            // app addressed to that number.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "10009000000000", null)));
        }
    });
    btnContactUs_Instagram.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Uri uri = Uri.parse("http://instagram.com/_u/example_account");
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the Instagram app package opens the profile inside that
            // app. When the app is missing, startActivity throws, and the catch retries with a web
            // address and no package so a browser can handle it.
            instagramIntent.setPackage("com.instagram.android");

            try {
                startActivity(instagramIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/xxx")));
            }
        }
    });
    btnContactUs_Aparat.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The link opens in whatever app handles http. Unlike the email and Instagram buttons,
            // this listener catches no exception.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.aparat.com/example_account"));
            startActivity(intent);
        }
    });
}

}
