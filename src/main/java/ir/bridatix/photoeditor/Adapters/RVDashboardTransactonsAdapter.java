/*
 * Displays a list of DashboardTransaction records in a RecyclerView and reports taps back to the
 * caller. onCreateViewHolder inflates one row layout, and the ViewHolder looks up that row's views
 * once. onBindViewHolder then fills those views from the list entry at the given position,
 * converting digits with Utiles and choosing a status badge. The list and callback come in through
 * the constructor and are read on every bind and count, so the rows show whatever the caller's
 * list holds.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.DashboardTransaction;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVDashboardTransactonsAdapter extends RecyclerView.Adapter<RVDashboardTransactonsAdapter.ViewHolder> {

    /**
     * Replaced by the constructor argument; the adapter stores the caller's list reference, so
     * getItemCount and every bind read that list directly.
     */
    List<DashboardTransaction> mlist = new ArrayList<>();
    Context mcontex;
    /**
     * Invoked from each row's click listener with that row's item.
     */
    MyAdapterCallback myInterFace;

    public RVDashboardTransactonsAdapter(Context mcontex, List<DashboardTransaction> mlist, RVDashboardTransactonsAdapter.MyAdapterCallback myInterFace) {
        this.mlist = mlist;
        this.mcontex = mcontex;
        this.myInterFace = myInterFace;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_dashboard_transactions_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DashboardTransaction item = mlist.get(position);


        holder.Number.setText(Utiles.englishToPersianNumber(String.valueOf(item.getId())));
        holder.Date.setText(Utiles.englishToPersianNumber(item.getDate()));


        // The price string is parsed as a whole number and divided by ten with integer division,
        // so "150000" becomes 15000 and "155" becomes 15; anything Long.parseLong rejects, such as
        // "12.5" or null, leaves zero.
        Long price = 0L;
        try{
            price = Long.parseLong(item.getPrice()) / 10;
        }catch (Exception ex){
            // unparsable price stays at zero
        }

        holder.Price.setText(Utiles.englishToPersianNumber(Utiles.doubleToStringNoDecimal(price)));


        // Status

        int transactionFontColor = Color.parseColor("#ffffff");
        // The status text colour is set to white on every bind, whatever the status.
        holder.Status.setTextColor(transactionFontColor);

        String status = "";
        // Each recognised status string picks its own rounded background and shows the same string
        // as text. Padding of 15 dp on the sides and 2 dp top and bottom is applied after the
        // background, because setting a background drawable can replace a view's padding. A status
        // matching no case leaves the text empty.
        switch (item.getStatus()){
            case "موفق":
                holder.Status.setBackgroundResource(R.drawable.green_rounded_transaction_status);
                status = "موفق";
                holder.Status.setPadding(Utiles.convertDpToPixel(15,mcontex),Utiles.convertDpToPixel(2,mcontex),
                        Utiles.convertDpToPixel(15,mcontex),Utiles.convertDpToPixel(2,mcontex));
                break;
            case "ناموفق":
                holder.Status.setBackgroundResource(R.drawable.red_rounded_transaction_status);
                status = "ناموفق";
                holder.Status.setPadding(Utiles.convertDpToPixel(15,mcontex),Utiles.convertDpToPixel(2,mcontex),
                        Utiles.convertDpToPixel(15,mcontex),Utiles.convertDpToPixel(2,mcontex));
                break;
            case "لغو شده":
                holder.Status.setBackgroundResource(R.drawable.blue_rounded_transaction_status);
                status = "لغو شده";
                holder.Status.setPadding(Utiles.convertDpToPixel(15,mcontex),Utiles.convertDpToPixel(2,mcontex),
                        Utiles.convertDpToPixel(15,mcontex),Utiles.convertDpToPixel(2,mcontex));
                break;
        }
        holder.Status.setText(status);

        // The tracking code's digits go through persianToEnglishNumber, the opposite conversion
        // from the other fields.
        holder.TrackingCode.setText(Utiles.persianToEnglishNumber(item.getTrackingCode()));


        // Only the last row hides its separator line; a recycled row shows it again.
        if(position == mlist.size() - 1){
            holder.BetweenLine.setVisibility(View.INVISIBLE);
        }else{
            holder.BetweenLine.setVisibility(View.VISIBLE);
        }


        // A new listener is attached on each bind and captures the final item, so a recycled row
        // reports the item it currently shows.
        holder.Section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myInterFace.Clicked(item);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public interface MyAdapterCallback {
        void Clicked(DashboardTransaction item);
    }

    /**
     * Holds the row's child views, found once when the row is inflated, so binding does no
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout Section;
        TextView Number;
        TextView Date;
        TextView Price;
        TextView Status;
        TextView TrackingCode;

        /**
         * A TextView that serves as the separator line; onBindViewHolder hides it on the last row.
         */
        TextView BetweenLine;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            Section = itemView.findViewById(R.id.transactions_rvSection);
            Number = itemView.findViewById(R.id.transactions_Number);
            Date = itemView.findViewById(R.id.transactions_Date);
            Price = itemView.findViewById(R.id.transactions_Price);
            Status = itemView.findViewById(R.id.transactions_Status);
            TrackingCode = itemView.findViewById(R.id.transactions_TrackingCode);
            BetweenLine = itemView.findViewById(R.id.transactions_rvbetweenLine);
        }
    }
}
