/*
 * Shows the fields of a saved form as a list and picks each row's layout from its FormItem's type.
 * getItemViewType maps type upload to view type 6 and every other type to 0; onCreateViewHolder
 * turns 6 into a download row held by ViewHolder1 and anything else into a text row held by
 * ViewHolder0. onBindViewHolder writes the label and saved value for text rows, while upload rows
 * get a fixed label and a main view that forwards taps to myAdapterListener.dlBTN_Clicked.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.Models.FormItem;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVOrderDetailsShow extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<FormItem> items = new ArrayList<>();
    Context context;
    RVOrderDetailsShow.myAdapterListener listener;
    LayoutInflater layoutInflater;

    public RVOrderDetailsShow(List<FormItem> items, Context context, myAdapterListener listener) {
        this.items           = items;
        this.context         = context;
        this.listener        = listener;
        this.layoutInflater  = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;

        // Cases 0 and default build the same text row, so only 6 selects the download layout.
        switch (viewType) {
            case 0:
                view = layoutInflater.inflate(R.layout.order_detailes_show_text, parent, false);
                viewHolder = new ViewHolder0(view);
                break;

            case 6:// Image
                view = layoutInflater.inflate(R.layout.order_detailes_show_download, parent, false);
                viewHolder = new ViewHolder1(view);
                break;

            default: // Text
                view = layoutInflater.inflate(R.layout.order_detailes_show_text, parent, false);
                viewHolder = new ViewHolder0(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final FormItem item = items.get(position);

        // The else branch casts to ViewHolder1, which works because getItemViewType returns only 0
        // or 6, and onCreateViewHolder always pairs 6 with ViewHolder1.
        if (getItemViewType(position) == 0/*Text*/) {

            ViewHolder0 holder1 = (ViewHolder0) holder;

            holder1.lab.setText(item.getText() + " : ");
            holder1.main.setText(item.getSaved());

        } else {

            ViewHolder1 holder1 = (ViewHolder1) holder;

            holder1.lab.setText("تصویر : ");

            // An empty saved value hides the main view so it cannot be tapped; visibility is set
            // in both branches because a recycled holder keeps the state of its previous row.
            if (item.getSaved().equals(""))
                holder1.main.setVisibility(View.GONE);
            else
                holder1.main.setVisibility(View.VISIBLE);

            holder1.main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.dlBTN_Clicked(item);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The comparison is exact and case-sensitive, so a type such as Upload, or one with extra
        // spaces, falls through to the text layout.
        switch (items.get(position).getType()) {

            /******** Image ********/
            case "upload":
                return 6;

            /******** Text ********/
            default:
                return 0;
        }
    }

    public interface myAdapterListener {

        void dlBTN_Clicked(FormItem item);

    }

    public class ViewHolder0 extends RecyclerView.ViewHolder {

        TextView lab, main;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);

            lab  = itemView.findViewById(R.id.lab);
            main = itemView.findViewById(R.id.main);

        }
    }

    public class ViewHolder1 extends RecyclerView.ViewHolder {

        TextView lab, main;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);

            lab  = itemView.findViewById(R.id.lab);
            main = itemView.findViewById(R.id.main);

        }
    }

}
