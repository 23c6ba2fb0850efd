/*
 * Shows a user's wallet screen: the fragment inflates its layout, wires three tab buttons that
 * switch between a transaction list, a withdrawal request form and a charge form, and then loads
 * wallet data from the server. getData fetches the item list plus balance and minimum withdrawal
 * as strings. It stores both as numbers for the withdrawal check and displays them divided by ten.
 * The withdrawal and charge buttons read a whole-number amount, hide their button while the Api
 * call runs, and restore it in every callback. Proccessing and all callbacks reach views through
 * the view field, so onCreateView must assign it before setUI runs.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.Adapters.RVMyWalletListAdapter;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetWalletList;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnRotinCallBack;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.WalletItem;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the wallet list state and the two amounts that the withdrawal button checks
 * against.
 */
public class MyWallet extends Fragment {
    /**
     * Root of the inflated layout; Proccessing and every Api callback look their views up through
     * this field rather than a parameter.
     */
    View view;
    RecyclerView myWalletListRV;
    RVMyWalletListAdapter myWalletListAdapter;
    /**
     * This same list object is handed to the adapter in setUI, and getData clears and refills it
     * instead of assigning a new list.
     */
    List<WalletItem> myWalletList = new ArrayList<>();
    LinearLayout myWalletNoContentSec;
    /**
     * Balance and minimum withdrawal in the units the server sends, unscaled. Both stay 0 until
     * getData succeeds, so before then 0 <= 0 holds and the withdrawal button only shows its error
     * toast.
     */
    Long Balance = 0L;
    Long MinWithdrawal = 0L;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate (R.layout.fragment_my_wallet , container , false);
        // The field is assigned first because setUI ends with getData, whose Proccessing(true)
        // reads this.view.
        setUI(view);
        return view;
    }

    public void setUI(final View view) {
        this.myWalletNoContentSec = view.findViewById(R.id.MyWallet_NoContentSec);
        this.myWalletListRV = view.findViewById(R.id.MyWallet_RV);
        this.myWalletListRV.setLayoutManager(new LinearLayoutManager(getActivity() , RecyclerView.VERTICAL , false));
        this.myWalletListAdapter = new RVMyWalletListAdapter(getActivity(), this.myWalletList, new RVMyWalletListAdapter.MyAdapterCallback() {
            @Override
            public void Clicked(WalletItem item) {
            }
        });
        this.myWalletListRV.setAdapter(this.myWalletListAdapter);

        // All three tab listeners follow one pattern: the tapped button gets the green background
        // with white text, the other two get grey with #999999 text, and only the matching section
        // becomes VISIBLE while the other two are GONE. The list tab pairs with
        // TrackOrders_Section_List.
        view.findViewById(R.id.MyWallet_btnList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.MyWallet_btnList).setBackgroundResource(R.drawable.green_rounded_bg);
                ((TextView)view.findViewById(R.id.MyWallet_btnList)).setTextColor(Color.parseColor("#FFFFFF"));
                view.findViewById(R.id.MyWallet_btnRequestMoney).setBackgroundResource(R.drawable.gray_rounded_bg);
                ((TextView)view.findViewById(R.id.MyWallet_btnRequestMoney)).setTextColor(Color.parseColor("#999999"));
                view.findViewById(R.id.MyWallet_btnCharge).setBackgroundResource(R.drawable.gray_rounded_bg);
                ((TextView)view.findViewById(R.id.MyWallet_btnCharge)).setTextColor(Color.parseColor("#999999"));

                view.findViewById(R.id.TrackOrders_Section_List).setVisibility(View.VISIBLE);
                view.findViewById(R.id.TrackOrders_Section_MoneyRequest).setVisibility(View.GONE);
                view.findViewById(R.id.TrackOrders_Section_Charge).setVisibility(View.GONE);
            }
        });
        // Request-money tab highlights itself and shows only TrackOrders_Section_MoneyRequest.
        view.findViewById(R.id.MyWallet_btnRequestMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.MyWallet_btnList).setBackgroundResource(R.drawable.gray_rounded_bg);
                ((TextView)view.findViewById(R.id.MyWallet_btnList)).setTextColor(Color.parseColor("#999999"));
                view.findViewById(R.id.MyWallet_btnRequestMoney).setBackgroundResource(R.drawable.green_rounded_bg);
                ((TextView)view.findViewById(R.id.MyWallet_btnRequestMoney)).setTextColor(Color.parseColor("#FFFFFF"));
                view.findViewById(R.id.MyWallet_btnCharge).setBackgroundResource(R.drawable.gray_rounded_bg);
                ((TextView)view.findViewById(R.id.MyWallet_btnCharge)).setTextColor(Color.parseColor("#999999"));

                view.findViewById(R.id.TrackOrders_Section_List).setVisibility(View.GONE);
                view.findViewById(R.id.TrackOrders_Section_MoneyRequest).setVisibility(View.VISIBLE);
                view.findViewById(R.id.TrackOrders_Section_Charge).setVisibility(View.GONE);
            }
        });
        // Charge tab highlights itself and shows only TrackOrders_Section_Charge.
        view.findViewById(R.id.MyWallet_btnCharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.MyWallet_btnList).setBackgroundResource(R.drawable.gray_rounded_bg);
                ((TextView)view.findViewById(R.id.MyWallet_btnList)).setTextColor(Color.parseColor("#999999"));
                view.findViewById(R.id.MyWallet_btnRequestMoney).setBackgroundResource(R.drawable.gray_rounded_bg);
                ((TextView)view.findViewById(R.id.MyWallet_btnRequestMoney)).setTextColor(Color.parseColor("#999999"));
                view.findViewById(R.id.MyWallet_btnCharge).setBackgroundResource(R.drawable.green_rounded_bg);
                ((TextView)view.findViewById(R.id.MyWallet_btnCharge)).setTextColor(Color.parseColor("#FFFFFF"));

                view.findViewById(R.id.TrackOrders_Section_List).setVisibility(View.GONE);
                view.findViewById(R.id.TrackOrders_Section_MoneyRequest).setVisibility(View.GONE);
                view.findViewById(R.id.TrackOrders_Section_Charge).setVisibility(View.VISIBLE);
            }
        });

        view.findViewById(R.id.MyWallet_MoneyRequest_btn_TV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gate compares the raw server amounts and also refuses equality: with Balance
                // 50000 and MinWithdrawal 50000 the error toast is shown and no request is sent.
                if(Balance <= MinWithdrawal){
                    Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, "مقدار موجودی شما از حداقل وجه قابل برداشت کمتر است");
                }else {

                    EditText price_ET = view.findViewById(R.id.MyWallet_MoneyRequest_Price_ET);
                    // An empty field leaves price at 0, so the check below skips the request
                    // without any message. For input "20000" price becomes 20000 and is passed to
                    // Api.setWithDrawal unchanged, not multiplied by ten.
                    Long price = 0L;
                    if (!price_ET.getText().toString().equals("")) {
                        price = Long.valueOf(price_ET.getText().toString());
                    }
                    if (price > 0) {

                        // The hidden button cannot be tapped again while the _SK view is showing,
                        // and each of the three callbacks below swaps them back.
                        view.findViewById(R.id.MyWallet_MoneyRequest_btn_TV).setVisibility(View.GONE);
                        view.findViewById(R.id.MyWallet_MoneyRequest_btn_SK).setVisibility(View.VISIBLE);

                        Api.setWithDrawal(getActivity(), price, new OnRotinCallBack() {
                            @Override
                            public void onSuccess() {

                                // On success the button returns, the field is cleared and a
                                // success toast appears; the displayed balance stays as it was,
                                // since getData is not called here.
                                view.findViewById(R.id.MyWallet_MoneyRequest_btn_TV).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.MyWallet_MoneyRequest_btn_SK).setVisibility(View.GONE);

                                ((EditText) view.findViewById(R.id.MyWallet_MoneyRequest_Price_ET)).setText("");

                                Utiles.showSuccessToastMessage(getActivity(), Gravity.BOTTOM, "با موفقیت ثبت شد");
                            }

                            @Override
                            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                                // The server-supplied ErrorMessage is shown as is, and the entered
                                // amount stays in the field so the user can try again.
                                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);

                                view.findViewById(R.id.MyWallet_MoneyRequest_btn_TV).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.MyWallet_MoneyRequest_btn_SK).setVisibility(View.GONE);
                            }

                            @Override
                            public void onNoInternetConnection() {
                                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);

                                view.findViewById(R.id.MyWallet_MoneyRequest_btn_TV).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.MyWallet_MoneyRequest_btn_SK).setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });


        view.findViewById(R.id.MyWallet_Charge_Now_btn_TV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same parsing as the withdrawal form: empty input means 0 and no request.
                // Charging has no balance check.
                EditText price_ET = view.findViewById(R.id.MyWallet_Charge_Price_ET);
                Long price = 0L;
                if(!price_ET.getText().toString().equals("")){
                    price = Long.valueOf(price_ET.getText().toString());
                }
                if(price > 0){

                    // Same button swap as the withdrawal flow; all three Api.setCharge callbacks
                    // swap it back.
                    view.findViewById(R.id.MyWallet_Charge_Now_btn_TV).setVisibility(View.GONE);
                    view.findViewById(R.id.MyWallet_Charge_Now_btn_SK).setVisibility(View.VISIBLE);

                    Api.setCharge(getActivity(), price, new OnGetJsonObject() {
                        @Override
                        public void onSuccess(JSONObject response) {

                            // The button is restored and the field cleared before the browser
                            // opens, so the form is ready when the user comes back.
                            view.findViewById(R.id.MyWallet_Charge_Now_btn_TV).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.MyWallet_Charge_Now_btn_SK).setVisibility(View.GONE);

                            ((EditText)view.findViewById(R.id.MyWallet_Charge_Price_ET)).setText("");

                            // open the payment page in the browser
                            try {
                                // ACTION_VIEW with the payment_url from the response lets the
                                // system choose an app for the link. If the key is missing,
                                // getString throws JSONException, which is only printed, so
                                // nothing opens and no message appears.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(response.getString("payment_url")));
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                            Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);

                            view.findViewById(R.id.MyWallet_Charge_Now_btn_TV).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.MyWallet_Charge_Now_btn_SK).setVisibility(View.GONE);
                        }

                        @Override
                        public void onNoInternetConnection() {
                            Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);

                            view.findViewById(R.id.MyWallet_Charge_Now_btn_TV).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.MyWallet_Charge_Now_btn_SK).setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        // Loading runs once per view creation, after every listener is attached.
        getData();
    }

    /**
     * Chooses between the list and the empty-state section from the list size. With 3 items the
     * RecyclerView shows and the adapter is notified again; with 0 items only the empty section
     * shows.
     */
    public void setNoContent() {
        if(this.myWalletList.size() > 0){
            this.myWalletNoContentSec.setVisibility(View.GONE);
            this.myWalletListRV.setVisibility(View.VISIBLE);
            this.myWalletListAdapter.notifyDataSetChanged();
        }else{
            this.myWalletListRV.setVisibility(View.GONE);
            this.myWalletNoContentSec.setVisibility(View.VISIBLE);
        }
    }


    public void getData(){
        // The main section stays hidden behind the waiting section until one of the three
        // callbacks calls Proccessing(false).
        Proccessing(true);
        Api.getWalletList(getActivity(), new OnGetWalletList() {
            @Override
            public void onSuccess(List<WalletItem> orders, String balance, String min_withdrawal) {
                // These unscaled values are what the withdrawal gate compares.
                Balance = Long.valueOf(balance);
                MinWithdrawal = Long.valueOf(min_withdrawal);

                // amounts arrive in rials; shown in tomans
                Long BalanceToman = 0L;
                // Conversion for display is integer division, so the remainder is dropped:
                // "125005" becomes 12500.
                try {
                    BalanceToman = Long.parseLong(balance);
                    BalanceToman = BalanceToman / 10;
                }catch (Exception e){}

                // The minimum withdrawal gets the same scaling. Both totals are passed through
                // Utiles.englishToPersianNumber together with the unit suffix before being set on
                // their TextViews.
                Long MinWithdrawalToman = 0L;
                try {
                    MinWithdrawalToman = Long.parseLong(min_withdrawal);
                    MinWithdrawalToman = MinWithdrawalToman / 10;
                }catch (Exception e){}

                ((TextView)view.findViewById(R.id.MyWallet_MoneyRequest_Total_info)).setText(
                        Utiles.englishToPersianNumber(BalanceToman + " تومان")
                );
                ((TextView)view.findViewById(R.id.MyWallet_MoneyRequest_CanBeRequest_info)).setText(

                        Utiles.englishToPersianNumber(MinWithdrawalToman + " تومان")
                );



                // Refilled in place because this object was given to the adapter; the server's
                // item order is kept.
                myWalletList.clear();
                myWalletList.addAll(orders);
                myWalletListAdapter.notifyDataSetChanged();

                // setNoContent then picks the list or the empty view from the new size.
                setNoContent();
                // The failure callbacks below also show a toast and swap the waiting section back.
                Proccessing(false);
            }


            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                // On failure the previous list and amounts stay as they were; only the main
                // section comes back.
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


    /**
     * true hides MainSection behind WattingSection, and false restores it. Every callback path of
     * getData ends with false.
     */
    public void Proccessing(boolean isProcessing) {
        if(isProcessing){
            this.view.findViewById(R.id.MainSection).setVisibility(View.GONE);
            this.view.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        }else{
            this.view.findViewById(R.id.MainSection).setVisibility(View.VISIBLE);
            this.view.findViewById(R.id.WattingSection).setVisibility(View.GONE);
        }
    }
}
