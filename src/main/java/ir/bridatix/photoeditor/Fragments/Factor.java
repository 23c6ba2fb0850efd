/*
 * Shows a payment invoice and lets the user apply a discount code, pick the wallet or a gateway,
 * and start payment. newInstance stores either an order id or a JSON array of pending factors, and
 * onCreateView reads it back before setUI binds the views, wires the listeners and calls getData.
 * getData fills the number, price and payable amount from the first pending factor and sets
 * FactorOrderID, userBalance and userShouldPay, which setOffToken, changePaymentmethod and Payment
 * rely on. After a discount code is accepted, getData runs again to show the new amounts. Payment
 * sends the chosen gateway code with the factor id and opens the payment URL that comes back.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.suke.widget.SwitchButton;

import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnRotinCallBack;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Factor extends Fragment {

    View view;
    String type;
    /**
     * Order id for the server lookup. In pending-factor mode it is overwritten with the factor's
     * track_id, so the reload after a discount can query that order.
     */
    String orderID = "";
    /**
     * JSON array text of pending factors, of which only the first element is read. The default
     * "[]" means nothing is displayed.
     */
    String PendingFactor = "[]";
    TextView factorNumber;
    TextView factorPrice;
    SwitchButton factorCheck;
    EditText factorOffCode;
    TextView factorOffCodeBTN;
    TextView factorPaymentPrice;
    LinearLayout factorPaymentMethodOne;
    LinearLayout factorPaymentMethodTwo;
    LinearLayout factorPaymentMethodThree;
    CircularProgressButton factorPaymentBTN;
    String getwaysKESHAVARZI = "asan";
    String getwaysMELAT = "parsian";
    String getwaysWALLET = "wallet";
    /**
     * Gateway code sent to setFactorPurchase. It starts as the wallet and is changed only by
     * changePaymentmethod.
     */
    String selectedPaymentMethod = getwaysWALLET;
    /**
     * Id of the displayed factor, set by getData. It is sent with discount codes and purchases, so
     * getData must have filled it first. In pending-factor mode a non-empty value makes the next
     * getData reload from the server.
     */
    String FactorOrderID = "";

    /**
     * Balance and payable amount from the last getData, compared by changePaymentmethod. Both
     * start at zero, so the wallet is allowed until data arrives.
     */
    long userBalance = 0;
    long userShouldPay = 0;

    /**
     * Type 0 stores key as an order id; any other value stores it as a pending-factors JSON
     * string. The argument that is not stored falls back to its default in onCreateView.
     */
    public static Factor newInstance(int type, String key) {
        Factor fragment = new Factor();
        Bundle bundle = new Bundle();
        if (type == 0) {
            bundle.putString("TYPE", "orderID");
            bundle.putString("orderID", key);
        } else {
            bundle.putString("TYPE", "PendingFactor");
            bundle.putString("PendingFactor", key);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_factor, container, false);
        // getArguments() is used without a null check, so the fragment must be built through
        // newInstance.
        type = getArguments().getString("TYPE", "orderID");
        orderID = getArguments().getString("orderID", "");
        PendingFactor = getArguments().getString("PendingFactor", "[]");
        setUI(view);
        return view;
    }

    /**
     * The discount field and its apply button start hidden and stay hidden until the switch is
     * turned on.
     */
    private void setUI(View view) {
        factorNumber = view.findViewById(R.id.factorNumber_main);
        factorPrice = view.findViewById(R.id.factorPrice_Main);
        factorCheck = view.findViewById(R.id.factorOff_check);
        factorOffCode = view.findViewById(R.id.factorOff_et);
        factorOffCodeBTN = view.findViewById(R.id.factorOff_exec_btn);
        factorPaymentPrice = view.findViewById(R.id.factorPaymentPrice_Main);
        factorPaymentBTN = view.findViewById(R.id.factor_payment_btn);

        factorOffCode.setVisibility(View.GONE);
        factorOffCodeBTN.setVisibility(View.GONE);
        factorOffCodeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while an accepted code is shown, so clicks then do
                // nothing.
                if (factorOffCodeBTN.isEnabled())
                    setOffToken();
            }
        });


        factorPaymentMethodOne = view.findViewById(R.id.factorPaymentMethod_1);
        factorPaymentMethodOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 is the wallet; changePaymentmethod may turn it into the gateway when the
                // balance is too low.
                changePaymentmethod(0);
            }
        });

        factorPaymentMethodTwo = view.findViewById(R.id.factorPaymentMethod_2);
        factorPaymentMethodTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        factorPaymentMethodThree = view.findViewById(R.id.factorPaymentMethod_3);
        factorPaymentMethodThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePaymentmethod(2);
            }
        });

        factorCheck.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Always passes an empty code, so turning the switch on shows an editable field
                // and an enabled apply button, and turning it off hides both.
                needDisconts("");
            }
        });

        factorPaymentBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner starts here and is ended by Payment's callbacks: the done animation
                // on success, a revert on failure or with no connection.
                factorPaymentBTN.startAnimation();
                Payment();
            }
        });

        getData();
    }

    /**
     * A non-empty code means the server already applied it, so the field shows it read-only and
     * the apply button is hidden and disabled.
     */
    private void needDisconts(String discont) {
        if (factorCheck.isChecked()) {
            factorOffCode.setVisibility(View.VISIBLE);
            if (!discont.equals("")) {
                factorOffCode.setText(discont);
                factorOffCode.setEnabled(false);
                factorOffCodeBTN.setVisibility(View.INVISIBLE);
                factorOffCodeBTN.setEnabled(false);
            } else {
                factorOffCodeBTN.setVisibility(View.VISIBLE);
                factorOffCodeBTN.setEnabled(true);
            }
        } else {
            factorOffCode.setVisibility(View.GONE);
            factorOffCodeBTN.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a branch from type and FactorOrderID. Order mode always fetches from the server.
     * Pending mode reloads from the server only while FactorOrderID is set, which is after a first
     * load, and otherwise parses PendingFactor locally.
     */
    private void getData() {
        if (type.equals("orderID")) {
            Proccessing(true);
            Api.getOrderDetails(getActivity(), orderID, new OnGetJsonObject() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Views are filled only when status_en is "payment"; any other status just
                        // hides the waiting section and leaves them empty.
                        if (response.getString("status_en").equals("payment")) {
                            JSONArray Factors = response.getJSONArray("pending_factors");
                            // Only the first pending factor is used. An empty array makes
                            // getJSONObject throw JSONException, which the catch below handles by
                            // hiding the waiting section.
                            JSONObject factor = Factors.getJSONObject(0);
                            FactorOrderID = factor.getString("id");
                            factorNumber.setText(Utiles.englishToPersianNumber(factor.getString("track_id")));
                            // Amounts are read as long values, formatted without decimals, then
                            // shown with Persian digits.
                            factorPrice.setText(Utiles.englishToPersianNumber(Utiles.doubleToStringNoDecimal(factor.getLong("main_amount"))));
                            factorPaymentPrice.setText(Utiles.englishToPersianNumber(Utiles.doubleToStringNoDecimal(factor.getLong("pay_amount"))));
                            // Here the balance comes from the top level of the response, while the
                            // local-parse path reads it from the factor object.
                            userBalance = response.getLong("user_balance");
                            userShouldPay = factor.getLong("pay_amount");
                            // For example, a balance of 5000 with 12000 payable switches the
                            // selection to the gateway ("parsian") before the user chooses
                            // anything.
                            if (userBalance < userShouldPay) {
                                changePaymentmethod(2);
                            }

                            JSONArray disconts = factor.getJSONArray("discounts");

                            // An already applied discount turns the switch on and shows its code
                            // locked.
                            if (disconts.length() > 0) {
                                factorCheck.setChecked(true);
                                needDisconts(disconts.getJSONObject(0).getString("code"));
                            }
                        }

                        Proccessing(false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Proccessing(false);
                    }
                }

                @Override
                public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                    Proccessing(false);
                    Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                }

                @Override
                public void onNoInternetConnection() {
                    Proccessing(false);
                    Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                }
            });
        } else if (!FactorOrderID.isEmpty()) {
            // After a discount code, the invoice is read again as the server now holds it, from
            // the pending factors of its order (whose id is the factor's track id).
            Api.getOrderDetails(getActivity(), orderID, new OnGetJsonObject() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // On a parse error PendingFactor keeps its old text, so the re-parse below
                        // shows the previous amounts.
                        PendingFactor = response.getJSONArray("pending_factors").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Clearing the id before the recursive call sends it to the local-parse branch
                    // instead of back here.
                    FactorOrderID = "";
                    getData();
                    // Hides the waiting section that setOffToken showed.
                    Proccessing(false);
                }

                @Override
                public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                    Proccessing(false);
                    Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                }

                @Override
                public void onNoInternetConnection() {
                    Proccessing(false);
                    Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                }
            });
        } else {
            // This path parses the string locally without a request, so the waiting section is
            // not shown on the first load.
            try {
                JSONArray factors = new JSONArray(PendingFactor);
                // An empty array, such as the default "[]", leaves every view blank and
                // FactorOrderID empty.
                if (factors.length() > 0) {
                    JSONObject factor = factors.getJSONObject(0);
                    FactorOrderID = factor.getString("id");
                    // Keeps the track id as orderID so the reload after a discount can query this
                    // order.
                    orderID = factor.getString("track_id");
                    factorNumber.setText(Utiles.englishToPersianNumber(factor.getString("track_id")));
                    factorPrice.setText(Utiles.englishToPersianNumber(Utiles.doubleToStringNoDecimal(factor.getLong("main_amount"))));
                    factorPaymentPrice.setText(Utiles.englishToPersianNumber(Utiles.doubleToStringNoDecimal(factor.getLong("pay_amount"))));
                    userBalance = factor.getLong("user_balance");
                    userShouldPay = factor.getLong("pay_amount");
                    if (userBalance < userShouldPay) {
                        changePaymentmethod(2);
                    }

                    JSONArray disconts = factor.getJSONArray("discounts");

                    if (disconts.length() > 0) {
                        factorCheck.setChecked(true);
                        needDisconts(disconts.getJSONObject(0).getString("code"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the field is empty. On success getData reloads the factor and shows the
     * code locked. On failure the waiting section is hidden and an error is shown, and the code
     * stays editable.
     */
    private void setOffToken() {
        if (!factorOffCode.getText().toString().equals("")) {
            Proccessing(true);
            Api.setOffTokenCode(getActivity(), factorOffCode.getText().toString(), FactorOrderID, new OnRotinCallBack() {
                @Override
                public void onSuccess() {
                    getData();
                }

                @Override
                public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                    Proccessing(false);
                    Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                }

                @Override
                public void onNoInternetConnection() {
                    Proccessing(false);
                    Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                }
            });
        }
    }

    private void Payment() {
        // selectedPaymentMethod and FactorOrderID are read when the request is made, so the method
        // highlighted at the moment of tapping is the one sent.
        Api.setFactorPurchase(getActivity(), selectedPaymentMethod, FactorOrderID, new OnGetJsonObject() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Ends the spinner with a check icon in the primary colour before handing off
                    // to the payment page.
                    factorPaymentBTN.doneLoadingAnimation(getActivity().getResources().getColor(R.color.colorPrimary), BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_done_white_48dp));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // payment_url is opened with ACTION_VIEW, which passes the payment to an
                    // external app. A missing key is only logged.
                    intent.setData(Uri.parse(response.getString("payment_url")));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                factorPaymentBTN.revertAnimation();
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                factorPaymentBTN.revertAnimation();
            }
        });
    }

    /**
     * Swaps between the content and waiting sections. Each request started by getData or
     * setOffToken ends by calling this with false.
     */
    public void Proccessing(boolean isProcessing) {
        if (isProcessing) {
            view.findViewById(R.id.MainSection).setVisibility(View.GONE);
            view.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.MainSection).setVisibility(View.VISIBLE);
            view.findViewById(R.id.WattingSection).setVisibility(View.GONE);
        }
    }


    /**
     * Clears both highlights, then selects one method. A value other than 0 or 2 leaves both
     * unhighlighted and selectedPaymentMethod unchanged.
     */
    public void changePaymentmethod(int whichItem) {
        factorPaymentMethodOne.setBackgroundResource(R.drawable.gray_rounded_payment_method_unselect);
        factorPaymentMethodThree.setBackgroundResource(R.drawable.gray_rounded_payment_method_unselect);
        // Wallet cannot cover the amount, so fall back to the bank gateway
        if (whichItem == 0 && userBalance < userShouldPay) {
            Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, "کیف پول شما موجودی کافی ندارد");
            // The replaced index goes through the same switch, so item three is highlighted and
            // "parsian" is sent.
            whichItem = 2;
        }
        switch (whichItem) {
            case 0:
                selectedPaymentMethod = getwaysWALLET;
                factorPaymentMethodOne.setBackgroundResource(R.drawable.gray_rounded_payment_method_select);
                break;
            case 2:
                selectedPaymentMethod = getwaysMELAT;
                factorPaymentMethodThree.setBackgroundResource(R.drawable.gray_rounded_payment_method_select);
                break;
        }
    }

}
