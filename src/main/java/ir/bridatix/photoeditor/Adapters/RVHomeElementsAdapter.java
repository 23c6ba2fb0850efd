/*
 * Shows a grid or list of ElementsPack tiles for the home screen and passes a tapped pack back to
 * the owner. The owner gives the list and a MyAdapterCallback to the constructor.
 * onCreateViewHolder inflates home_element_items. onBindViewHolder loads the pack's photo string
 * with Glide and wires the click. getItemCount reads the size of that same list.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.bridatix.photoeditor.Models.ElementsPack;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVHomeElementsAdapter extends RecyclerView.Adapter<RVHomeElementsAdapter.ViewHolder> {
    /**
     * The owner implements this to receive the ElementsPack behind a tapped tile.
     */
    public interface MyAdapterCallback {
        public void Clicked(ElementsPack e);
    }
    Context mcontex;
    /**
     * The constructor replaces this initial ArrayList with the caller's list reference. Later
     * changes the caller makes to that list appear here once the adapter is notified.
     */
    List<ElementsPack> mlist = new ArrayList<>();
    MyAdapterCallback myInterFace;
    public RVHomeElementsAdapter(Context context, List<ElementsPack> list, MyAdapterCallback myAdapterCallback) {
        mlist = list;
        mcontex = context;
        myInterFace = myAdapterCallback;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mcontex).inflate(R.layout.home_element_items,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the anonymous listener can capture it. Each bind installs a new listener, so a
        // recycled holder reports the item it currently shows.
        final ElementsPack item=mlist.get(position);

        // getPhoto() must not return null, because equals is called on it. An empty string
        // clears the tile and cancels its earlier load.
        if(!item.getPhoto().equals("")) {
            Glide.with(mcontex)
                    .load(item.getPhoto()) // image url
                    .into(holder.img);
        } else {
            Glide.with(mcontex).clear(holder.img);
        }

        holder.RR.setOnClickListener(new RelativeLayout.OnClickListener(){

            @Override
            public void onClick(View view) {
                myInterFace.Clicked(item);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count follows the list size, so an empty list shows no tiles.
        return mlist.size();
    }

    /**
     * Holds the tile's clickable container and image, found once for each inflated view and reused
     * on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout RR;
        ImageView img;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            RR=itemView.findViewById(R.id.mainRR);
            img=itemView.findViewById(R.id.img);
        }
    }
}
