/*
 * Shows each Element of a list as one image in a RecyclerView row, loading the element's URL with
 * Glide; rows have no click handling.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.bridatix.photoeditor.Models.Element;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVWhatsAppStickerDetailsAdapter extends RecyclerView.Adapter<RVWhatsAppStickerDetailsAdapter.ViewHolder> {
    LayoutInflater layoutInflater;
    List<Element> mlist = new ArrayList();
    Context mcontex;

    public interface MyAdapterCallback {
    }

    /**
     * The inflater is made once here from the context and reused for every row that
     * onCreateViewHolder creates.
     */
    public RVWhatsAppStickerDetailsAdapter(Context context, List<Element> list) {
        this.mlist = list;
        this.mcontex = context;
        this.layoutInflater = LayoutInflater.from(this.mcontex);
    }


    public RVWhatsAppStickerDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RVWhatsAppStickerDetailsAdapter.ViewHolder(this.layoutInflater.inflate(R.layout.rv_sticker_details, viewGroup, false));
    }

    public void onBindViewHolder(RVWhatsAppStickerDetailsAdapter.ViewHolder viewHolder, int i) {
        Element element = this.mlist.get(i);
        // An empty URL clears the image view and its earlier load. A null URL would throw here.
        if (!element.getURL().equals("")) {
            Glide.with(this.mcontex).load(element.getURL()).into(viewHolder.img);
        } else {
            Glide.with(this.mcontex).clear(viewHolder.img);
        }
    }

    /**
     * Counts the caller's list as given, so additions or removals show only after a notify call.
     */
    public int getItemCount() {
        return this.mlist.size();
    }

    /**
     * Holds the single image view of the rv_sticker_details row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            this.img = itemView.findViewById(R.id.img);
        }
    }
}
