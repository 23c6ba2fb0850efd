/*
 * Lists support tickets showing title, status label, last change, sender and date. The status
 * label is coloured by the ticket's status code, and a tapped row passes its ticket to the
 * MyAdapterCallback supplied by the caller.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.SupportTicket;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVTicketListAdapter extends RecyclerView.Adapter<RVTicketListAdapter.ViewHolder>{
    List<SupportTicket> mlist = new ArrayList<>();
    Context mcontex;
    MyAdapterCallback myInterFace;

    public RVTicketListAdapter(Context mcontex, List<SupportTicket> mlist, MyAdapterCallback myInterFace) {
        // Keeps the caller's list reference, so the list the caller passes in is the one that is
        // counted and bound.
        this.mlist = mlist;
        this.mcontex = mcontex;
        this.myInterFace = myInterFace;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout thisItem;
        TextView title,status,last_change,from,date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thisItem = itemView.findViewById(R.id.thisItem);
            title = itemView.findViewById(R.id.title);
            status = itemView.findViewById(R.id.status);
            last_change = itemView.findViewById(R.id.last_change);
            from = itemView.findViewById(R.id.from);
            date = itemView.findViewById(R.id.date);


        }
    }

    public interface MyAdapterCallback {
        void Clicked(SupportTicket supportTicket);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {

        // The parent supplies layout params, and false leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_ticket_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final SupportTicket item = mlist.get(position);
        // Values go through String.valueOf before the digit conversion, so a null value shows as
        // the text null instead of throwing.
        holder.title.setText(Utiles.englishToPersianNumber(String.valueOf(item.getTitle())));
        holder.status.setText(Utiles.englishToPersianNumber(String.valueOf(item.getStatus_fa())));
        // Status codes 0 and 4 both use green, 1 yellow, 2 blue and 3 red. Any other code matches
        // no case, so the label keeps the background and padding from an earlier bind or the
        // layout. A null status makes the string switch throw NullPointerException.
        switch (item.getStatus()) {
            case "0":
                holder.status.setBackgroundResource(R.drawable.green_rounded_transaction_status);
                // Padding is set again right after each background change: 10 dp left and right
                // and 2 dp top and bottom, converted to pixels for the current screen.
                holder.status.setPadding(Utiles.convertDpToPixel(10, mcontex),Utiles.convertDpToPixel(2, mcontex),
                        Utiles.convertDpToPixel(10, mcontex),Utiles.convertDpToPixel(2, mcontex));
                break;
            case "1":
                holder.status.setBackgroundResource(R.drawable.yellow_rounded_transaction_status);
                holder.status.setPadding(Utiles.convertDpToPixel(10, mcontex),Utiles.convertDpToPixel(2, mcontex),
                        Utiles.convertDpToPixel(10, mcontex),Utiles.convertDpToPixel(2, mcontex));
                break;
            case "2":
                holder.status.setBackgroundResource(R.drawable.blue_rounded_transaction_status);
                holder.status.setPadding(Utiles.convertDpToPixel(10, mcontex),Utiles.convertDpToPixel(2, mcontex),
                        Utiles.convertDpToPixel(10, mcontex),Utiles.convertDpToPixel(2, mcontex));
                break;
            case "3":
                holder.status.setBackgroundResource(R.drawable.red_rounded_transaction_status);
                holder.status.setPadding(Utiles.convertDpToPixel(10, mcontex),Utiles.convertDpToPixel(2, mcontex),
                        Utiles.convertDpToPixel(10, mcontex),Utiles.convertDpToPixel(2, mcontex));
                break;
            case "4":
                holder.status.setBackgroundResource(R.drawable.green_rounded_transaction_status);
                holder.status.setPadding(Utiles.convertDpToPixel(10, mcontex),Utiles.convertDpToPixel(2, mcontex),
                        Utiles.convertDpToPixel(10, mcontex),Utiles.convertDpToPixel(2, mcontex));
                break;
        }
        holder.last_change.setText(Utiles.englishToPersianNumber(String.valueOf(item.getUpdated())));
        holder.from.setText(Utiles.englishToPersianNumber(String.valueOf(item.getSender())));
        holder.date.setText(Utiles.englishToPersianNumber(String.valueOf(item.getLocal_date())));

        // The whole row is the tap target. It reports the ticket captured at this bind.
        holder.thisItem.setOnClickListener(new View.OnClickListener() {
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
}
