/*
 * Shows workSample items in a RecyclerView as a title and an image loaded by Glide, and forwards a
 * tap on a row's main layout to MyAdapterCallback with that row's sample. The adapter keeps the
 * caller's list and reads it directly for the count and for each bind.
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

import ir.bridatix.photoeditor.Models.workSample;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVworkSamplesAdapter extends RecyclerView.Adapter<RVworkSamplesAdapter.ViewHolder> {
    List<workSample> mlist = new ArrayList();
    Context mcontex;
    MyAdapterCallback myInterFace;

    public interface MyAdapterCallback {
        void Clicked(workSample workSample);
    }

    public RVworkSamplesAdapter(Context context, List<workSample> list, MyAdapterCallback myAdapterCallback) {
        this.mlist = list;
        this.mcontex = context;
        this.myInterFace = myAdapterCallback;
    }


    public RVworkSamplesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RVworkSamplesAdapter.ViewHolder(LayoutInflater.from(this.mcontex).inflate(R.layout.rv_work_samples_adapter, viewGroup, false));
    }

    public void onBindViewHolder(RVworkSamplesAdapter.ViewHolder viewHolder, int i) {
        final workSample workSample = this.mlist.get(i);
        viewHolder.text.setText(workSample.getTitle());
        // The image value goes to Glide without an empty check; loading into the row's image view
        // replaces any request the recycled row started earlier.
        Glide.with(this.mcontex).load(workSample.getImg()).into(viewHolder.img);
        // Set again on each bind so the tap reports the sample now bound to this row, captured in
        // the final local.
        viewHolder.main.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                RVworkSamplesAdapter.this.myInterFace.Clicked(workSample);
            }
        });
    }

    public int getItemCount() {
        return this.mlist.size();
    }

    /**
     * Caches the row's main layout, image and title views, found once by id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout main;
        ImageView img;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            this.main = itemView.findViewById(R.id.main);
            this.img = itemView.findViewById(R.id.img);
            this.text = itemView.findViewById(R.id.text);
        }
    }


}
