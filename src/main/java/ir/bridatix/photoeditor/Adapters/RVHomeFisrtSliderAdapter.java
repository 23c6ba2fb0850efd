/*
 * Renders image slides for the home screen, each sized to a height derived from the width given to
 * the constructor and drawn with rounded corners. The constructor computes the size once.
 * onBindViewHolder applies that size to the slide's image and starts a Glide load of the item's
 * picName. getItemCount follows the list passed in. Slides are inflated from
 * rv_home_first_slider_adapter.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import ir.bridatix.photoeditor.Models.imageItemWithName;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVHomeFisrtSliderAdapter extends
        RecyclerView.Adapter<RVHomeFisrtSliderAdapter.ViewHolder> {

    /**
     * The owner supplies this callback to the constructor; it takes no arguments.
     */
    public interface MyAdapterCallback {
        public void Clicked();
    }
    Context mcontex;
    List<imageItemWithName> mlist = new ArrayList<>();
    MyAdapterCallback myInterFace;
    RelativeLayout.LayoutParams params;
    /**
     * The width passed to the constructor, from which the slide height is derived.
     */
    int width;
    public RVHomeFisrtSliderAdapter(Context context, int w, List<imageItemWithName> list, MyAdapterCallback myAdapterCallback) {
        mlist = list;
        mcontex = context;
        myInterFace = myAdapterCallback;
        this.width = w;
        // This one LayoutParams is shared by every slide. Width is MATCH_PARENT and height is
        // 28% of w. For example, w = 1080 gives 1080 * 0.28 = 302.4, cut to 302 px.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (w * 0.28f));
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_home_first_slider_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final imageItemWithName item = mlist.get(position);
        // Setting the shared params on every bind gives all slides the same height, whatever size
        // the inflated layout declares for the image.
        holder.img.setLayoutParams(params);

        // picName is handed straight to Glide as the load source. RoundedCorners(20) rounds the
        // loaded bitmap's corners with a 20-pixel radius.
        Glide.with(mcontex)
                .load(item.getPicName()) // image url
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into(holder.img);
    }
    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * text is looked up here, but onBindViewHolder fills only img.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView img;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            text = itemView.findViewById(R.id.text);

        }
    }
}
