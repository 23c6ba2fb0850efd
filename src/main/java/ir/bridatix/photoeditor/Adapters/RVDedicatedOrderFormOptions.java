/*
 * Shows an order form's priced checkbox options together with a single counter row that sets how
 * many offers are ordered, and totals the price. Adapter position 1 is always the counter row, and
 * every other position is a checkbox row. Ticking a box writes "1" or "0" into that item's saved
 * value. The plus and minus buttons change offerNumber and offerPriceSum, which are stored on the
 * adapter. Each change calls checkPriceAgain, so the host can read getAllPrice again. setOfferInfo
 * should run before the rows are bound, so the counter starts from the restored count and unit
 * price.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.FormItem;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RVDedicatedOrderFormOptions extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored by reference, so checkbox changes write straight into the
     * FormItem objects the caller holds.
     */
    List<FormItem> mlist = new ArrayList<>();
    Context mcontex;
    MyAdapterCallback myInterFace;
    LayoutInflater layoutInflater;
    /**
     * Current offer count. It never goes below 2, because the first two offers are not charged.
     */
    int offerNumber = 2;
    /**
     * Extra charge for offers beyond the first two, equal to offerPrice * (offerNumber - 2).
     */
    long offerPriceSum = 0;
    /**
     * Upper limit for the plus button.
     */
    int maxOfferNum = 2;
    long offerPrice = 0;
    String offerKey = "";
    public RVDedicatedOrderFormOptions(List<FormItem> mlist, Context mcontex, MyAdapterCallback myInterFace) {
        this.mlist = mlist;
        this.mcontex = mcontex;
        this.myInterFace = myInterFace;
        layoutInflater = LayoutInflater.from(mcontex);

        }


    /**
     * Sets the counter limit, the unit price and the JSON key, then restores the count from
     * offerSaved. Any text that is not an integer, or any value below 2, gives a count of 2. For
     * example, offerSaved "5" with offerPriceTemp 3000 gives offerNumber 5 and offerPriceSum 3000
     * * 3 = 9000, while "1" gives 2 and 0.
     */
    public void setOfferInfo(int offerNumberTemp,long offerPriceTemp,String OfferKeyTemp,String offerSaved) {
        maxOfferNum = offerNumberTemp;
        offerPrice = offerPriceTemp;
        offerKey = OfferKeyTemp;
        try {
            offerNumber = Integer.parseInt(offerSaved);
            if(offerNumber< 2){
                offerNumber = 2;
            }
        }catch (Exception e){
            offerNumber = 2;
        }
        offerPriceSum = offerPrice *(offerNumber-2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the counter layout, and every other type falls back to the checkbox
        // layout.
        switch (viewType) {
            case 0:{
                View view= layoutInflater.inflate(R.layout.rv_form_option_checkbox, parent, false);
                return new ViewHolder0(view);
            }
            case 1:{
                View view = layoutInflater.inflate(R.layout.rv_form_option_offers_num, parent, false);
                return new ViewHolder1(view);
            }
            default: {
                View view= layoutInflater.inflate(R.layout.rv_form_option_checkbox, parent, false);
                return new ViewHolder0(view);
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = 0;
        if (position == 0){
            position = 0;
        }
        // row 1 is the offers counter, so later rows map one item back
        if(position > 0){
            position = position-1;
        }
        // Position 0 and position 1 both read item 0, and position n > 1 reads item n - 1. The
        // counter row ignores the item, but the list must still hold at least one element, or this
        // get throws.
        FormItem item =  mlist.get(position);
        itemType = holder.getItemViewType();

        switch (itemType) {
            case 1: {
                ViewHolder1 holder1 = (ViewHolder1) holder;
                holder1.number.setText(Utiles.englishToPersianNumber(""+offerNumber));

                // The listeners read and write adapter fields rather than holder fields, so the
                // count survives recycling. Each bind replaces the previous listeners.
                holder1.plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Increments only while below maxOfferNum. For example, with offerPrice
                        // 5000, going from 3 to 4 makes offerPriceSum 5000 * 2 = 10000.
                        if(offerNumber < maxOfferNum){
                            offerNumber += 1;
                            holder1.number.setText(Utiles.englishToPersianNumber(""+offerNumber));
                            offerPriceSum = (int) (offerPrice *(offerNumber-2));
                            if(offerNumber > 2) {
                                holder1.Price.setText(Utiles.englishToPersianNumber(offerPriceSum + " تومان"));
                            }else {
                                // At a count of 2 there is no extra charge, so a zero price is
                                // shown.
                                holder1.Price.setText(Utiles.englishToPersianNumber("0 تومان"));
                            }
                            myInterFace.checkPriceAgain();
                        }

                    }
                });


                holder1.mines.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stops at 2, matching the lower limit enforced in setOfferInfo.
                        if(offerNumber > 2){
                            offerNumber -= 1;
                            holder1.number.setText(Utiles.englishToPersianNumber(""+offerNumber));
                            offerPriceSum = (int) (offerPrice *(offerNumber-2));
                            if(offerNumber > 2) {
                                holder1.Price.setText(Utiles.englishToPersianNumber(offerPriceSum + " تومان"));
                            }else {
                                holder1.Price.setText(Utiles.englishToPersianNumber("0 تومان"));
                            }
                            myInterFace.checkPriceAgain();
                        }

                    }
                });

                // Shows the stored sum on every bind, including a sum that setOfferInfo restored.
                holder1.Price.setText(Utiles.englishToPersianNumber(offerPriceSum + " تومان"));

                break;

            }case 0: {
                final ViewHolder0 holder1 = (ViewHolder0) holder;
                holder1.Title.setText(item.getText());
                holder1.Price.setText(Utiles.englishToPersianNumber(item.getOtherInfo() + " تومان"));
                holder1.Text.setText(item.getPlaceHolder());
                // setPosition installs the new listener before the setChecked calls below. Any
                // state change made here therefore runs the listener, which rewrites the item's
                // saved value to "1" or "0" and calls checkPriceAgain.
                holder1.setPosition(position);
                // Required items are always ticked and cannot be unticked. Any saved value other
                // than exactly "0" shows as ticked.
                if(item.isRequired()){
                    holder1.CheckBox.setChecked(true);
                    holder1.CheckBox.setEnabled(false);
                }else {
                    holder1.CheckBox.setEnabled(true);
                    if(!item.getSaved().equals("0")){
                        holder1.CheckBox.setChecked(true);
                    }else {
                        holder1.CheckBox.setChecked(false);
                    }
                }
                break;
            }
        }



    }

    @Override
    public int getItemViewType(int position) {
        // Only position 1 gets view type 1, so the counter is always the second row.
        switch (position) {
            case 1: {
                return 1;
            }
            default: {
                return 0;
            }
        }
    }


    @Override
    public int getItemCount() {
        // One extra row for the counter, which has no entry in mlist.
        return (mlist.size() + 1);
    }
    /**
     * Called after every checkbox or counter change, so the host can recompute the total from
     * getAllPrice.
     */
    public interface MyAdapterCallback {
        void checkPriceAgain();
    }
    /**
     * Adds otherInfo, parsed as a long, for each checkbox item whose key is non-empty and whose
     * saved value is exactly "1", then adds offerPriceSum. For example, ticked options of 20000
     * and 15000 with offerPriceSum 10000 give 45000. If otherInfo is not numeric, Long.valueOf
     * throws NumberFormatException.
     */
    public long getAllPrice(){
        long result = 0;
        JSONArray array ;
        for (int i=0; i<mlist.size(); i++){
            FormItem item = mlist.get(i);
            if(!item.getKey().equals("")){
                if(item.getType().equals("checkbox")){
                    array = new JSONArray();
                    if(item.getSaved().equals("1")){
                        result +=Long.valueOf(item.getOtherInfo());
                    }
                }
            }
        }
        result +=offerPriceSum;
        return result;
    }

    /**
     * Maps every item with a non-empty key to its saved string, whatever its type, then adds
     * offerKey mapped to the count as a string. A repeated key keeps the later item's value. A
     * JSONException is printed, and whatever was built up to that point is returned.
     */
    public JSONObject getSendserverDataFromArray() {
        JSONObject result = new JSONObject();
        try {
            for (int i=0; i<mlist.size(); i++){
                FormItem item = mlist.get(i);
                if(!item.getKey().equals("")){
                    if(item.getType().equals("checkbox")){
                        result.put(item.getKey(), item.getSaved());
                    }else {
                        result.put(item.getKey(), item.getSaved());
                    }
                }
            }
            result.put(offerKey, String.valueOf(offerNumber));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public class ViewHolder1 extends RecyclerView.ViewHolder{

        TextView plus , mines,Price,Text,Title;
        int position;
        /**
         * The count is held in offerNumber and written to this field for display. The adapter
         * never reads its text back.
         */
        EditText number;
        public ViewHolder1(View itemView) {
            super(itemView);
            plus = itemView.findViewById(R.id.plus);
            mines = itemView.findViewById(R.id.mines);
            number = itemView.findViewById(R.id.number);
            Title = itemView.findViewById(R.id.title);
            Price = itemView.findViewById(R.id.price);
            Text = itemView.findViewById(R.id.text);
        }

        public void setPosition(int position) {
            this.position= position;
        }



    }

    public class ViewHolder0 extends RecyclerView.ViewHolder   {
        TextView Price,Text,Title;
        CheckBox CheckBox;
        MyCustomCheckBoxChangeListener boxChangeListener;
        int position;
        public ViewHolder0(View itemView) {
            super(itemView);
            CheckBox = itemView.findViewById(R.id.CheckBox);
            Title = itemView.findViewById(R.id.title);
            Price = itemView.findViewById(R.id.price);
            Text = itemView.findViewById(R.id.text);
        }

        /**
         * Creates a fresh listener tied to the current list index on every bind, so a recycled row
         * writes to the item it now shows rather than to an earlier one.
         */
        public void setPosition(int position) {
            this.position= position;
            boxChangeListener = new MyCustomCheckBoxChangeListener();
            boxChangeListener.updatePosition(0,this.position);

            CheckBox.setOnCheckedChangeListener(boxChangeListener);
        }

    }
    /**
     * Turns a tick into saved "1" and an untick into saved "0". Only "1" is counted by
     * getAllPrice.
     */
    public class MyCustomCheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position;
        private int itemViewType;
        public void updatePosition(int itemViewType, int position)
        {
            this.position = position;
            this.itemViewType = itemViewType;
        }
        @Override
        public void onCheckedChanged(CompoundButton p1, boolean isChecked) {
            if(isChecked){
                mlist.get(position).setSaved("1");
            }else {
                mlist.get(position).setSaved("0");
            }
            myInterFace.checkPriceAgain();
        }
    }
}
