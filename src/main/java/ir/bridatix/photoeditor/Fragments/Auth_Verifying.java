/*
 * Lets the user type a verification code, checks it against the mobile number stored in shared
 * preferences through Api.authenticationVerificationPhoneNumber, and tells the host activity
 * through OnListener when the check passes. Binding the views in setViewItem also starts a
 * two-minute countdown. Only when that countdown ends does showTimer enable the resend link, and a
 * successful resend starts a fresh countdown. processing swaps the submit label for a spinner
 * while a request runs. The host must implement OnListener, since onAttach throws otherwise.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.SpinKitView;

import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.DeviceStatus;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnRotinCallBack;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.R;

public class Auth_Verifying extends Fragment {
    private String code ;
    private EditText codeInput;
    private RelativeLayout validateCodeBtn;
    private TextView validateCodeBtnText;
    private SpinKitView validateCodeBtnWaiting;
    private TextView timer;
    private TextView resend;
    /**
     * Holds the timer from the latest showTimer call; each call overwrites it with a newly started
     * timer.
     */
    private CountDownTimer countDownTimer;

    public Auth_Verifying() {
        // Required empty public constructor
    }

    /**
     * Set to the host in onAttach and back to null in onDetach, so a success that arrives after
     * detach is dropped by the null check in onSuccess.
     */
    private OnListener mListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_auth__verifying, container, false);
        setViewItem(mainView);
        return mainView;
    }


    /**
     * Everything is bound only while an activity is attached; if getActivity() is null, no view or
     * listener is set and the countdown never starts.
     */
    private void setViewItem(View mainView) {
        if (getActivity() != null) {
            codeInput = mainView.findViewById(R.id.code_validation_fragment_get_code_input_value);
            validateCodeBtn = mainView.findViewById(R.id.code_validation_fragment_submit_btn);
            validateCodeBtnText = mainView.findViewById(R.id.code_validation_fragment_submit_btn_text);
            validateCodeBtnWaiting = mainView.findViewById(R.id.code_validation_fragment_submit_btn_waiting);

            validateCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty field stops here with an error toast and no network call. Any
                    // non-empty text is sent as is, with no length or digit check.
                    code = codeInput.getText().toString();
                    if (!code.isEmpty()) {
                        if (getActivity() != null) {
                            // Connectivity is checked before anything else, so an offline device
                            // gets the no-internet toast without the spinner ever showing.
                            if (DeviceStatus.getInstance(getActivity()).isOnline()) {
                                // The spinner stays until a failure or no-internet callback calls
                                // processing(false); the success path does not reset it and only
                                // notifies the listener.
                                processing(true);
                                Api.authenticationVerificationPhoneNumber(getActivity(),
                                        MySharedPref.getSharedPrefString(getActivity(), "mobile_number"),
                                        code, new OnRotinCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        if (mListener != null) mListener.onVerifyingSucceed();
                                    }

                                    @Override
                                    public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                                        Utiles.showErrorToastMessage(getActivity(),
                                                Gravity.BOTTOM , ErrorMessage);
                                        processing(false);
                                    }

                                    @Override
                                    public void onNoInternetConnection() {
                                        Utiles.showNoInternetToastMessage(getActivity(),
                                                Gravity.BOTTOM);
                                        processing(false);
                                    }
                                });
                            } else {
                                Utiles.showNoInternetToastMessage(getActivity(),
                                        Gravity.BOTTOM);
                                return;
                            }
                        }
                    } else {
                        Utiles.showErrorToastMessage(getActivity(),
                                Gravity.BOTTOM , "لطفا کد دریافت شده را وارد نمایید");
                        return;
                    }
                }
            });

            // The countdown starts as soon as the timer view is bound, so the resend link stays
            // unusable for the first two minutes on screen.
            timer = mainView.findViewById(R.id.code_validation_timer);
            showTimer();

            resend = mainView.findViewById(R.id.code_validation_request_resend_btn);
            resend.setEnabled(false);
            resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Disabling the link first stops repeated taps from sending several resend
                    // requests while one is pending.
                    resend.setEnabled(false);
                    resend.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                    resend.setText("در حال درخواست ارسال مجدد کد...");

                    Api.authenticationPhoneNumber(getActivity(),
                            MySharedPref.getSharedPrefString(getActivity(), "mobile_number"),new OnRotinCallBack() {
                                @Override
                                public void onSuccess() {
                                    // After a successful resend the link stays disabled and the
                                    // timer is shown again, so the user must wait through another
                                    // full countdown.
                                    resend.setTextColor(resend.getResources().getColor(R.color.colorPrimaryLight));
                                    resend.setEnabled(false);
                                    resend.setText("ارسال مجدد کد");

                                    Utiles.showSuccessToastMessage(getActivity(),
                                            Gravity.BOTTOM , "کد جدید ارسال شد");

                                    timer.setVisibility(View.VISIBLE);
                                    showTimer();
                                }

                                @Override
                                public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                                    // On failure or with no connection the link is re-enabled in
                                    // the primary color, so the user can retry at once without
                                    // waiting for a countdown.
                                    resend.setTextColor(resend.getResources().getColor(R.color.colorPrimary));
                                    resend.setEnabled(true);
                                    resend.setText("ارسال مجدد کد");

                                    Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,
                                            ErrorMessage);
                                }

                                @Override
                                public void onNoInternetConnection() {
                                    resend.setTextColor(resend.getResources().getColor(R.color.colorPrimary));
                                    resend.setEnabled(true);
                                    resend.setText("ارسال مجدد کد");

                                    Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                                }
                            });
                }
            });
        }
    }

    private void showTimer() {
        // Runs for 120000 ms and ticks every 1000 ms; onFinish is the only place that enables
        // resend.
        countDownTimer = new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Ticks and the finish callback can arrive after the fragment is detached; the
                // getActivity() check skips view and resource access in that case.
                if (getActivity() != null) {
                    // 60000 = 1 minute.
                    long seconds = (millisUntilFinished / 1000);
                    // Splits the remaining time into minutes and seconds. For example, 65400 ms
                    // gives 65 s, which is minute 1 and second 5.
                    long minutes = seconds / 60;
                    seconds = seconds - (minutes * 60);
                    // Pads single-digit seconds, so the example reads 1:05 before
                    // Utiles.englishToPersianNumber converts it for display.
                    String secondsString = (seconds > 9) ? String.valueOf(seconds) :
                            "0" + String.valueOf(seconds);
                    timer.setText(Utiles.englishToPersianNumber(minutes +
                            ":" + secondsString));
                }
            }

            public void onFinish() {
                if (getActivity() != null) {
                    // Hides the countdown, turns the link to the primary color and enables it,
                    // then pulses it once for one second.
                    timer.setVisibility(View.GONE);
                    resend.setTextColor(getResources().getColor(R.color.colorPrimary));
                    resend.setEnabled(true);

                    YoYo.with(Techniques.Pulse)
                            .duration(1000)
                            .playOn(resend);
                }
            }
        }.start();
    }

    /**
     * Shows either the spinner or the button label, never both.
     */
    private void processing(boolean isProcessing) {
        if (isProcessing) {
            validateCodeBtnWaiting.setVisibility(View.VISIBLE);
            validateCodeBtnText.setVisibility(View.GONE);
        } else {
            validateCodeBtnWaiting.setVisibility(View.GONE);
            validateCodeBtnText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast happens once here, so later callbacks can use mListener without checking the
        // host type; a host without OnListener fails at attach time.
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
     * The hosting activity implements this to learn that the code was accepted.
     */
    public interface OnListener {
        void onVerifyingSucceed();
    }
}
