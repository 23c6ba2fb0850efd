/*
 * Shows the user's support tickets and a form for opening a new one, switching between the two
 * panels inside one fragment. onCreateView runs setUi, which binds the views, starts the
 * ticket-list and recipient requests, shows the list panel and attaches an adapter built over
 * mlist. getAllTicket refills mlist in place, so the adapter keeps seeing the same list object.
 * sendNewTicket posts the form with the recipient code last picked in the spinner, then returns to
 * the list panel and reloads it. Each server call reports back through success, failure and
 * no-connection callbacks, and each of these restores the waiting indicators it changed.
 */
package ir.bridatix.photoeditor.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;

import ir.bridatix.photoeditor.Adapters.RVTicketListAdapter;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetAllTicket;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetTicketContacts;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.SupportTicket;
import ir.bridatix.photoeditor.Models.TicketRecipient;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Tickets extends Fragment {

    /**
     * Full-screen waiting panel plus the two content panels; setPage keeps exactly one of
     * SectionTicketList and SectionNewTicket visible.
     */
    RelativeLayout SectionWating,
            SectionTicketList,
            SectionNewTicket;

    TextView Title;
    TextView btnList;
    TextView btnNewTicket;
    RecyclerView ticketsRV;
    LinearLayout NoContentSec;

    RVTicketListAdapter adapter;
    /**
     * The adapter is built over this exact list, so getAllTicket clears and refills this instance
     * instead of assigning a new list, which the adapter would never see.
     */
    List<SupportTicket> mlist=new ArrayList<>();
    /**
     * Recipient code sent with a new ticket. It stays 0 until the spinner reports a selection, so
     * a ticket sent before the contacts arrive, or when the contact list is empty, carries 0.
     */
    int TicketRecipientID=0;

    EditText Subject_ET,Content_ET;
    TextView SendBtnTV;
    SpinKitView SendBtnWating;
    Spinner TicketToSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_tickets, container, false);
        setUi(view);
        return view;
    }

    public void setUi(View view){
        SectionWating=view.findViewById(R.id.tickets_Section_Wating);
        // Starts the ticket request right after the waiting panel is bound, because getAllTicket
        // shows that panel straight away; the result arrives later through the callbacks in
        // getAllTicket.
        getAllTicket();

        Title=view.findViewById(R.id.tickets_Title);
        btnList=view.findViewById(R.id.tickets_btnList);
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage("TicketList");
            }
        });

        btnNewTicket=view.findViewById(R.id.tickets_btnNewTicket);
        btnNewTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPage("NewTicket");
            }
        });

        SectionTicketList=view.findViewById(R.id.tickets_Section_List);
        ticketsRV=view.findViewById(R.id.tickets_RV);
        NoContentSec=view.findViewById(R.id.tickets_NoContentSec);

        SectionNewTicket=view.findViewById(R.id.tickets_Section_NewTicket);
        TicketToSpinner=view.findViewById(R.id.tickets_ticket_to_spinner);//Spinner
        TicketToSpinner.setPrompt("انتخاب مخاطب");
        // Contacts load asynchronously; until they arrive the spinner has no adapter and nothing
        // can be picked.
        getTicketContacts();
        Subject_ET=view.findViewById(R.id.tickets_subject_ET);
        Content_ET=view.findViewById(R.id.tickets_content_ET);

        SendBtnTV=view.findViewById(R.id.tickets_send_btn_TV);
        SendBtnWating=view.findViewById(R.id.tickets_send_btn_SK);
        SendBtnTV.setOnClickListener(view1 -> {
            sendNewTicket();
        });

        // The fragment opens on the list panel; the two tab buttons above call setPage with the
        // same two names.
        setPage("TicketList");

        // Tapping a row opens TicketDetails through the hosting MainActivity, passing the ticket's
        // id and title; the cast requires this fragment to be hosted by MainActivity.
        adapter=new RVTicketListAdapter(getActivity(), mlist, new RVTicketListAdapter.MyAdapterCallback() {
            @Override
            public void Clicked(SupportTicket item) {
                ((MainActivity) getActivity()).MakeNewFragment(2,
                        "TicketDetails",
                        "تیکت پشتیانی",
                        TicketDetails.newInstance(item.getId(),item.getTitle()));
            }
        });

        ticketsRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        ticketsRV.setAdapter(adapter);

    }
    /**
     * Only "TicketList" (case-insensitive) shows the list; any other name shows the form, so
     * setPage("NewTicket") and setPage("x") behave the same. The active tab gets the green
     * background with white text and the other the gray background with gray text.
     */
    public void setPage(String pageName){
        if(pageName.equalsIgnoreCase("TicketList")){
            Title.setText("تیکت ها");

            btnList.setTextColor(Color.parseColor("#ffffff"));
            btnList.setBackgroundResource(R.drawable.green_rounded_bg);
            SectionTicketList.setVisibility(View.VISIBLE);
            btnNewTicket.setTextColor(Color.parseColor("#999999"));
            btnNewTicket.setBackgroundResource(R.drawable.gray_rounded_bg);
            SectionNewTicket.setVisibility(View.GONE);

        }else{
            Title.setText("تیکت");

            btnList.setTextColor(Color.parseColor("#999999"));
            btnList.setBackgroundResource(R.drawable.gray_rounded_bg);
            SectionTicketList.setVisibility(View.GONE);
            btnNewTicket.setTextColor(Color.parseColor("#ffffff"));
            btnNewTicket.setBackgroundResource(R.drawable.green_rounded_bg);
            SectionNewTicket.setVisibility(View.VISIBLE);

        }
    }

    public void getTicketContacts(){

        Api.ticketGetContacts(getActivity(), new OnGetTicketContacts() {
            @Override
            public void onSuccess(List<TicketRecipient> ticketRecipientList) {
                // An empty result leaves the spinner without an adapter and TicketRecipientID
                // unchanged.
                if (ticketRecipientList.size() > 0) {
                    ArrayAdapter<TicketRecipient> arrayAdapter = new ArrayAdapter<TicketRecipient>(getActivity(), R.layout.ticket_spinner_simple_item, ticketRecipientList);
                    arrayAdapter.setDropDownViewResource(R.layout.ticket_spinner_dropdown_item);
                    TicketToSpinner.setAdapter(arrayAdapter);

                    // position indexes the same list given to the ArrayAdapter, so each pick maps
                    // straight to its recipient's code. The code is copied into TicketRecipientID,
                    // the value sendNewTicket sends.
                    TicketToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            int OurPick = ticketRecipientList.get(position).getCode();
                            Log.e("Log", "id " + OurPick + " desc " + ticketRecipientList.get(position).getStrDesc());
                            TicketRecipientID = OurPick;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                // The error toast puts ErrorString and ErrorMessage on two lines.
                String localErrorMessage=ErrorString+"\n"+ErrorMessage;
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,localErrorMessage);
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
            }
        });

    }

    public void sendNewTicket(){
        // The subject is checked before the content, so when both are blank only the subject error
        // shows. Input is trimmed both for the check and for sending, so whitespace-only text
        // counts as empty.
        if(!Subject_ET.getText().toString().trim().isEmpty()){
            if(!Content_ET.getText().toString().trim().isEmpty()) {
                // Swaps the send label for the loading animation while the request runs; each of
                // the three callbacks swaps them back.
                SendBtnTV.setVisibility(View.GONE);
                SendBtnWating.setVisibility(View.VISIBLE);

                Api.setNewSupportTicket(getActivity(), Subject_ET.getText().toString().trim(),
                        Content_ET.getText().toString().trim(), TicketRecipientID, new OnGetJsonObject() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                Utiles.showSuccessToastMessage(getActivity(), Gravity.BOTTOM,"تیکت شما با موفقیت ثبت شد");
                                SendBtnTV.setVisibility(View.VISIBLE);
                                SendBtnWating.setVisibility(View.GONE);
                                // The fields are cleared only on success, so after a failure the
                                // typed text stays for another attempt.
                                Subject_ET.setText("");
                                Content_ET.setText("");

                                // Switches to the list and reloads it so the new ticket shows up.
                                setPage("TicketList");
                                getAllTicket();

                            }

                            @Override
                            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                                SendBtnTV.setVisibility(View.VISIBLE);
                                SendBtnWating.setVisibility(View.GONE);
                                String localErrorMessage=ErrorString+"\n"+ErrorMessage;
                                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,localErrorMessage);
                            }

                            @Override
                            public void onNoInternetConnection() {
                                SendBtnTV.setVisibility(View.VISIBLE);
                                SendBtnWating.setVisibility(View.GONE);
                                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                            }
                        });
            }else{
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,"ورود متن تیکت لازم میباشد");
            }
        }else{
            Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,"ورود موضوع تیکت لازم میباشد");
        }
    }

    public void getAllTicket(){
        // Each of the three callbacks below hides the waiting panel again.
        SectionWating.setVisibility(View.VISIBLE);
        Api.getAllTicket(getActivity(), new OnGetAllTicket() {
            @Override
            public void onSuccess(List<SupportTicket> SupportTicketlist) {
                mlist.clear();
                mlist.addAll(SupportTicketlist);
                adapter.notifyDataSetChanged();
                // An empty result shows the no-content section in place of an empty list.
                NoContentSec.setVisibility(mlist.isEmpty() ? View.VISIBLE : View.GONE);
                SectionWating.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                SectionWating.setVisibility(View.GONE);
                String localErrorMessage=ErrorString+"\n"+ErrorMessage;
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM,localErrorMessage);
            }

            @Override
            public void onNoInternetConnection() {
                SectionWating.setVisibility(View.GONE);
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
            }
        });
    }
}
