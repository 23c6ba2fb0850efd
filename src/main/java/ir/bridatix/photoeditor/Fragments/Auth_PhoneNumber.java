/*
 * Collects a mobile number and, once the terms box is checked, submits it to
 * Api.authenticationPhoneNumber, then tells the hosting activity through OnListener. The submit
 * button's spinner doubles as the busy flag: a click is ignored while it is visible, and the
 * failure and no-connection callbacks hide it and show the button text again. onAttach requires
 * the host to implement OnListener, and onDetach drops the listener so a late success does not
 * reach a detached host.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.SpinKitView;

import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnRotinCallBack;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.R;

public class Auth_PhoneNumber extends Fragment {

    private EditText phoneNumber;
    private SpinKitView submitBtnWaiting;
    private RelativeLayout submitBtn;
    private TextView submitBtnText;

    private TextView term1_label;
    private TextView term2_label;
    private TextView term3_label;
    private CheckBox term_checkbox;

    private OnListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth__phone_number, container, false);
        setViewItem(view);
        return view;
    }

    private void setViewItem(View v){
        phoneNumber = v.findViewById(R.id.login_fragment_get_mobile_input_value);
        submitBtn = v.findViewById(R.id.login_fragment_get_code_submit_btn);
        submitBtnText = v.findViewById(R.id.login_fragment_get_code_submit_btn_text);
        submitBtnWaiting = v.findViewById(R.id.login_fragment_get_code_submit_btn_waiting);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A GONE spinner means no request is running, so repeated taps while waiting send
                // no second request.
                if (submitBtnWaiting.getVisibility() == View.GONE){
                    // The number is checked before the terms box, so an invalid number reports its
                    // error even when the terms are unchecked.
                    if(Utiles.mobileNumberValidation(phoneNumber.getText().toString().trim())){
                        if (term_checkbox.isChecked()) {
                            submitBtnText.setVisibility(View.GONE);
                            submitBtnWaiting.setVisibility(View.VISIBLE);
                            sendSMS();
                        }
                        else
                            Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, "شما قوانین حارک را نپذیرفته اید.");
                    }
                    else
                    {
                        Utiles.showErrorToastMessage(getActivity(),Gravity.BOTTOM,"شماره موبایل وارد شده معتبر نمی\u200cباشد");
                        submitBtnText.setVisibility(View.VISIBLE);
                        submitBtnWaiting.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The submit listener reads term_checkbox only on click, after setViewItem has returned
        // and this field is set.
        term_checkbox=v.findViewById(R.id.term_checkbox);

        term1_label=v.findViewById(R.id.term1_label);
        term1_label.setOnClickListener(new View.OnClickListener() {
            // The first and third labels toggle the checkbox, so tapping their text acts like
            // tapping the box; the second label opens TermsDialogFragment instead.
            @Override
            public void onClick(View view) {term_checkbox.toggle();}
        });

        term2_label=v.findViewById(R.id.term2_label);
        term2_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms in a dialog without changing the checkbox.
                TermsDialogFragment dialogFragment = new TermsDialogFragment();
                dialogFragment.show(getFragmentManager(), "TermsDialogFragment");
            }
        });

        term3_label=v.findViewById(R.id.term3_label);
        term3_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {term_checkbox.toggle();}
        });

    }

    private void sendSMS(){
        Api.authenticationPhoneNumber(getActivity(), phoneNumber.getText().toString(), new OnRotinCallBack() {
            @Override
            public void onSuccess() {
                // On success the spinner stays shown; mListener is null after onDetach, so a reply
                // that arrives later is dropped.
                if (mListener != null) mListener.onSMSSuccessSended();
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String Msg) {
                // Shows the Msg argument from the callback rather than ErrorString.
                Utiles.showErrorToastMessage(getActivity(),Gravity.BOTTOM,Msg);
                submitBtnText.setVisibility(View.VISIBLE);
                submitBtnWaiting.setVisibility(View.GONE);
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(),Gravity.BOTTOM);
                submitBtnText.setVisibility(View.VISIBLE);
                submitBtnWaiting.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnListener fails at attach time with a RuntimeException,
        // before any request can be made.
        if (context instanceof OnListener) {
            mListener = (OnListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity and called only from the success callback of sendSMS.
     */
    public interface OnListener {
        void onSMSSuccessSended();
    }
}
