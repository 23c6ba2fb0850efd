/*
 * Renders a list of FormItem records as form rows, choosing a row layout from each item's type
 * string, and writes what the user enters back into that item's saved value. Text, select and
 * checkbox rows each get a listener bound to the row's list position. That listener updates the
 * shared mlist as the user edits. On submit, getSendserverDataFromArray uploads every upload item
 * whose saved value is still a local reference and replaces it with the returned URL. Once no
 * local reference remains, it builds one JSON object keyed by item keys and passes it to the
 * GetJsonListener. The button animation methods rely on EndBtn, which is captured when the button
 * row is clicked, so they only work after that click.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnSendToServer;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.FormItem;
import ir.bridatix.photoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RVDedicatedOrderFormItems extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor with the caller's list reference, so the listeners and upload
     * callbacks below change the same FormItem objects the caller holds. Positions passed around
     * in this adapter are indexes into this list.
     */
    List<FormItem> mlist = new ArrayList<>();

    Context mcontex;
    LayoutInflater layoutInflater;
    /**
     * Receives the button-row click and the per-row request to pick a file, with the row's index
     * in mlist.
     */
    MyAdapterCallback myInterFace;
    /**
     * Set only by getSendserverDataFromArray, and sendJsonBack calls it, so it must be set before
     * any JSON is sent.
     */
    GetJsonListener jsonListener;
    /**
     * Assigned only inside the button row's click handler, so doneBtnAnimation and
     * revertBtnAnimation need that click to have happened first.
     */
    CircularProgressButton EndBtn;

    public RVDedicatedOrderFormItems(List<FormItem> mlist,  Context mcontex, MyAdapterCallback myInterFace) {

        this.mlist = mlist;

        this.mcontex = mcontex;
        this.myInterFace = myInterFace;
        layoutInflater = LayoutInflater.from(mcontex);


    }

    /**
     * Maps the item's type string to a view type from 0 to 7, and onCreateViewHolder mirrors the
     * same numbers. "title" and any unrecognised string share 0, so an unknown type renders as a
     * plain text row. For example, "select" gives 4 and a spinner row.
     */
    public int getItemViewType(int position) {

        switch (mlist.get(position).getType()) {

            case "title":
            default:
                return 0;
            case "helpText":
                return 1;
            case "editText":
                return 2;
            case "textarea":
                return 3;
            case "select":
                return 4;
            case "checkbox":
                return 5;
            case "upload":
                return 6;
            case "btn":
                return 7;
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 and any unexpected number fall through to the plain text layout, matching the
        // default branch of getItemViewType.
        switch (viewType) {


            case 1:
                View view1 = layoutInflater.inflate(R.layout.rv_de_order_form_helptext, parent, false);
                return new ViewHolder1(view1);
            case 2:
                View view2 = layoutInflater.inflate(R.layout.rv_de_order_form_edittext, parent, false);
                return new ViewHolder2(view2);
            case 3:
                View view3 = layoutInflater.inflate(R.layout.rv_de_order_form_textarea, parent, false);
                return new ViewHolder3(view3);
            case 4:
                View view4 = layoutInflater.inflate(R.layout.rv_de_order_form_select, parent, false);
                return new ViewHolder4(view4);
            case 5:
                View view5 = layoutInflater.inflate(R.layout.rv_de_order_form_checkbox, parent, false);
                return new ViewHolder5(view5);
            case 6:
                View view6 = layoutInflater.inflate(R.layout.rv_de_order_form_upload, parent, false);
                return new ViewHolder6(view6);
            case 7:
                View view7 = layoutInflater.inflate(R.layout.rv_de_order_form_btn, parent, false);
                return new ViewHolder7(view7);
            case 0:
            default:
                View view0 = layoutInflater.inflate(R.layout.rv_de_order_form_text, parent, false);
                return new ViewHolder0(view0);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Input rows call setPosition here so their listener writes into the item at this
        // position, not the one a recycled holder showed before.
        final FormItem ItemX = mlist.get(position);
        int viewholderId = holder.getItemViewType();
        switch (viewholderId) {

            case 7:
                final ViewHolder7 vh7 = (ViewHolder7) holder;
                vh7.FBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is captured before Clicked runs so that later calls to
                        // doneBtnAnimation or revertBtnAnimation animate this same button while
                        // the work it started is in progress.
                        EndBtn = vh7.FBTN;
                        vh7.FBTN.startAnimation();
                        myInterFace.Clicked();
                    }
                });
                break;
            case 6:
                final ViewHolder6 vh6 = (ViewHolder6) holder;
                // The saved value is the picked local reference, or the URL after a successful
                // upload. Until something is saved, the item's own text is shown as the prompt.
                String uploadText = ItemX.getSaved();
                if (uploadText.equals("")) {
                    uploadText = ItemX.getText();
                }
                vh6.FText.setText(uploadText);
                vh6.FBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bound position is the mlist index, so whoever handles the pick can
                        // store the result in the matching item.
                        myInterFace.GetFileForUpload(position);
                    }
                });
                break;

            case 5:
                final ViewHolder5 vh5 = (ViewHolder5) holder;
                vh5.FText.setText(ItemX.getText());
                // The new listener is attached before setChecked, so a state change here goes
                // through it. Checking a box stores the item's otherInfo as saved, and unchecking
                // stores "". A row with empty saved shows unchecked.
                vh5.setPosition(position);
                Log.d("onBindViewHolderCHBox", "|" + ItemX.getSaved() + ":" + ItemX.getOtherInfo());
                if (ItemX.getSaved().equals("")) {
                    vh5.FCheckBox.setChecked(false);
                } else {
                    vh5.FCheckBox.setChecked(true);
                }
                break;
            case 4:
                final ViewHolder4 vh4 = (ViewHolder4) holder;
                vh4.setPosition(position);
                JSONArray j_OtherInfo4 = new JSONArray();
                List<String> spinnerArray_text =  new ArrayList<String>();
                List<String> spinnerArray_id =  new ArrayList<String>();

                // otherInfo is expected to be a JSON array of objects with "id" and "title" and an
                // optional "price". It fills two lists in the same order, so index i in the
                // spinner is index i in the ids. A price is formatted through two Utiles helpers
                // and appended after two spaces with a currency label. An empty otherInfo leaves
                // the spinner empty.
                if (!ItemX.getOtherInfo().equals("")) {
                    try {
                        j_OtherInfo4 = new JSONArray(ItemX.getOtherInfo());
                        if (j_OtherInfo4.length() > 0) {
                            for (int i = 0; i < j_OtherInfo4.length(); i++) {
                                spinnerArray_id.add(j_OtherInfo4.getJSONObject(i).getString("id"));
                                String text = j_OtherInfo4.getJSONObject(i).getString("title");
                                if (j_OtherInfo4.getJSONObject(i).has("price")) {
                                    text += "  " + Utiles.englishToPersianNumber(Utiles.doubleToStringNoDecimal(j_OtherInfo4.getJSONObject(i).getLong("price"))) + " تومان";
                                }
                                spinnerArray_text.add(text);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(mcontex, R.layout.spinneritem, spinnerArray_text);
                adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                vh4.FSpinner.setAdapter(adapter4);

                // The saved id is matched against the ids case-insensitively to restore the
                // earlier choice. With nothing saved, the first entry is selected whenever the
                // list has any entries. Selection events reach the listener attached by
                // setPosition above.
                if (!ItemX.getSaved().equals("")) {
                    for (int i = 0; i < spinnerArray_id.size(); i++) {
                        if (spinnerArray_id.get(i).equalsIgnoreCase(ItemX.getSaved())) {
                            vh4.FSpinner.setSelection(i);
                        }
                    }

                } else {
                    if (spinnerArray_text.size() > 0) {
                        vh4.FSpinner.setSelection(0);
                    }
                }

                break;

            case 3:
                final ViewHolder3 vh3 = (ViewHolder3) holder;
                vh3.FTextArea.setHint(ItemX.getPlaceHolder());
                vh3.setPosition(position);

                // The text is always set, even to "", so a recycled EditText does not keep the
                // previous row's text. Because the watcher is already attached, setText writes the
                // same value back into this item.
                if (!ItemX.getSaved().equals("")) {
                    vh3.FTextArea.setText(ItemX.getSaved());
                } else {
                    vh3.FTextArea.setText("");
                }

                break;

            case 2:
                final ViewHolder2 vh2 = (ViewHolder2) holder;
                vh2.FEditText.setHint(ItemX.getPlaceHolder());

                vh2.setPosition(position);

                // Same as the text-area row: the watcher is attached first, and clearing to ""
                // stops stale text from a recycled view.
                if (!ItemX.getSaved().equals("")) {
                    vh2.FEditText.setText(ItemX.getSaved());
                } else {
                    vh2.FEditText.setText("");
                }

                break;
            case 1:
                final ViewHolder1 vh1 = (ViewHolder1) holder;
                vh1.FHelperText.setText(ItemX.getText());
                break;
            case 0:
            default:
                final ViewHolder0 vh0 = (ViewHolder0) holder;
                vh0.FText.setText(ItemX.getText());

                break;

        }
    }

    /**
     * Detaches the text watchers from single-line and multi-line rows so a detached, recyclable
     * EditText cannot write into the item it showed earlier. Select and checkbox rows need nothing
     * here, because their views hold a single listener that the next bind replaces.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int Holderid = holder.getItemViewType();
        switch (Holderid) {

            case 2:
                ViewHolder2 holder2 = (ViewHolder2) holder;
                holder2.removeObserver();
                break;
            case 3:
                ViewHolder3 holder3 = (ViewHolder3) holder;
                holder3.removeObserver();

                break;
            case 4:
                ViewHolder4 holder4 = (ViewHolder4) holder;
                holder4.removeObserver();
                break;
            case 5:
                ViewHolder5 holder5 = (ViewHolder5) holder;
                holder5.removeObserver();
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Counts upload items with a key and a non-empty saved value that does not start with "http",
     * ignoring case, and starts one upload for each. Each local reference is copied to a file by
     * Utiles.stream2file and sent through Api.uploadFile. If nothing needs uploading, the JSON is
     * sent at once. Otherwise each success runs check_AllFileUploaded. Example: with two local
     * files the count is 2 and nothing is sent yet. The first success still finds one local value.
     * The second success finds none and sends.
     */
    public void uploadAllFiles() {
        Log.d("uploadAllFiles","open!");

        // number of local files that still have to be uploaded
        int startedUploads=0;
        for (int i = 0; i < mlist.size(); i++) {
            final FormItem item = mlist.get(i);
            if (!item.getKey().equals("")) {
                Log.d("uploadAllFiles","item.getKey():"+item.getKey());
                if (item.getType().equals("upload")) {
                    Log.d("uploadAllFiles","item.getType():"+item.getType());
                    Log.d("uploadAllFiles","item.getSaved():"+item.getType());
                    Log.d("uploadAllFiles","item.getSaved().equals(\"\"):"+item.getSaved().equals(""));
                    if (!item.getSaved().equals("")) {
                        Log.d("uploadAllFiles","item.getSaved():"+item.getSaved());
                        // A saved value starting with "http" counts as already uploaded and is
                        // left unchanged.
                        if (item.getSaved().toLowerCase().startsWith("http"))
                        {

                        }
                        else
                        {
                            startedUploads++;
                            Log.d("uploadAllFiles","notHttp:"+item.getSaved());
                            String Final_file_path = Utiles.stream2file(mcontex, Uri.parse(item.getSaved()));
                            File Final_File = new File(Final_file_path);

                            // The callbacks run later. Each holds its own final item, so a success
                            // updates exactly the item whose file it sent.
                            Api.uploadFile(mcontex, Final_File, new OnSendToServer() {
                                @Override
                                public void onSuccess(JSONObject j_data_server) {
                                    Log.d("uploadAllFiles","onSuccess:"+j_data_server.toString());
                                    // A success response without "file_url" leaves the saved value
                                    // local, so check_AllFileUploaded is not run and this response
                                    // never sends the JSON.
                                    if(j_data_server.has("file_url")){
                                        try {
                                            item.setSaved(j_data_server.getString("file_url"));
                                            check_AllFileUploaded();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                                    Utiles.showErrorToastMessage(mcontex, Gravity.BOTTOM, "خطا در آپلود فایل\n"+item.getSaved()+"\n"+ErrorString+"\n"+ErrorMessage);
                                    revertBtnAnimation();

                                }

                                @Override
                                public void onNoInternetConnection() {
                                    Utiles.showNoInternetToastMessage(mcontex, Gravity.BOTTOM);
                                    revertBtnAnimation();
                                }

                            });

                        }
                    }
                }
            }
        }
        if(startedUploads==0)
        {
            sendJsonBack();
        }

    }

    /**
     * Uses the same filter as uploadAllFiles and sends the JSON only when no keyed upload item
     * still holds a non-http value. An upload item with an empty saved value does not block
     * sending, since it has nothing to upload.
     */
    public void check_AllFileUploaded() {
        Log.d("check_AllFileUploaded","open!");

        boolean allUploaded = true;
        for (int i = 0; i < mlist.size(); i++) {
            FormItem item = mlist.get(i);
            if (!item.getKey().equals("")) {
                if (item.getType().equals("upload")) {
                    if (!item.getSaved().equals("")) {
                        Log.d("check_AllFileUploaded","item.getSaved() NOT empty");
                        if (item.getSaved().toLowerCase().startsWith("http")) {

                        } else {
                            Log.d("check_AllFileUploaded","item.getSaved() Has http");
                            allUploaded = false;
                        }
                    }
                }
            }
        }
        Log.d("check_AllFileUploaded","ret:"+allUploaded);

        if (allUploaded == true) {
            sendJsonBack();
        }

    }

    /**
     * The listener must be stored before uploadAllFiles, because with no local files that call
     * goes straight on to sendJsonBack.
     */
    public void getSendserverDataFromArray(GetJsonListener getJson_) {
        jsonListener = getJson_;
        uploadAllFiles();
    }

    /**
     * Builds the submit object from every item with a non-empty key. Checkbox items that share a
     * key are collected into one array of their non-empty saved values. A key whose boxes are all
     * unchecked still appears, with an empty array. Other types put their saved string, and a
     * later item with the same key overwrites an earlier one. Example: boxes keyed "opts" with the
     * first checked (otherInfo "a") and the second unchecked give {"opts":["a"]}.
     */
    public void sendJsonBack() {

        JSONObject j_sendServer = new JSONObject();

        try {
            for (int i = 0; i < mlist.size(); i++) {
                final FormItem item = mlist.get(i);

                if(!item.getKey().equals("")){

                    if(item.getType().equals("checkbox")){
                        if (j_sendServer.has(item.getKey())) {
                            JSONArray tmparr =j_sendServer.getJSONArray(item.getKey());
                            if (!item.getSaved().equals("")) {
                                tmparr.put(item.getSaved());
                            }
                            j_sendServer.put(item.getKey(), tmparr);
                        }else{
                            JSONArray tmparr = new JSONArray();
                            if (!item.getSaved().equals("")) {
                                tmparr.put(item.getSaved());
                            }
                            j_sendServer.put(item.getKey(), tmparr);
                        }

                    }else{
                        j_sendServer.put(item.getKey(), item.getSaved());
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached even after a JSONException, in which case the listener gets the entries built
        // before the error.
        jsonListener.SendserverDataReady(j_sendServer);
    }

    /**
     * Shows the finished state in colorPrimary with the done icon, and depends on EndBtn having
     * been set by a click.
     */
    public void doneBtnAnimation(){
        EndBtn.doneLoadingAnimation(mcontex.getResources().getColor(R.color.colorPrimary), BitmapFactory.decodeResource(mcontex.getResources(), R.drawable.ic_done_white_48dp));
    }
    public void revertBtnAnimation(){
        EndBtn.revertAnimation();
    }


    /**
     * Plain text row used for "title" items and any unrecognised type.
     */
    public class ViewHolder0 extends RecyclerView.ViewHolder {
        TextView FText;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);
            FText = itemView.findViewById(R.id.FormDOItem_Text);
        }


    }
    public class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView FHelperText;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            FHelperText = itemView.findViewById(R.id.FormDOItem_HelpText);
        }


    }

    /**
     * Single-line input row. An EditText keeps every TextWatcher added to it, so setPosition
     * removes the previous watcher before adding a new one. Otherwise a recycled view would go on
     * writing into every item it had ever shown.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder {
        EditText FEditText;

        MyCustomEditTextListener myCustomEditTextListener;
        int position;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            FEditText = itemView.findViewById(R.id.FormDOItem_EditText);
        }

        public void setPosition(int position){
            removeObserver();
            this.position = position;
            myCustomEditTextListener = new MyCustomEditTextListener();
            myCustomEditTextListener.updatePosition(2, this.position);
            Log.d("newListener","2|"+this.position);
            FEditText.addTextChangedListener(myCustomEditTextListener);
        }
        public void removeObserver() {
            FEditText.removeTextChangedListener(myCustomEditTextListener);
        }


    }

    /**
     * Multi-line input row, with the same remove-then-add watcher handling as the single-line row.
     */
    public class ViewHolder3 extends RecyclerView.ViewHolder {
        EditText FTextArea;

        MyCustomEditTextListener myCustomEditTextListener;
        int position;

        public ViewHolder3(@NonNull View itemView) {
            super(itemView);
            FTextArea = itemView.findViewById(R.id.FormDOItem_EditArea);
        }

        public void setPosition(int position){
            removeObserver();
            this.position = position;

            myCustomEditTextListener = new MyCustomEditTextListener();
            myCustomEditTextListener.updatePosition(3, this.position);

            Log.d("newListener","3|"+this.position);
            FTextArea.addTextChangedListener(myCustomEditTextListener);
        }
        public void removeObserver() {
            FTextArea.removeTextChangedListener(myCustomEditTextListener);
        }

    }

    /**
     * Spinner row. setOnItemSelectedListener holds only one listener, so each bind replaces the
     * old one and removeObserver has nothing to do.
     */
    public class ViewHolder4 extends RecyclerView.ViewHolder {
        Spinner FSpinner;

        MyCustomSpinnerChangeListener soinnerChangeListener;
        int position;

        public ViewHolder4(@NonNull View itemView) {
            super(itemView);
            FSpinner = itemView.findViewById(R.id.FormDOItem_select);
        }
        public void setPosition(int position){
            this.position = position;

            soinnerChangeListener = new MyCustomSpinnerChangeListener();
            soinnerChangeListener.updatePosition(4, this.position);

            FSpinner.setOnItemSelectedListener(soinnerChangeListener);
        }
        public void removeObserver() {
        }


    }

    /**
     * Checkbox row. setOnCheckedChangeListener replaces the previous listener on each bind, so
     * removeObserver can stay empty.
     */
    public class ViewHolder5 extends RecyclerView.ViewHolder {
        CheckBox FCheckBox;
        TextView FText;

        MyCustomCheckBoxChangeListener boxChangeListener;
        int position;

        public ViewHolder5(@NonNull View itemView) {
            super(itemView);
            FCheckBox = itemView.findViewById(R.id.FormDOItem_CheckBox);
            FText = itemView.findViewById(R.id.FormDOItem_dommyText);
        }
        public void setPosition(int position){
            this.position = position;

            boxChangeListener = new MyCustomCheckBoxChangeListener();
            boxChangeListener.updatePosition(5, this.position);
            FCheckBox.setOnCheckedChangeListener(boxChangeListener);
        }

        public void removeObserver() {
        }


    }

    /**
     * Upload row. Its EditText has no watcher, so typing in it changes nothing. The adapter itself
     * changes the saved value only after an upload succeeds.
     */
    public class ViewHolder6 extends RecyclerView.ViewHolder {
        EditText FText;
        TextView FBTN;

        public ViewHolder6(@NonNull View itemView) {
            super(itemView);
            FText = itemView.findViewById(R.id.FormDOItem_UploadText);
            FBTN = itemView.findViewById(R.id.FormDOItem_Uploadbtn);
        }


    }

    /**
     * Submit button row, whose view EndBtn points to after a click.
     */
    public class ViewHolder7 extends RecyclerView.ViewHolder {
        CircularProgressButton FBTN;

        public ViewHolder7(@NonNull View itemView) {
            super(itemView);
            FBTN = itemView.findViewById(R.id.FormDOItem_btn);

        }


    }


    /**
     * Clicked runs after the button's loading animation has started. GetFileForUpload passes the
     * index in mlist of the row that asked for a file.
     */
    public interface MyAdapterCallback {
        void Clicked();
        void GetFileForUpload(int indexOfArray);
    }

    /**
     * Receives the finished submit object from sendJsonBack.
     */
    public interface GetJsonListener {
        void SendserverDataReady(JSONObject sendServerData_);
    }

    /**
     * Stores every change as the saved value of the item at its bound position. Only view types 2
     * and 3 are written, so a watcher with any other type number does nothing.
     */
    public class MyCustomEditTextListener implements TextWatcher {
        private int position;
        private int itemViewType;

        public void updatePosition(int itemViewType, int position) {
            this.position = position;
            this.itemViewType = itemViewType;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.e("log|"+position +"|"+itemViewType, charSequence.toString());
            switch (itemViewType){
                case 3:
                    mlist.get(position).setSaved(charSequence.toString());
                    break;
                case 2:
                    mlist.get(position).setSaved(charSequence.toString());
                    break;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Parses the item's otherInfo again on each selection and stores the id at the selected index.
     * That index matches the spinner entry because both come from the same array order. If the
     * array cannot be parsed or the index has no entry, the error is logged and the saved value is
     * left as it was.
     */
    public class MyCustomSpinnerChangeListener implements AdapterView.OnItemSelectedListener {
        private int position;
        private int itemViewType;

        public void updatePosition(int itemViewType, int position) {
            this.position = position;
            this.itemViewType = itemViewType;
        }


        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            JSONArray j_OtherInfo4_spinner = new JSONArray();
            try {
                j_OtherInfo4_spinner = new JSONArray(mlist.get(position).getOtherInfo());
                mlist.get(position).setSaved(j_OtherInfo4_spinner.getJSONObject(i).getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * A checked box stores the item's otherInfo as its saved value, and that becomes the value
     * sendJsonBack puts in the key's array. An unchecked box stores "", which sendJsonBack leaves
     * out.
     */
    public class MyCustomCheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position;
        private int itemViewType;

        public void updatePosition(int itemViewType, int position) {
            this.position = position;
            this.itemViewType = itemViewType;
        }


        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            if(b){
                mlist.get(position).setSaved(mlist.get(position).getOtherInfo());
            }else{
                mlist.get(position).setSaved("");
            }
        }
    }

}
