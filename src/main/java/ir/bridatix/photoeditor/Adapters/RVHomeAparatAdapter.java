/*
 * Shows a video poster for each AparatVideo, loaded with Glide into a single ImageView per row.
 * Tapping anywhere on the row's RelativeLayout passes that row's video to
 * MyAdapterCallback.Clicked.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.bridatix.photoeditor.Models.AparatVideo;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVHomeAparatAdapter extends RecyclerView.Adapter<RVHomeAparatAdapter.ViewHolder> {


    List<AparatVideo> mlist = new ArrayList<>();
    Context mcontex;
    MyAdapterCallback myInterFace;
    
    public RVHomeAparatAdapter(Context mcontex, List<AparatVideo> mlist, MyAdapterCallback myInterFace) {
        this.mlist = mlist;
        this.mcontex = mcontex;
        this.myInterFace = myInterFace;
        
    }

 

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontex).inflate(R.layout.home_element_items,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The item is final so the click listener below can capture it. A tap then reports the
        // video this row was last bound to.
        final AparatVideo item  = mlist.get(position);
        // getSmall_poster must not be null. An empty poster clears the ImageView and its earlier
        // load.
        if(!item.getSmall_poster().equals("")){
            Glide.with(mcontex).load(item.getSmall_poster()).into(holder.img);
        } else {
            Glide.with(mcontex).clear(holder.img);
        }


        // The listener is set on the row's container, so a tap anywhere in the row triggers it,
        // not only a tap on the image.
        holder.RR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myInterFace.Clicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per video. There is no header or footer.
        return mlist.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout RR;
        ImageView img ;
        public ViewHolder(View itemView) {
            super(itemView);
            RR = itemView.findViewById(R.id.mainRR);
            img = itemView.findViewById(R.id.img);
        }
    }
    /**
     * The host decides what happens when a video is tapped.
     */
    public interface MyAdapterCallback {
        void Clicked(AparatVideo aparatVideo);
    }
}
