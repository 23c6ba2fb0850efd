/*
 * Lists ElementsPack items in a RecyclerView, each row showing the pack name, a line of text and a
 * photo with rounded corners loaded by Glide. A tap anywhere on a row's mainRR layout hands that
 * row's pack to the MyAdapterCallback given at construction. The adapter reads the caller's list
 * directly for both the count and each bind.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import ir.bridatix.photoeditor.Models.ElementsPack;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVWhatsAppStickerListAdapter extends RecyclerView.Adapter<RVWhatsAppStickerListAdapter.ViewHolder> {
    List<ElementsPack> mlist = new ArrayList();
    Context mcontex;
    MyAdapterCallback myInterFace;

    public interface MyAdapterCallback {
        void Clicked(ElementsPack elementsPack);
    }

    public RVWhatsAppStickerListAdapter(Context context, List<ElementsPack> list, MyAdapterCallback myAdapterCallback) {
        this.mlist = list;
        this.mcontex = context;
        this.myInterFace = myAdapterCallback;
    }


    /**
     * The parent is passed with attachToRoot false, so XML layout params apply while RecyclerView
     * adds the row itself.
     */
    public RVWhatsAppStickerListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RVWhatsAppStickerListAdapter.ViewHolder(LayoutInflater.from(this.mcontex).inflate(R.layout.rv_whats_app_sticker_list_item, viewGroup, false));
    }

    public void onBindViewHolder(RVWhatsAppStickerListAdapter.ViewHolder viewHolder, int i) {
        final ElementsPack elementsPack = this.mlist.get(i);
        viewHolder.title.setText(elementsPack.getName());
        viewHolder.text.setText(elementsPack.gettextOne());
        // The photo is loaded only when its string is non-empty; Glide's RoundedCorners transform
        // rounds the bitmap's corners with a radius of 20 pixels.
        if (!elementsPack.getPhoto().equals("")) {
            Glide.with(this.mcontex).load(elementsPack.getPhoto()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(viewHolder.img);
        }
        // Set on each bind so a recycled row reports the pack it now shows, captured in the final
        // local.
        viewHolder.RR.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                RVWhatsAppStickerListAdapter.this.myInterFace.Clicked(elementsPack);
            }
        });
    }

    public int getItemCount() {
        return this.mlist.size();
    }

    /**
     * Keeps the clickable row layout, title, text and image views found once when the holder is
     * created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        RelativeLayout RR;
        TextView text;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            this.RR = itemView.findViewById(R.id.mainRR);
            this.title = itemView.findViewById(R.id.title);
            this.text = itemView.findViewById(R.id.text);
            this.img = itemView.findViewById(R.id.img);
        }
    }


}
