/*
 * Shows the message thread of one support ticket and lets the user post a reply to it. newInstance
 * stores the ticket id and title as arguments, and onCreateView reads them back. setUI then binds
 * the views and the send button, and getData fetches the thread with Api.getTicketDetails and
 * rebuilds the list that backs the RecyclerView adapter. A successful reply through
 * Api.setTicketReplay calls getData again, so the thread reloads from the server. Proccessing
 * swaps the main section with the waiting section while a load is running.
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

public class TicketDetails extends Fragment {
    View view;
    String ticketID = "";
    String ticketTitle = "";

    TextView Title;

    RecyclerView RV;
    /**
     * The adapter keeps this same list instance, so getData empties and refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    List<OrderTicket> list = new ArrayList<>();
    RVCommunicateWithDesigner adapter;

    RelativeLayout ChatSection;
    TextView ChatBTN;
    EditText ChatET;
    SpinKitView ChatSK;

    int editLeft = 0;

    /**
     * The id and title go into the arguments Bundle, which the framework keeps when it recreates
     * the fragment, so onCreateView can always read them from there.
     */
    public static TicketDetails newInstance(String ticketId, String ticketTitle) {
        TicketDetails fragment = new TicketDetails();
        Bundle args = new Bundle();
        args.putString("ticketID", ticketId);
        args.putString("ticketTitle", ticketTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ticket_details, container, false);
        // Each value falls back to an empty string when its key is absent from the arguments.
        ticketID = getArguments().getString("ticketID", "");
        ticketTitle = getArguments().getString("ticketTitle", "");
        // setUI has to run before getData, because getData's callbacks use ChatSection, the
        // adapter and the view fields that setUI assigns.
        setUI();
        getData();
        return view;
    }

    /**
     * With true, the main section is hidden and the waiting section shown; with false, the
     * reverse.
     */
    public void Proccessing(boolean isProcessing){
        if (isProcessing){
            view.findViewById(R.id.MainSection).setVisibility(View.GONE);
            view.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.MainSection).setVisibility(View.VISIBLE);
            view.findViewById(R.id.WattingSection).setVisibility(View.GONE);
        }
    }

    private void setUI() {
        Title = view.findViewById(R.id.firstSection_Title);
        Title.setText(ticketTitle);

        RV = view.findViewById(R.id.ChatRV);
        RV.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new RVCommunicateWithDesigner(getActivity(), list);
        RV.setAdapter(adapter);


        ChatSection = view.findViewById(R.id.newmessage_section);
        ChatBTN = view.findViewById(R.id.newMessageSend_btn);
        ChatET = view.findViewById(R.id.newMessageSend_text);
        ChatSK = view.findViewById(R.id.newMessageSend_wating);

        ChatBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is skipped; text that is only spaces is still sent.
                if (!ChatET.getText().toString().equals("")){
                    // The input and button are hidden and the spinner shown while the request
                    // runs, so the same reply can't be sent twice meanwhile.
                    ChatET.setVisibility(View.GONE);
                    ChatBTN.setVisibility(View.GONE);
                    ChatSK.setVisibility(View.VISIBLE);
                    Api.setTicketReplay(getActivity(), ticketID, ChatET.getText().toString(), new OnGetJsonObject() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // The thread is reloaded from the server rather than the new reply
                            // being appended locally, so the list matches what the server stored.
                            getData();
                            ChatSK.setVisibility(View.GONE);
                            ChatET.setVisibility(View.VISIBLE);
                            ChatBTN.setVisibility(View.VISIBLE);
                            // The field is cleared only on success; on failure or with no
                            // connection the typed text stays so the user can send it again.
                            ChatET.setText("");
                        }

                        @Override
                        public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                            Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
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

    private void getData() {
        Proccessing(true);

        list.clear();
        Api.getTicketDetails(getActivity(), ticketID, new OnGetJsonObject() {
            @Override
            public void onSuccess(JSONObject response) {
                // The reply section becomes visible only after a thread has loaded successfully.
                ChatSection.setVisibility(View.VISIBLE);
                try {
                    // The replies array is optional. Each entry becomes an OrderTicket built from
                    // sender, content, date and local_date, and a missing key throws
                    // JSONException, which jumps to the catch below and skips every later step.
                    if (response.has("replies")){
                        JSONArray jsonArray = response.getJSONArray("replies");
                        for (int i=0; i<jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            list.add(new OrderTicket(
                                    jsonObject.getString("sender"),
                                    jsonObject.getString("content"),
                                    jsonObject.getString("date"),
                                    jsonObject.getString("local_date")
                            ));
                        }
                    }
                    // The ticket's own top-level message is added after the replies, so it is
                    // always last; with two replies the list holds three items and the original is
                    // at index 2.
                    list.add(new OrderTicket(
                            response.getString("sender"),
                            response.getString("content"),
                            response.getString("date"),
                            response.getString("local_date")
                    ));

                    if (list.size() == 0)
                        view.findViewById(R.id.firstSection).setVisibility(View.GONE);
                    else
                        view.findViewById(R.id.firstSection).setVisibility(View.VISIBLE);

                    // The adapter is notified once, after the whole list has been rebuilt.
                    adapter.notifyDataSetChanged();

                    Proccessing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                // A failed load restores the main section before showing the server's error
                // message as a toast.
                Proccessing(false);
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
            }

            @Override
            public void onNoInternetConnection() {
                // With no connection, the main section is restored and a no-internet toast is
                // shown; the list keeps whatever state it was left in.
                Proccessing(false);
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
            }
        });
    }
}
