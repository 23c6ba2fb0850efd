/*
 * Shows the ticket conversation for one order and lets the user post a new message to it.
 * newInstance stores the order id in the arguments bundle, and onCreateView reads it back, builds
 * the views in setUI and then calls getData. getData clears the shared list, requests the order
 * details and refills the list from the "tickets" array before notifying the adapter. The send
 * button posts the typed text with Api.setOrderTicket and, on success, reloads the whole
 * conversation through getData. setUI must run before getData because the callbacks use the
 * adapter and chat views that setUI assigns.
 */
package ir.bridatix.photoeditor.Fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;

import ir.bridatix.photoeditor.Adapters.RVCommunicateWithDesigner;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.OrderTicket;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicateWithDesigner extends Fragment {

    View view;

    /**
     * Order id read from the arguments in onCreateView; it falls back to an empty string when the
     * bundle has no "orderID" key.
     */
    String orderID = "";

    RecyclerView RV;

    RVCommunicateWithDesigner adapter;
    /**
     * Backing list shared with the adapter by reference. getData clears and refills this same
     * instance, so replacing it with a new list would leave the adapter showing the old one.
     */
    List<OrderTicket> list = new ArrayList<>();


    RelativeLayout ChatSection;
    TextView ChatBTN;
    EditText ChatET;
    SpinKitView ChatSK;

    /**
     * Refilled from "edits_left" on each successful details response.
     */
    int editLeft = 0;

    /**
     * Passes the order id through the fragment arguments, so it is still available when the
     * framework recreates the fragment.
     */
    public static CommunicateWithDesigner newInstance(String orderID) {
        CommunicateWithDesigner fragment = new CommunicateWithDesigner();
        Bundle bundle = new Bundle();
        bundle.putString("orderID",orderID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_communicate_with_designer, container, false);

        // getArguments is assumed non-null here, so the fragment must be created through
        // newInstance or otherwise be given an arguments bundle.
        orderID = getArguments().getString("orderID","");

        setUI();
        getData();
        return view;
    }


    /**
     * Switches between the content and the waiting indicator: true hides MainSection and shows
     * WattingSection, and false does the reverse. It reads the view field, so it only works after
     * onCreateView has assigned it.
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

    private void setUI() {
        RV = view.findViewById(R.id.ChatRV);

        RV.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new RVCommunicateWithDesigner(getActivity(),  list);
        RV.setAdapter(adapter);

        ChatSection = view.findViewById(R.id.newmessage_section);
        ChatBTN = view.findViewById(R.id.newMessageSend_btn);
        ChatET = view.findViewById(R.id.newMessageSend_text);
        ChatSK = view.findViewById(R.id.newMessageSend_wating);

        ChatBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text is ignored, so no request is sent and the views stay as they are.
                // Text made only of spaces still passes this check.
                if (!ChatET.getText().toString().equals("")) {

                    // The input and button are hidden while the request is in flight, so the same
                    // text cannot be sent twice; the spinner takes their place.
                    ChatET.setVisibility(View.GONE);
                    ChatBTN.setVisibility(View.GONE);
                    ChatSK.setVisibility(View.VISIBLE);

                    Api.setOrderTicket(getActivity(), orderID, ChatET.getText().toString(), new OnGetJsonObject() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {

                            // The conversation is reloaded from the server rather than appended to
                            // locally, so the new message appears as the server stored it.
                            getData();

                            ChatSK.setVisibility(View.GONE);
                            ChatET.setVisibility(View.VISIBLE);
                            ChatBTN.setVisibility(View.VISIBLE);

                            // The input is cleared only on success.
                            ChatET.setText("");
                        }

                        @Override
                        public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                            Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);

                            // The failure and no-connection paths restore the input row just as
                            // success does, but they leave the typed text in place so the user can
                            // send it again.
                            ChatSK.setVisibility(View.GONE);
                            ChatET.setVisibility(View.VISIBLE);
                            ChatBTN.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onNoInternetConnection() {
                            Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);

                            ChatSK.setVisibility(View.GONE);
                            ChatET.setVisibility(View.VISIBLE);
                            ChatBTN.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }
        });
    }


    /**
     * Shows the waiting section, empties the list and requests the order details. Because the list
     * is cleared before the request returns, tickets from an earlier load are not merged with the
     * new ones.
     */
    private void getData(){
        Proccessing(true);
        list.clear();
        Api.getOrderDetails(getActivity(), orderID,new OnGetJsonObject() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Parsing happens only when the response carries "status_en"; "edits_left" is
                    // then read with getInt, which throws JSONException if the key is absent.
                    if (jsonObject.has("status_en")) {

                        String status = jsonObject.getString("status_en");

                        editLeft = jsonObject.getInt("edits_left");

                            ChatSection.setVisibility(View.VISIBLE);

                        // Each ticket needs the sender, content, date and local_date strings.
                        // getString throws on a missing key, and the catch below then ends the
                        // loop with only the tickets added so far.
                        if (jsonObject.has("tickets")) {
                            JSONArray tickets = jsonObject.getJSONArray("tickets");

                            for (int i = 0; i < tickets.length(); i++) {
                                JSONObject ticket = tickets.getJSONObject(i);
                                String sender = ticket.getString("sender");
                                String content = ticket.getString("content");
                                String date = ticket.getString("date");
                                String local_date = ticket.getString("local_date");
                                list.add(new OrderTicket(sender, content, date, local_date));
                            }

                        }

                        // firstSection is hidden when no tickets were read, for example when
                        // "tickets" is an empty array or missing.
                        if (list.size() == 0){
                            view.findViewById(R.id.firstSection).setVisibility(View.GONE);
                        }else{
                            view.findViewById(R.id.firstSection).setVisibility(View.VISIBLE);
                        }
                        // The adapter is notified once after the loop, so it redraws the whole
                        // batch together.
                        adapter.notifyDataSetChanged();
                        Proccessing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                // The list was already cleared before the request, so only the toast and the
                // restored content section follow an error.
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
