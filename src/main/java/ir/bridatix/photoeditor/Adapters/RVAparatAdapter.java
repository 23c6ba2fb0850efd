/*
 * Lists video items as rows with a title and a rounded poster, and reports a tap on a row through
 * MyAdapterCallback. The constructor keeps the list it is given, so the caller changes that list
 * and notifies the adapter itself.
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

import ir.bridatix.photoeditor.Models.AparatVideo;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVAparatAdapter extends RecyclerView.Adapter<RVAparatAdapter.ViewHolder> {

    List<AparatVideo> mlist = new ArrayList<AparatVideo>();
    Context mcontex;
    MyAdapterCallback myInterFace;


    public RVAparatAdapter(Context Context, List<AparatVideo> list, MyAdapterCallback c) {
        this.mlist = list;
        this.mcontex = Context;
        this.myInterFace = c;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mcontex).inflate(R.layout.aparat_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final AparatVideo item = mlist.get(position);

        holder.title.setText(item.getTitle());
        // Glide loads the poster with 20-pixel rounded corners only when the poster string is
        // non-empty; getSmall_poster() must not return null, since equals is called on it.
        if (!item.getSmall_poster().equals("")) {
            Glide.with(mcontex).load(item.getSmall_poster()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.img);
        }


        // The whole row container takes the tap and passes the bound item, captured at bind time,
        // to Clicked.
        holder.RR.setOnClickListener(new View.OnClickListener() {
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

    public interface MyAdapterCallback {
        public void Clicked(AparatVideo clicked);
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets content and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout RR;
        TextView title, text;
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);

            RR = itemView.findViewById(R.id.mainRR);
            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            img = itemView.findViewById(R.id.img);


        }
    }
}
