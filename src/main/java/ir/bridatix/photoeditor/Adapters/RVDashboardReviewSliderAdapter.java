/*
 * Shows summary cards, each with a number and a line of text, and passes the tapped card's item to
 * MyAdapterCallback. The constructor keeps the list it is given, so the caller changes it and
 * notifies the adapter.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.github.florent37.shapeofview.ShapeOfView;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.DashboardReviewSliderItem;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVDashboardReviewSliderAdapter extends RecyclerView.Adapter<RVDashboardReviewSliderAdapter.ViewHolder> {

    List<DashboardReviewSliderItem> mlist = new ArrayList<DashboardReviewSliderItem>();
    Context mcontex;
    RVDashboardReviewSliderAdapter.MyAdapterCallback myInterFace;

    public RVDashboardReviewSliderAdapter(Context Context, List<DashboardReviewSliderItem> list, MyAdapterCallback c) {
        this.mlist = list;
        this.mcontex = Context;
        this.myInterFace = c;
    }

    @Override
    public RVDashboardReviewSliderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mcontex).inflate(R.layout.rv_dashboard_review_slider_adapter, parent, false);
        return new RVDashboardReviewSliderAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RVDashboardReviewSliderAdapter.ViewHolder holder, int position) {
        final DashboardReviewSliderItem item = mlist.get(position);

        // The number is turned into a Long, formatted by Utiles.doubleToStringNoDecimal and then
        // passed through Utiles.englishToPersianNumber; the text line is shown as stored.
        holder.Number.setText(Utiles.englishToPersianNumber(Utiles.doubleToStringNoDecimal(Long.valueOf(item.getNumber()))));
        holder.Info.setText(item.getTextInfo());

        // The whole ShapeOfView card is the tap target, and the item is captured at bind time, so
        // the callback gets the item shown on that card.
        holder.Section.setOnClickListener(new View.OnClickListener() {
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
        public void Clicked(DashboardReviewSliderItem clicked);
    }


    /**
     * Views are looked up once when the holder is created, so rebinding only sets text and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ShapeOfView Section;
        TextView Number, Info;
        public ViewHolder(View itemView) {
            super(itemView);
            Section = itemView.findViewById(R.id.DashboardReview_Section);
            Number = itemView.findViewById(R.id.DashboardReview_Number);
            Info = itemView.findViewById(R.id.DashboardReview_TextInfo);
        }
    }
}
