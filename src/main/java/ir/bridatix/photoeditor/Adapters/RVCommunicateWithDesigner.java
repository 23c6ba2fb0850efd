/*
 * Inflates one layout per row and fills three text views from the OrderTicket at that position;
 * the date's digits go through Utiles.englishToPersianNumber. The row count and the contents are
 * read from the caller's list on every bind, so a change shows only after the caller notifies.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.OrderTicket;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per message of an order or support thread: sender, text and date, in list order. The
 * callers clear and refill the same list and then notify, so the list is kept by reference.
 */
public class RVCommunicateWithDesigner extends RecyclerView.Adapter<RVCommunicateWithDesigner.ViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument, and getItemCount follows
     * that list's size as it changes.
     */
    List<OrderTicket> mlist = new ArrayList<>();
    Context mcontex;

    public RVCommunicateWithDesigner(Context mcontex, List<OrderTicket> mlist) {
        this.mlist = mlist;
        this.mcontex = mcontex;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attach false gives the row the RecyclerView's layout
        // params, while RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_communicate_with_designer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position lies within 0..size-1 only while the list's size matches what was last
        // notified.
        OrderTicket item = mlist.get(position);
        holder.Sender.setText(item.getSender());
        holder.Content.setText(item.getContent());
        holder.Date.setText(Utiles.englishToPersianNumber(item.getLocal_date()));
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView Sender;
        TextView Content;
        TextView Date;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Sender = itemView.findViewById(R.id.ChatItem_Sender);
            Content = itemView.findViewById(R.id.ChatItem_Content);
            Date = itemView.findViewById(R.id.ChatItem_Date);
        }
    }
}
