/*
 * Shows the details of one order and drives its workflow from the status the server reports.
 * onCreateView builds one offer-action listener, binds the photo preview, then calls getData.
 * getData stores the response and its status_en and hands the response to one set* renderer per
 * status. Each renderer first calls setFisrtSection to hide optional views and clear the shared
 * offer list, then adds notices and fills a RecyclerView. Most user actions call an Api method
 * and, on success, call getData again, so the screen is rebuilt from a new response. Proccessing
 * swaps the main section and a waiting section around each request.
 */
package ir.bridatix.photoeditor.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import ir.bridatix.photoeditor.Adapters.RVDedicatedOrderFormItems;
import ir.bridatix.photoeditor.Adapters.RVOrderDetailsShow;
import ir.bridatix.photoeditor.Adapters.RVOrderOffers;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.PermitionCheckFragment;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.DesignFilesBtn;
import ir.bridatix.photoeditor.Models.FormItem;
import ir.bridatix.photoeditor.Models.OrderOffer;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static ir.bridatix.photoeditor.HarkUtilis.Utiles.convertDpToPixel;
import static ir.bridatix.photoeditor.HarkUtilis.Utiles.englishToPersianNumber;
import static ir.bridatix.photoeditor.HarkUtilis.Utiles.showErrorToastMessage;
import static ir.bridatix.photoeditor.HarkUtilis.Utiles.showNoInternetToastMessage;

/**
 * Fragment for one order, rebuilt on each status fetch; the shared fields below carry state
 * between the async Api callbacks, the renderers and onActivityResult.
 */
public class OrderDetail extends PermitionCheckFragment {
    String orderID;
    View view;

    /**
     * Offer rows shown by the offers RecyclerView. setFisrtSection clears this list and the
     * renderers refill it. RVOrderOffers gets this same list, so changes made here plus
     * notifyDataSetChanged show up in the rows.
     */
    List<OrderOffer> items = new ArrayList<>();
    /**
     * Adapter built by the last renderer that showed offers; onRattingClicked calls it to refresh
     * rows and to ask whether every offer has been rated.
     */
    RVOrderOffers RVAdapterOffers;
    /**
     * Status from the last response, set in getData before any renderer runs. The listener and
     * both parse methods branch on it.
     */
    String status_en;
    /**
     * Last order response; onFinalAcceptionBTNClicked re-renders from it through setWinnerRate
     * without a new request.
     */
    JSONObject mainResponse;
    RVOrderOffers.MyAdapter listener;
    RelativeLayout photoPreviewSection;
    PhotoView photoPreview;
    /**
     * Editable form adapter from setRejecte; kept so its callbacks and onActivityResult can reach
     * it.
     */
    RVDedicatedOrderFormItems orderFormItems;
    /**
     * Backing list for orderFormItems; onActivityResult writes a picked file URI into one of its
     * entries by index.
     */
    List<FormItem> formItems = new ArrayList<>();

    /**
     * Stores the order id in the fragment arguments, which onCreateView reads back under the same
     * "orderID" key.
     */
    public static OrderDetail newInstance(String orderID) {
        OrderDetail myFragment = new OrderDetail();
        Bundle args = new Bundle();
        args.putString("orderID", orderID);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        // A missing key yields an empty id rather than null.
        orderID = getArguments().getString("orderID", "");

        // One listener instance is passed to every RVOrderOffers the renderers create, so its
        // behaviour depends on status_en at click time, not on the adapter it came from.
        listener = new RVOrderOffers.MyAdapter() {

            @Override
            public void onWinnerBTNClicked(OrderOffer item) {
                // Asks for confirmation before the offer is sent to the server as the winner.
                yesNoQuestionDialogFragment dialogFragment = yesNoQuestionDialogFragment.newInstance("انتخاب طرح برنده", "آیا از انتخاب این طرح به عنوان برنده پروژه طراحی مطمئن هستید ؟", "بله مطمئن هستم", "انصراف");

                dialogFragment.setListener(new yesNoQuestionDialogFragment.MyDialogListener() {
                    @Override
                    public void onYes() {
                        dialogFragment.dismiss();
                        // The waiting section stays up until the refetched order is rendered,
                        // since each renderer ends with Proccessing(false).
                        Proccessing(true);
                        Api.setOfferWinner(getActivity(), item.getOfferID(), new OnGetJsonObject() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // The winner choice changes the order status, so the whole screen
                                // is fetched and rendered again.
                                getData();
                            }

                            @Override
                            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                                Proccessing(false);
                                showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                            }

                            @Override
                            public void onNoInternetConnection() {
                                Proccessing(false);
                                showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                            }
                        });
                    }

                    @Override
                    public void onNo() {
                        dialogFragment.dismiss();
                    }
                });

                dialogFragment.show(getFragmentManager(), "yesNoQuestionDialogFragment");
            }

            @Override
            public void onDesignBTNClicked(OrderOffer item, DesignFilesBtn design) {
                // Opens the full-screen preview with the tapped design image.
                setPhotoPreView(design.getIMG());
            }

            @Override
            public void onCommunicateWithCustomerBTNClicked(OrderOffer item) {
                ((MainActivity) getActivity()).MakeNewFragment(1, "CommunicateWithDesigner", "پیگیری سفارشات من", CommunicateWithDesigner.newInstance(orderID));
            }

            // Sends nothing to the server. In "winner" status it re-renders from the saved
            // response to show only this offer in rating mode; the rate given there is then
            // handled by onRattingClicked.
            @Override
            public void onFinalAcceptionBTNClicked(OrderOffer item) {
                if (status_en.equals("winner")) {
                    Proccessing(true);
                    setWinnerRate(mainResponse, item);
                }
            }

            // Two flows share this callback, picked by status_en; only one of the two checks can
            // match. In "rating" each offer is rated one at a time; in "winner" the rate entered
            // after setWinnerRate finishes the order.
            @Override
            public void onRattingClicked(OrderOffer item, int position, int rate) {
                if (status_en.equals("rating")) {
                    Proccessing(true);
                    Api.setOfferRate(getActivity(), item.getOfferID(), rate, new OnGetJsonObject() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // Updates the rated row locally so the list does not have to be
                            // refetched after every single rating; position indexes the shared
                            // items list.
                            items.get(position).setThisProjectPoint(rate);
                            RVAdapterOffers.notifyDataSetChanged();
                            Proccessing(false);
                            // Only when the adapter reports every offer rated is the order fetched
                            // again, so the next status can be shown.
                            if (RVAdapterOffers.areRateDone()) {
                                getData();
                            }
                        }

                        @Override
                        public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                            Proccessing(false);
                            showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                        }

                        @Override
                        public void onNoInternetConnection() {
                            Proccessing(false);
                            showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                        }
                    });
                }

                if (status_en.equals("winner")) {
                    Proccessing(true);
                    // In "winner" status the rate goes with the finish request, and the refetch
                    // shows whatever status the server moves the order to.
                    Api.setOfferFinish(getActivity(), item.getOfferID(), rate, new OnGetJsonObject() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            getData();
                        }

                        @Override
                        public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                            Proccessing(false);
                            showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                        }

                        @Override
                        public void onNoInternetConnection() {
                            Proccessing(false);
                            showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                        }
                    });
                }
            }
        };

        // setUI binds the preview views before getData starts the request; the fetch is async, so
        // its renderers run after onCreateView has returned the inflated view.
        setUI();
        getData();
        return view;
    }

    private void setUI() {
        photoPreviewSection = view.findViewById(R.id.photoViewSection);
        // Tapping anywhere on the overlay closes the preview.
        photoPreviewSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPreviewSection.setVisibility(View.GONE);
            }
        });
        photoPreview = view.findViewById(R.id.photoView);
    }

    /**
     * Clears the last image first so a previous design is not shown while Glide loads the new URL,
     * then shows the overlay.
     */
    public void setPhotoPreView(String url) {
        photoPreview.setImageResource(0);
        photoPreviewSection.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load(url).into(photoPreview);
    }

    /**
     * Shows exactly one of the main section or the waiting section; true means a request or render
     * is in progress.
     */
    public void Proccessing(boolean doProccessing) {
        if (doProccessing) {
            view.findViewById(R.id.MainSection).setVisibility(View.GONE);
            view.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.MainSection).setVisibility(View.VISIBLE);
            view.findViewById(R.id.WattingSection).setVisibility(View.GONE);
        }
    }

    /**
     * Turns the message's digits into Persian digits and appends a warning-styled TextView to the
     * top notice container, with 10dp padding and a 10dp bottom gap. setFisrtSection empties that
     * container, so notices only add up within one render.
     */
    private void addWarning(String msg) {
        msg = englishToPersianNumber(msg);
        TextView msgTV = new TextView(getActivity());
        msgTV.setText(msg);
        msgTV.setTextAppearance(getActivity(), R.style.orderDetail_WarningText);
        msgTV.setBackgroundResource(R.drawable.orderdetail_warning_bg);
        msgTV.setPadding(convertDpToPixel(10, getActivity()), convertDpToPixel(10, getActivity()), convertDpToPixel(10, getActivity()), convertDpToPixel(10, getActivity()));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(convertDpToPixel(0, getActivity()), convertDpToPixel(0, getActivity()), convertDpToPixel(0, getActivity()), convertDpToPixel(10, getActivity()));
        msgTV.setLayoutParams(params);
        LinearLayout warningSection = view.findViewById(R.id.firstSection_warningSection);
        warningSection.addView(msgTV);
    }

    /**
     * Same as addWarning but with the info style and background; both write into the same
     * container, so notices appear in call order.
     */
    private void addInfo(String msg) {
        msg = englishToPersianNumber(msg);
        TextView msgTV = new TextView(getActivity());
        msgTV.setText(msg);
        msgTV.setTextAppearance(getActivity(), R.style.orderDetail_infoText);
        msgTV.setBackgroundResource(R.drawable.orderdetail_info_bg);
        msgTV.setPadding(convertDpToPixel(10, getActivity()), convertDpToPixel(10, getActivity()), convertDpToPixel(10, getActivity()), convertDpToPixel(10, getActivity()));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(convertDpToPixel(0, getActivity()), convertDpToPixel(0, getActivity()), convertDpToPixel(0, getActivity()), convertDpToPixel(10, getActivity()));
        msgTV.setLayoutParams(params);
        LinearLayout warningSection = view.findViewById(R.id.firstSection_warningSection);
        warningSection.addView(msgTV);
    }

    /**
     * Fetches the order and renders it by status. The waiting section is shown first; on failure
     * or no connection it is hidden and a toast is shown, while on success the chosen renderer
     * hides it at its end.
     */
    private void getData() {
        Proccessing(true);
        Api.getOrderDetails(getContext(), orderID, new OnGetJsonObject() {
            @Override
            public void onSuccess(JSONObject response) {
                // Kept before parsing so later local re-renders can reuse the full response.
                mainResponse = response;
                try {
                    if (response.has("status_en")) {
                        // Must be set before the renderer runs, because parsOrderForm and
                        // parsOrderoffers read status_en during rendering.
                        status_en = response.getString("status_en");
                        switch (status_en) {
                            case "pending":
                                setPending(response);
                                break;
                            case "active":
                                setActive(response);
                                break;
                            case "design":
                                setDesign(response);
                                break;
                            case "rating":
                                setRating(response);
                                break;
                            case "payment":
                                break;
                            case "rejected":
                                setRejecte(response);

                                break;
                            case "canceled":
                                setCanceled(response);

                                break;
                            case "winner":
                                setWinner(response);

                                break;
                            case "file":
                                setGetFile(response);

                                break;
                            case "finish":
                                setFinish(response);

                                break;
                        }
                    }

                } catch (JSONException e) {
                    // A JSON error here only logs; the screen keeps its current views.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Proccessing(false);
                showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
            }

            @Override
            public void onNoInternetConnection() {
                Proccessing(false);
                showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
            }
        });
    }

    /**
     * Resets the screen to a common base for every status: fills order number, Persian status text
     * and date, empties the notice container, shows the info block and hides every optional
     * section, button and list. Each renderer then shows only what its status needs. The order
     * number comes from the fragment argument, not from the response. A missing status_fa, date or
     * edits_left throws before any view is reset.
     */
    private void setFisrtSection(JSONObject res) {
        try {
            /* first seciton */
            String orderNum = orderID;
            String status = res.getString("status_fa");
            String Date = res.getString("date");
            String design_edit = res.getString("edits_left");
            LinearLayout warningSection = view.findViewById(R.id.firstSection_warningSection);
            warningSection.removeAllViews();
            RelativeLayout infoSection = view.findViewById(R.id.firstSection_infoSection);
            infoSection.setVisibility(View.VISIBLE);
            TextView orderNumberTV = view.findViewById(R.id.orderNumber_main);
            orderNumberTV.setText(englishToPersianNumber(orderNum));
            TextView statusTV = view.findViewById(R.id.status_main);
            statusTV.setText(status);
            TextView dateTV = view.findViewById(R.id.date_main);
            dateTV.setText(englishToPersianNumber(Date));
            RelativeLayout orderDetail_Section = view.findViewById(R.id.orderDetail_Section);
            orderDetail_Section.setVisibility(View.GONE);
            RecyclerView orderDetail_infoSectionRV = view.findViewById(R.id.orderDetail_infoSectionRV);
            orderDetail_infoSectionRV.setVisibility(View.GONE);
            RecyclerView offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setVisibility(View.GONE);
            TextView NoOneWantToDesignTV = view.findViewById(R.id.NoOneBTN);
            NoOneWantToDesignTV.setVisibility(View.GONE);
            TextView buyMoreChangePackageBTN = view.findViewById(R.id.buyMoreChangePackageBTN);
            buyMoreChangePackageBTN.setVisibility(View.GONE);
            TextView NextPageBTN = view.findViewById(R.id.NextPageBTN);
            NextPageBTN.setVisibility(View.GONE);
            // Clearing here stops offers from the previous response being added twice after a
            // refetch, since renderers use addAll.
            items.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-only view of the submitted form for a pending order, with a waiting notice. Download
     * buttons open the saved value as a URI with ACTION_VIEW, so that value has to be a URL the
     * system can open.
     */
    private void setPending(JSONObject res) {
        try {
            setFisrtSection(res);

            /* orderDetaiSection */
            RelativeLayout orderDetaiSection = view.findViewById(R.id.orderDetail_Section);
            orderDetaiSection.setVisibility(View.VISIBLE);
            addInfo("− سفارش شما در انتظار بررسی تایید توسط مدیریت سایت می باشد. لطفا منتظر تایید سفارش باشید");
            // This local list hides the items field, so the offer list is not touched here.
            List<FormItem> items = new ArrayList<>();
            items.addAll(parsOrderForm(res.getJSONArray("form_items")));
            Log.d("setPending", "setPending: " + items.size());
            /* infoSection */
            RecyclerView orderDetail_infoSectionRV = view.findViewById(R.id.orderDetail_infoSectionRV);
            orderDetail_infoSectionRV.setVisibility(View.VISIBLE);
            orderDetail_infoSectionRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            orderDetail_infoSectionRV.setAdapter(new RVOrderDetailsShow(items, getActivity(), new RVOrderDetailsShow.myAdapterListener() {
                @Override
                public void dlBTN_Clicked(FormItem item) {
                    Uri webpage = Uri.parse(item.getSaved());
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
            }));

            /* END */
            Proccessing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns form_items into FormItem rows for display. Entries without data or data.type, and
     * types other than the five handled, are skipped. A JSON error ends the loop and returns the
     * rows parsed so far. The "text" type is stored as "editText"; each row is built with the last
     * argument true.
     */
    private List<FormItem> parsOrderForm(JSONArray form_items) {
        List<FormItem> assets = new ArrayList<>();
        try {
            for (int i = 0; i < form_items.length(); i++) {
                JSONObject obj = form_items.getJSONObject(i);
                if (obj.has("data")) {
                    JSONObject data = obj.getJSONObject("data");
                    if (data.has("type")) {
                        String type = data.getString("type");
                        String key = obj.getString("key");
                        String allSaved = obj.getString("saved");
                        Log.d("allSaved", "=>" + allSaved);
                        // Type names are matched without regard to case, so "Select" and "select"
                        // both take this branch.
                        if (type.equalsIgnoreCase("select")) {
                            // The saved id is shown as its option's title.
                            JSONArray options = data.getJSONArray("options");
                            for (int j = 0; j < options.length(); j++) {
                                // Example: saved "3" with options [{id:"3",title:"Red"}] becomes
                                // "Red"; if no id matches, the raw id stays.
                                if (options.getJSONObject(j).getString("id").equals(allSaved)) allSaved = options.getJSONObject(j).getString("title");
                            }
                            FormItem item = new FormItem(key, "select", data.getBoolean("required"), data.getString("title"), "", "" + data.get("options").toString(), "" + allSaved, true);
                            assets.add(item);
                        } else if (type.equalsIgnoreCase("textarea")) {
                            FormItem item = new FormItem(key, "textarea", data.getBoolean("required"), data.getString("title"), "" + data.getString("place"), data.getString("help"), "" + allSaved, true);
                            assets.add(item);
                        } else if (type.equalsIgnoreCase("checkbox")) {
                            // Only for pending and canceled orders is saved read as an array of
                            // option keys and mapped to their titles in the options object; for
                            // other statuses the raw saved text is kept.
                            if (status_en.equals("pending") || status_en.equals("canceled")) {
                                JSONObject options = data.getJSONObject("options");
                                JSONArray saved_arry = obj.getJSONArray("saved");
                                allSaved = "";
                                for (int j = 0; j < saved_arry.length(); j++) {
                                    // Puts the separator only between titles: saved ["a","b"] with
                                    // options {"a":"X","b":"Y"} gives "X، Y", and a single key
                                    // gives just its title.
                                    if (!allSaved.equals("")) {
                                        allSaved += "، ";
                                    }
                                    allSaved += options.getString(saved_arry.getString(j));
                                }
                            }
                            FormItem item = new FormItem(key, "checkbox", data.getBoolean("required"), data.getString("title"), "", "" + data.get("options").toString(), allSaved, true);
                            assets.add(item);
                        } else if (type.equalsIgnoreCase("upload")) {
                            // For uploads the help text slot holds the allowed formats and saved
                            // holds the uploaded file value.
                            FormItem item = new FormItem(key, "upload", data.getBoolean("required"), "" + data.getString("title"), "" + data.getString("place"), data.getString("formats"), allSaved, true);
                            assets.add(item);
                        } else if (type.equalsIgnoreCase("text")) {
                            FormItem item = new FormItem(key, "editText", data.getBoolean("required"), "" + data.getString("title"), "" + data.getString("place"), "", "" + allSaved, true);
                            assets.add(item);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return assets;
    }

    /**
     * Rejected order: shows the rejection notice and the server's reason, then the form in
     * editable form. Submitting asks the adapter for the JSON to send, posts it with
     * setOrderUpdate and refetches on success; on failure or no connection it hides the waiting
     * section, shows a toast and resets the button animation.
     */
    private void setRejecte(JSONObject res) {
        try {
            setFisrtSection(res);

            /* orderDetaiSection */
            RelativeLayout orderDetaiSection = view.findViewById(R.id.orderDetail_Section);
            orderDetaiSection.setVisibility(View.VISIBLE);
            addWarning("سفارش شماتوسط مدیریت سایت جهت رفع نواقص ارجاع داده شده است.");
            addWarning(res.getString("reject_reason"));

            /* infoSection */
            RecyclerView orderDetail_infoSectionRV = view.findViewById(R.id.orderDetail_infoSectionRV);
            orderDetail_infoSectionRV.setVisibility(View.VISIBLE);
            orderDetail_infoSectionRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Cleared before refilling so a refetch does not add the fields twice.
            formItems.clear();
            // The editable rows come from Api.parseFormFromRejected rather than parsOrderForm.
            formItems.addAll(Api.parseFormFromRejected(getActivity(), res.getJSONArray("form_items")));
            // The adapter is kept in orderFormItems because its own callbacks and onActivityResult
            // need it after this method returns.
            orderDetail_infoSectionRV.setAdapter(orderFormItems = new RVDedicatedOrderFormItems(formItems, getActivity(), new RVDedicatedOrderFormItems.MyAdapterCallback() {
                @Override
                public void Clicked() {
                    Proccessing(true);
                    // The JSON arrives through a callback, so the update request is only sent once
                    // the adapter has it ready.
                    orderFormItems.getSendserverDataFromArray(new RVDedicatedOrderFormItems.GetJsonListener() {
                        @Override
                        public void SendserverDataReady(JSONObject json) {
                            Api.setOrderUpdate(getActivity(), orderID, json, new OnGetJsonObject() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    getData();
                                }

                                @Override
                                public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                                    Proccessing(false);
                                    showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                                    orderFormItems.revertBtnAnimation();
                                }

                                @Override
                                public void onNoInternetConnection() {
                                    Proccessing(false);
                                    showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                                    orderFormItems.revertBtnAnimation();
                                }
                            });
                        }
                    });
                }

                @Override
                public void GetFileForUpload(int pos) {
                    // Asks for storage read and write access before opening the picker; if it is
                    // refused, only a toast is shown and no picker opens.
                    PermitionCheck_requestPermition(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }, new PermitionChecker() {
                        @Override
                        public void Granted() {
                            // The picked file arrives later in onActivityResult, so the row index
                            // is kept in a field until then.
                            GetFileForUploadPosition = pos;
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);

                            String[] mimeTypes = new String[]{"image/jpg", "image/jpeg", "application/zip"};
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                            // Request code 2000 is the one onActivityResult checks for.
                            startActivityForResult(intent, 2000);
                        }

                        @Override
                        public void Denied() {
                            showErrorToastMessage(getActivity(), Gravity.BOTTOM, "برای عملکرد برنامه نیاز به دسترسی ها میباشد");
                        }
                    });
                }
            }));

            /* END */
            Proccessing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index into formItems of the upload row waiting for a picked file; set just before the picker
     * starts.
     */
    int GetFileForUploadPosition = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2000) {
                Uri uri = resultData.getData();
                formItems.get(GetFileForUploadPosition).setSaved(uri.toString());
                orderFormItems.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds OrderOffer rows from the offers array, titled by 1-based position, so the first is
     * design number 1. Images are passed on as JSON array text and each rate starts at 0. A JSON
     * error ends the loop and returns the rows built so far.
     */
    private List<OrderOffer> parsOrderoffers(JSONArray offers) {
        List<OrderOffer> offerList = new ArrayList<>();
        try {
            for (int i = 0; i < offers.length(); i++) {
                JSONObject mainObject = offers.getJSONObject(i);
                JSONArray Images = new JSONArray();
                // For "finish" and "file" the final files, when not null, replace the demo files
                // because they are read second; other statuses only ever get demo files. Both null
                // gives an empty array.
                if (status_en.equals("finish") || status_en.equals("file")) {
                    if (!mainObject.isNull("demo_files")) {
                        Images = mainObject.getJSONArray("demo_files");
                    }
                    if (!mainObject.isNull("final_files")) {
                        Images = mainObject.getJSONArray("final_files");
                    }
                } else {
                    if (!mainObject.isNull("demo_files")) {
                        Images = mainObject.getJSONArray("demo_files");
                    }
                }

                offerList.add(new OrderOffer(mainObject.getString("id"), "طرح شماره " + (i + 1), mainObject.getInt("designer_id"), mainObject.getString("designer_name"), "" + mainObject.getString("designer_avatar"), mainObject.getString("designer_rate"), mainObject.getInt("all_orders"), mainObject.getInt("happy_users"), mainObject.getInt("win_orders"), mainObject.getString("description"), 0, Images.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return offerList;
    }

    /**
     * Order open for offers: shows how many offers are expected, received and left, the notice
     * about demo quality and, when none have come yet, an extra notice. Missing counts default to
     * 0; for example maximum 5 and received 2 give delta 3.
     */
    private void setActive(JSONObject res) {
        try {
            setFisrtSection(res);
            int total = 0;
            if (res.has("maximum_offers")) {
                total = res.getInt("maximum_offers");
            }

            int received = 0;
            if (res.has("received_offers")) {
                received = res.getInt("received_offers");
            }
            int delta = total - received;

            /* orderDetaiSection */

            addWarning("طراحان سایت " + total + " پیشنهاد برای شما ارسال خواهند نمود." + "\n" + "تاکنون " + received + " پیشنهاد ثبت شده و " + delta + " پیشنهاد باقیمانده است.");
            addInfo("طرح هایی که برای شما در این قسمت ارسال شده است، در اندازه و کیفیت اصلی نمی باشد. برای جلوگیری از سوء استفاده های احتمالی از طرح های طراحان این مجموعه، طرح در اندازه و کیفیت اصلی را در زمان تایید نهایی طرح خود دریافت خواهید کرد.");

            if (received == 0) {
                addInfo("هنوز پیشنهادی برای طرح شما ارسال نشده است.");
            }

            /* offers */
            RecyclerView offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setVisibility(View.VISIBLE);
            items.addAll(parsOrderoffers(res.getJSONArray("offers")));
            offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

            // The adapter is given the raw status and both counts, and its reference is kept for
            // the rating callbacks.
            offersRV.setAdapter(RVAdapterOffers = new RVOrderOffers(getActivity(), items, res.getString("status_en"), total, delta, listener));

            /* END */
            Proccessing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Design stage: hides the info block, explains free edits using edits_left, lists the offers
     * and shows a cancel button. Cancelling asks for confirmation, then calls setCancelOrder and
     * refetches on success.
     */
    private void setDesign(JSONObject res) {
        try {
            setFisrtSection(res);
            int total = 0;
            if (res.has("maximum_offers")) {
                total = res.getInt("maximum_offers");
            }

            int received = 0;
            if (res.has("received_offers")) {
                received = res.getInt("received_offers");
            }
            int delta = total - received;

            /* first seciton */
            RelativeLayout infoSection = view.findViewById(R.id.firstSection_infoSection);
            // Hides the info block that setFisrtSection just made visible, for this status only.
            infoSection.setVisibility(View.GONE);

            /* orderDetaiSection */
            String msg = "- می توانید با تایید نهایی این طرح، فایل اصلی را دریافت نمایید." + "\n" + "- می توانید از طراح بخواهید که تغییراتی را روی طرح انجام دهد." + "\n" + "-انجام تغییرات تا ";
            // edits_left is added as raw text; addInfo later converts every digit in the whole
            // message.
            msg += res.getString("edits_left");
            msg += " مورد به صورت رایگان می باشد.";

            addInfo(msg);

            /* offers */
            RecyclerView offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setVisibility(View.VISIBLE);
            items.addAll(parsOrderoffers(res.getJSONArray("offers")));
            offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            offersRV.setAdapter(RVAdapterOffers = new RVOrderOffers(getActivity(), items, res.getString("status_en"), total, delta, listener));


            TextView NoOneWantToDesignTV = view.findViewById(R.id.NoOneBTN);
            NoOneWantToDesignTV.setVisibility(View.VISIBLE);
            NoOneWantToDesignTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yesNoQuestionDialogFragment dialogFragment = yesNoQuestionDialogFragment.newInstance("کنسل کردن پروژه", "کاربر گرامی، با لغو سفارش، به ازای هر پیشنهاد دریافت شده، 5 درصد از مبلغ پرداختی شما به هر طراح بابت حق اتود اولیه پرداخت می شود و مابقی در کیف پول حساب کاربری شما شارژ خواهد شد.", "لغو سفارش", "انصراف");

                    dialogFragment.setListener(new yesNoQuestionDialogFragment.MyDialogListener() {
                        @Override
                        public void onYes() {
                            dialogFragment.dismiss();
                            Proccessing(true);
                            Api.setCancelOrder(getActivity(), orderID, new OnGetJsonObject() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    // The refetch right after shows the waiting section again
                                    // until the new status is rendered.
                                    Log.d("setCancelOrder", "Succ");
                                    Proccessing(false);
                                    getData();
                                }

                                @Override
                                public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                                    Proccessing(false);
                                    showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                                }

                                @Override
                                public void onNoInternetConnection() {
                                    Proccessing(false);
                                    showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                                }
                            });

                        }

                        @Override
                        public void onNo() {
                            dialogFragment.dismiss();
                        }
                    });


                    dialogFragment.show(getFragmentManager(), "yesNoQuestionDialogFragment");
                }
            });

            /* END */
            Proccessing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rating stage: hides the info block, asks for ratings and lists every offer in rating mode;
     * each rating is sent by onRattingClicked.
     */
    private void setRating(JSONObject res) {
        try {
            setFisrtSection(res);
            int total = 0;
            if (res.has("maximum_offers")) {
                total = res.getInt("maximum_offers");
            }

            int received = 0;
            if (res.has("received_offers")) {
                received = res.getInt("received_offers");
            }
            int delta = total - received;

            /* first seciton */
            RelativeLayout infoSection = view.findViewById(R.id.firstSection_infoSection);
            infoSection.setVisibility(View.GONE);

            /* orderDetaiSection */
            addWarning("قبل از محاسبه پورسانت ها لازم است به این طرح ها امتیاز بدهید.");

            /* offers */
            RecyclerView offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setVisibility(View.VISIBLE);
            items.addAll(parsOrderoffers(res.getJSONArray("offers")));
            offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            offersRV.setAdapter(RVAdapterOffers = new RVOrderOffers(getActivity(), items, res.getString("status_en"), total, delta, listener));

            /* END */
            Proccessing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canceled order: shows the submitted form read-only as in setPending, without a notice.
     * Checkbox answers are joined into titles because parsOrderForm treats "canceled" like
     * "pending".
     */
    private void setCanceled(JSONObject res) {
        try {
            setFisrtSection(res);

            /* orderDetaiSection */
            RelativeLayout orderDetaiSection = view.findViewById(R.id.orderDetail_Section);
            orderDetaiSection.setVisibility(View.VISIBLE);

            // Local list, separate from both the items field and formItems.
            List<FormItem> items = new ArrayList<>();
            items.addAll(parsOrderForm(res.getJSONArray("form_items")));
            Log.d("setCanceled", "setCanceled: " + items.size());
            /* infoSection */
            RecyclerView orderDetail_infoSectionRV = view.findViewById(R.id.orderDetail_infoSectionRV);
            orderDetail_infoSectionRV.setVisibility(View.VISIBLE);
            orderDetail_infoSectionRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            orderDetail_infoSectionRV.setAdapter(new RVOrderDetailsShow(items, getActivity(), new RVOrderDetailsShow.myAdapterListener() {
                @Override
                public void dlBTN_Clicked(FormItem item) {
                    Uri webpage = Uri.parse(item.getSaved());
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
            }));

            /* END */
            Proccessing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Winner chosen: explains free edits and lists the offers with the first titled as the winner.
     * edits_left is required here; if it is missing, the JSON error stops the render before the
     * list is built. When no edits are left, a buy button appears.
     */
    private void setWinner(JSONObject res) {
        try {
            setFisrtSection(res);
            int total = 0;
            if (res.has("maximum_offers")) {
                total = res.getInt("maximum_offers");
            }

            int received = 0;
            if (res.has("received_offers")) {
                received = res.getInt("received_offers");
            }
            int delta = total - received;
            int edit_left = res.getInt("edits_left");
            // "[]" stands for no edit packages; the same text is passed on to the package dialog.
            String edit_pakages = "[]";
            if (res.has("edit_packs")) {
                edit_pakages = res.getJSONArray("edit_packs").toString();
            }
            String pending_factors = "[]";
            // pending_factors stays "[]" unless the server sends a non-empty array, so the button
            // below can test for open invoices by comparing with "[]".
            if (res.has("pending_factors") && res.getJSONArray("pending_factors").length() > 0) {
                pending_factors = res.getJSONArray("pending_factors").toString();
            }

            /* orderDetaiSection */
            String msg = "- می توانید با تایید نهایی این طرح، فایل اصلی را دریافت نمایید." + "\n" + "- می توانید از طراح بخواهید که تغییراتی را روی طرح انجام دهد." + "\n" + "-انجام تغییرات تا ";
            // Converts the count here as well; addInfo converts the whole message again.
            msg += englishToPersianNumber(res.getString("edits_left"));
            msg += " مورد به صورت رایگان می باشد.";

            addInfo(msg);
            if (edit_left == 0) {
                addWarning("بسته تغییرات طرح شما به اتمام رسیده است لطفا برای انجام تغییرات بیشتر از انتهای این صفحه اقدام به خرید بسته تغییرات نمایید." + "\n" + "طراح برای انجام تغییرات بیشتر بر روی طرح شما هزینه ای را دریافت خواهد کرد که این هزینه در بسته تغییرات قرار داده شده است.");
                TextView btn = view.findViewById(R.id.buyMoreChangePackageBTN);
                btn.setVisibility(View.VISIBLE);
                // Copies into finals because the listener cannot use the local variables, which
                // were reassigned above.
                final String finalPending_factors = pending_factors;
                final String finalEdit_pakages = edit_pakages;
                Log.d("pending_factors", ":" + pending_factors);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no open invoice the user picks an edit package, which makes a new
                        // invoice; otherwise the existing pending invoices are opened straight
                        // away.
                        if (finalPending_factors.equals("[]")) {
                            final ChossingEditPackageDialogFragment dialog = ChossingEditPackageDialogFragment.newInstance(finalEdit_pakages);
                            dialog.setListener(new ChossingEditPackageDialogFragment.MyDialogListener() {
                                @Override
                                public void onFinishDialog(String packageId) {
                                    dialog.dismiss();
                                    Proccessing(true);
                                    Api.setOrderChangePacket(getActivity(), orderID, packageId, new OnGetJsonObject() {
                                        @Override
                                        public void onSuccess(JSONObject response2) {
                                            JSONArray factors = new JSONArray();
                                            try {
                                                // Adds the user's balance from the order response,
                                                // not from the package reply, to the invoice before
                                                // it is wrapped in a one-element array for Factor.
                                                response2.put("user_balance", res.getLong("user_balance"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            factors.put(response2);
                                            ((MainActivity) getActivity()).MakeNewFragment(1, "Factor", "فاکتور", Factor.newInstance(1, factors.toString()));
                                        }

                                        @Override
                                        public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                                            Proccessing(false);
                                            showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                                        }

                                        @Override
                                        public void onNoInternetConnection() {
                                            Proccessing(false);
                                            showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                                        }
                                    });
                                }
                            });
                            dialog.show(getFragmentManager(), "ChossingEditPackageDialogFragment");
                        } else {
                            ((MainActivity) getActivity()).MakeNewFragment(1, "Factor", "فاکتور", Factor.newInstance(1, finalPending_factors));
                        }
                    }
                });
            }
            /* offers */
            RecyclerView offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setVisibility(View.VISIBLE);
            items.addAll(parsOrderoffers(res.getJSONArray("offers")));
            // The first offer in the list gets the winning-design title.
            items.get(0).setTitle("طرح برنده");
            offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            offersRV.setAdapter(RVAdapterOffers = new RVOrderOffers(getActivity(), items, res.getString("status_en"), total, delta, listener));


            /* END */
            Proccessing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Local re-render with no request: resets the screen from the saved response and shows only
     * the chosen offer with a rating notice. The adapter mode "winnerRate" is passed instead of
     * the status, while status_en stays "winner", so the rate is sent by the setOfferFinish branch
     * of onRattingClicked.
     */
    private void setWinnerRate(JSONObject res, OrderOffer offer) {
        try {
            setFisrtSection(res);
            int total = 0;
            if (res.has("maximum_offers")) {
                total = res.getInt("maximum_offers");
            }

            int received = 0;
            if (res.has("received_offers")) {
                received = res.getInt("received_offers");
            }
            int delta = total - received;


            /* orderDetaiSection */
            addWarning("- کاربر گرامی، لطفا به طرح برنده سفارش خود امتیاز بدهید." + "\n" + "- بعد از ثبت امتیاز طرح شما تایید نهایی خواهد شد.");


            /* offers */
            RecyclerView offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setVisibility(View.VISIBLE);
            // setFisrtSection has just cleared items, so the chosen offer is the only row and
            // index 0 refers to it.
            items.add(offer);
            items.get(0).setTitle("طرح برنده");
            offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            offersRV.setAdapter(RVAdapterOffers = new RVOrderOffers(getActivity(), items, "winnerRate", total, delta, listener));

            /* END */
            Proccessing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * File stage: notes that the order is final and the original file will come from the designer,
     * then lists offers. Because status_en is "file", parsOrderoffers prefers final_files over
     * demos.
     */
    private void setGetFile(JSONObject res) {
        try {
            setFisrtSection(res);
            int total = 0;
            if (res.has("maximum_offers")) {
                total = res.getInt("maximum_offers");
            }

            int received = 0;
            if (res.has("received_offers")) {
                received = res.getInt("received_offers");
            }
            int delta = total - received;


            /* orderDetaiSection */
            addWarning("- تایید نهایی سفارش انجام شده است." + "\n" + "- پس از آپلود فایل اصلی توسط طراح، می توانید آن را دانلود نمایید." + "\n" + "- در صورت تاخیر غیر موجه طراح یا وجود هر مشکل دیگر می توانید با پشتیبانی سایت در تماس باشید.");

            /* offers */
            RecyclerView offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setVisibility(View.VISIBLE);
            items.addAll(parsOrderoffers(res.getJSONArray("offers")));
            items.get(0).setTitle("طرح برنده");
            offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            offersRV.setAdapter(RVAdapterOffers = new RVOrderOffers(getActivity(), items, res.getString("status_en"), total, delta, listener));

            /* END */
            Proccessing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finished order: lists the offers, with the first titled as the winner and final files
     * preferred over demos; no notice is added.
     */
    private void setFinish(JSONObject res) {
        try {
            setFisrtSection(res);
            int total = 0;
            if (res.has("maximum_offers")) {
                total = res.getInt("maximum_offers");
            }

            int received = 0;
            if (res.has("received_offers")) {
                received = res.getInt("received_offers");
            }
            int delta = total - received;


            /* offers */
            RecyclerView offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setVisibility(View.VISIBLE);
            items.addAll(parsOrderoffers(res.getJSONArray("offers")));
            items.get(0).setTitle("طرح برنده");
            offersRV = view.findViewById(R.id.orderDetail_RV);
            offersRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            offersRV.setAdapter(RVAdapterOffers = new RVOrderOffers(getActivity(), items, res.getString("status_en"), total, delta, listener));

            /* END */
            Proccessing(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the preview was already hidden. If it was visible, hides it and returns
     * false, so one call closes the preview and the caller only goes on when it gets true.
     */
    public boolean PhotoPreviewSectionIsGone() {
        if (photoPreviewSection.getVisibility() == View.VISIBLE) {
            photoPreviewSection.setVisibility(View.GONE);
            return false;
        } else return true;
    }
}
