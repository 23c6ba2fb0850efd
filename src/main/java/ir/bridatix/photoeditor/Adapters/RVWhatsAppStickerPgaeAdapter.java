/*
 * Shows each Category name as a text row in a RecyclerView and passes the tapped Category to the
 * MyAdapterCallback supplied to the constructor. Rows are inflated from
 * rv_whats_app_sticker_page_adapter and bound from the caller's list, which the adapter keeps
 * without copying, so list changes need a notify call to appear.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.Models.Category;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVWhatsAppStickerPgaeAdapter extends RecyclerView.Adapter<RVWhatsAppStickerPgaeAdapter.ViewHolder> {
    List<Category> mlist = new ArrayList();
    Context mcontex;
    MyAdapterCallback myInterFace;

    public interface MyAdapterCallback {
        void Clicked(Category category);
    }

    public RVWhatsAppStickerPgaeAdapter(Context context, List<Category> list, MyAdapterCallback myAdapterCallback) {
        this.mlist = list;
        this.mcontex = context;
        this.myInterFace = myAdapterCallback;
    }


    /**
     * Inflates against the parent without attaching, so RecyclerView adds the row and the XML
     * layout params still apply.
     */
    public RVWhatsAppStickerPgaeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RVWhatsAppStickerPgaeAdapter.ViewHolder(LayoutInflater.from(this.mcontex).inflate(R.layout.rv_whats_app_sticker_page_adapter, viewGroup, false));
    }

    public void onBindViewHolder(RVWhatsAppStickerPgaeAdapter.ViewHolder viewHolder, int i) {
        final Category category = this.mlist.get(i);
        viewHolder.text.setText(category.getName());

        // Re-set on every bind so a recycled row's listener points at the category it now shows,
        // not the one it showed before.
        viewHolder.main.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                RVWhatsAppStickerPgaeAdapter.this.myInterFace.Clicked(category);
            }
        });
    }

    public int getItemCount() {
        return this.mlist.size();
    }

    /**
     * Holds the row's clickable main layout and its name text, found once by id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout main;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            this.main = itemView.findViewById(R.id.main);
            this.text = itemView.findViewById(R.id.text);
        }
    }


}
