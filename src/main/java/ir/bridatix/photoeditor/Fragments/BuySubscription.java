/*
 * Shows the subscription plans and starts a purchase when a row is tapped. setUI builds an info
 * text whose trailing link opens a guide page in a custom tab, attaches RVSubscriptions to
 * AllSubscribtions, and then asks the hosting MainActivity whether a plan is already valid. If one
 * is, only the active-subscription notice is shown; otherwise getData fills the list. A row tap
 * goes through BuySubscription_cb to subclass.buyFullVersion, whose result sets
 * MainActivity.isSubscription and shows the notice. Proccessing relies on the view field set in
 * onCreateView.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.Adapters.RVSubscriptions;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.HarkUtilis.subclass;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.SubscriptionPlan;
import ir.bridatix.photoeditor.R;
import ir.bridatix.photoeditor.cafebazar.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuySubscription extends Fragment {
    /**
     * The root view is kept so that Proccessing can find the two sections later.
     */
    View view;
    RecyclerView SubscribtionsRV;
    RVSubscriptions SubscriptionsAdapter;
    /**
     * Handed to the adapter once; getData refills this same list instead of assigning a new one.
     */
    List<SubscriptionPlan> AllSubscribtions = new ArrayList<>();
    TextView baghimandeTV;
    LinearLayout baghimandeSec;
    TextView infoTextView ;
    ClickableSpan clickSpan;
    SpannableStringBuilder sb ;
    public BuySubscription() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_buy_subscription, container, false);
        setUI(view);
        return view;
    }

    public void setUI(View view) {

        infoTextView= view.findViewById(R.id.infoTextView);

        String firstString = getString(R.string.buy_subscrption_info_text);
        String secondString = getString(R.string.buy_subscrption_link_text);

        // The two strings are joined with a single space so the link text can be found by its
        // offset.
        sb = new SpannableStringBuilder(firstString + " " + secondString);

        clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) { // override updateDrawState
                ds.setColor(Color.parseColor("#ff6a4f"));
                ds.setUnderlineText(true);// set to false to remove underline
            }

            @Override
            public void onClick(View widget) {

                // Opens the guide page in a custom tab whose toolbar is tinted with colorPrimary.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                CustomTabsIntent customTabsIntent = builder.build();
                // and launch the desired Url with CustomTabsIntent.launchUrl()
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(getActivity(), Uri.parse("https://app-vendor.example/subscription-shopping-guide-app/"));


            }
        };

        // For example, a 20-character first string puts the span from offset 21 up to 21 plus the
        // link length, which covers exactly secondString.
        int startIndexOfLink = firstString.length() + 1; // +1 skips the space between the two strings

        sb.setSpan(clickSpan, startIndexOfLink, startIndexOfLink + secondString.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        infoTextView.setText(sb);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        infoTextView.setMovementMethod(LinkMovementMethod.getInstance());


        SubscribtionsRV = view.findViewById(R.id.SubscribtionsRV);
        SubscribtionsRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        SubscriptionsAdapter = new RVSubscriptions(AllSubscribtions, getActivity(), new RVSubscriptions.MyAdapterCallback() {
            @Override
            public void Clicked(SubscriptionPlan obj) {
                Log.d("Subscribtions", "Clicked: " + obj.getName() + " " + obj.getTime());
                BuySubscription_cb(obj.getId(), obj.getName());
            }
        });


        SubscribtionsRV.setAdapter(SubscriptionsAdapter);
        baghimandeSec = (LinearLayout) view.findViewById(R.id.baghimandeSec);
        baghimandeTV = (TextView) view.findViewById(R.id.baghimande);


        // Casts the host to MainActivity, so this fragment works only inside that activity. When a
        // plan is already valid, the list is never loaded.
        if (((MainActivity) getActivity()).isSubscriptionPlanValid()) {
            baghimandeTV.setText("شما دارای اشتراک فعال هستید");
            baghimandeSec.setVisibility(View.VISIBLE);
            Proccessing(false);

        } else {
            baghimandeSec.setVisibility(View.GONE);
            // Without an active plan the list is filled, and an error toast tells the user that no
            // subscription is active.
            getData();
            Utiles.showErrorToastMessage(getActivity(),
                    Gravity.BOTTOM , "در حال حاضر شما اشتراک فعالی ندارید" );
        }


    }


    private void BuySubscription_cb(String id , final String name) {

        // Passes the host as both activity and listener, along with its cbHelper, the plan id and
        // the value 120. Only the two-argument result callback is acted on.
        subclass.buyFullVersion((MainActivity) getActivity(), ((MainActivity) getActivity()).cbHelper, (MainActivity) getActivity(), id, 120, new subclass.bazListener() {
            @Override
            public void result(boolean is_ok, Purchase info) {
                // On success the plan name is put into the toast, the host's isSubscription flag
                // is set, and the active notice is shown.
                if (is_ok) {
                    String errorBody = "اشتراک " + name + " ";
                    errorBody += "برای شما با موفقیت فعال شد.";

                    Utiles.showSuccessToastMessage(getActivity(),
                            Gravity.BOTTOM , errorBody );

                    ((MainActivity) getActivity()).isSubscription = true;
                    baghimandeTV.setText("شما دارای اشتراک فعال هستید");
                    baghimandeSec.setVisibility(View.VISIBLE);
                    Proccessing(false);
                } else {
                    Utiles.showErrorToastMessage(getActivity(),
                            Gravity.BOTTOM , "در خرید این اشتراک خطایی رخ داده است" );
                }
            }

            @Override
            public void result(boolean is_ok) {

            }
        });
    }


    /**
     * Loads a fixed list of five plans instead of fetching them. Proccessing(true) and
     * Proccessing(false) both run within this same call.
     */
    public void getData() {
        Proccessing(true);

        List<SubscriptionPlan> d = new ArrayList<>();
        d.add(new SubscriptionPlan("01", "اولاکو", "30", "100000", "", ""));
        d.add(new SubscriptionPlan("02", "چوچار", "60", "150000", "", ""));
        d.add(new SubscriptionPlan("03", "شوکول", "90", "200000", "", ""));
        d.add(new SubscriptionPlan("04", "آهیل", "180", "350000", "", ""));
        d.add(new SubscriptionPlan("05", "گنج بانو", "365", "600000", "", ""));

        // The shared list is emptied and refilled in place, and notifyDataSetChanged then makes
        // the RecyclerView redraw every row.
        AllSubscribtions.clear();
        AllSubscribtions.addAll(d);
        SubscriptionsAdapter.notifyDataSetChanged();
        Proccessing(false);


    }


    /**
     * Sends the plan id and the "parsian" value to Api.setPlans, then opens the returned
     * payment_url with an ACTION_VIEW intent.
     */
    private void BuySubscriptionApi(String id) {
        Proccessing(true);

        Api.setPlans(getActivity(), id, "parsian", new OnGetJsonObject() {
            @Override
            public void onSuccess(JSONObject response) {
                Proccessing(false);
                // A response without payment_url throws JSONException, which is only printed, so
                // nothing opens and the user gets no message.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(response.getString("payment_url")));
                    startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Utiles.showErrorToastMessage(getActivity(),
                        Gravity.BOTTOM ,
                        ErrorString + "\n" +
                                ErrorMessage);
                Proccessing(false);
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(),
                        Gravity.BOTTOM);
                Proccessing(false);
            }
        });

    }


    /**
     * Shows either MainSection or WattingSection. The view field must already be set by
     * onCreateView, or the lookup fails.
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
}
