/*
 * Supplies a fixed seven-entry menu to a RecyclerView: the constructor fills the list with title
 * and drawable pairs, onCreateViewHolder inflates rv_s_item for each row, and onBindViewHolder
 * sets the title and icon and forwards a tap on the row's RelativeLayout to the MyAdapterCallback
 * given at construction. Only one view type exists, so every row uses the same layout and binding
 * path.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.bridatix.photoeditor.Models.LightMenuItem;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVMenuLight extends RecyclerView.Adapter<RVMenuLight.ViewHolder> {
    /**
     * Built once in the constructor and not changed anywhere else in this class, so getItemCount
     * always returns seven.
     */
    List<LightMenuItem> mlist = new ArrayList<>();
    Context mcontex;
    RVMenuLight.MyAdapterCallback myInterFace;

    public RVMenuLight(Context mcontex,RVMenuLight.MyAdapterCallback myInterFace) {
        this.mcontex = mcontex;
        this.myInterFace=myInterFace;
        // Insertion order is display order: position 0 is this entry and position 6 is the last
        // one added.
        mlist.add(new LightMenuItem("روشنایی",R.drawable.ic_light));
        mlist.add(new LightMenuItem("کنتراست",R.drawable.ic_contrast));
        mlist.add(new LightMenuItem("بلور",R.drawable.ic_blur));
        mlist.add(new LightMenuItem("اشباع",R.drawable.ic_saturation));
        mlist.add(new LightMenuItem("رنگبندی",R.drawable.ic_hue));
        mlist.add(new LightMenuItem("سپیا تن",R.drawable.sepia_tone));
        mlist.add(new LightMenuItem("زوم بلور",R.drawable.ic_zoom_blur));
    }

    @NonNull
    @Override
    public RVMenuLight.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_s_item, parent, false);
        return new RVMenuLight.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RVMenuLight.ViewHolder holder, int position) {
        // Always true, because getItemViewType returns 0 for every position.
        if (getItemViewType(position)==0){
            LightMenuItem temp = mlist.get(position);
            holder.name.setText(temp.getTitle());
            Glide.with(mcontex).load(temp.getImageResId()).into(holder.img);
            // A recycled holder gets a new listener on each bind, so a tap reports the item now
            // shown rather than one bound earlier.
            holder.RR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myInterFace.itemclicked(temp);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout RR;
        ImageView img;
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            RR = itemView.findViewById(R.id.RR);
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
        }
    }

    public interface MyAdapterCallback {
        void itemclicked(LightMenuItem item);
    }
}
