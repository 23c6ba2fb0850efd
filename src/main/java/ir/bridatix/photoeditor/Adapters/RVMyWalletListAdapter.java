/*
 * Shows wallet transactions from a list the caller passes in, one rv_my_wallet_list_adapter row
 * each, and reports a tap on a row's section through MyAdapterCallback.Clicked with that row's
 * WalletItem. The list is kept by reference, so the caller must call the usual notify methods
 * after changing it.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.WalletItem;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVMyWalletListAdapter extends RecyclerView.Adapter<RVMyWalletListAdapter.ViewHolder> {
    List<WalletItem> mlist = new ArrayList<>();
    Context mcontex;
    MyAdapterCallback myInterFace;

    public RVMyWalletListAdapter(Context mcontex, List<WalletItem> mlist, MyAdapterCallback myInterFace) {
        this.mlist = mlist;
        this.mcontex = mcontex;
        this.myInterFace = myInterFace;
    }

    @NonNull
    @Override
    public RVMyWalletListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_my_wallet_list_adapter, parent, false);
        return new RVMyWalletListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RVMyWalletListAdapter.ViewHolder holder, int position) {
        final WalletItem item = mlist.get(position);

        // Every shown value except Type goes through Utiles.englishToPersianNumber; String.valueOf
        // turns a null field into the text null instead of throwing.
        holder.Number.setText(Utiles.englishToPersianNumber(String.valueOf(item.getId())));
        holder.Type.setText(String.valueOf(item.getType_fa()));


        // Price arrives as a string and is shown after integer division by 10: for example,
        // "125000" and "125005" both become 12500. If the string is null or not a whole number,
        // the exception is swallowed and 0 is shown.
        Long price=0L;
        try {
            price =Long.parseLong(item.getPrice())/10;
        } catch (Exception ignored) { }

        holder.Price.setText(Utiles.englishToPersianNumber(price+" تومان"));
        holder.Description.setText("توضیحات: "+Utiles.englishToPersianNumber(String.valueOf(item.getDescription())));
        holder.Date.setText(Utiles.englishToPersianNumber(String.valueOf(item.getDate())));


        // The listener captures the final item for this position, so a recycled holder reports
        // whichever item it was last bound to.
        holder.Section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myInterFace.Clicked(item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout Section;
        TextView Number,Type,Price,Description,Date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Section = itemView.findViewById(R.id.MyWalletRV_rvSection);

            Number = itemView.findViewById(R.id.MyWalletRV_Number);
            Type = itemView.findViewById(R.id.MyWalletRV_Type);
            Price = itemView.findViewById(R.id.MyWalletRV_Price);
            Description = itemView.findViewById(R.id.MyWalletRV_Description);
            Date = itemView.findViewById(R.id.MyWalletRV_Date);
        }
    }

    public interface MyAdapterCallback {
        void Clicked(WalletItem item);
    }
}
