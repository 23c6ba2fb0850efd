/*
 * Binds a list of TrackOrder records into RecyclerView rows, each showing the order id, its
 * Persian status text and a change count, plus four buttons whose taps go back to the
 * MyAdapterCallback passed in. The adapter keeps the caller's list as given, so getItemCount and
 * onBindViewHolder read it directly and a change to that list shows only after the usual notify
 * call. Button visibility and background depend on the order's English status string and on
 * whether its zip and jpg file strings are empty.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.TrackOrder;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVTrackOrdersAdapter extends RecyclerView.Adapter<RVTrackOrdersAdapter.ViewHolder> {
    /**
     * The constructor always replaces this with the caller's list, so this initial empty list is
     * never read.
     */
    List<TrackOrder> mlist = new ArrayList<>();
    Context mcontex;
    MyAdapterCallback myInterFace;

    public RVTrackOrdersAdapter(Context context, List<TrackOrder> list, MyAdapterCallback adapterCallback) {
        this.mlist = list;
        this.mcontex = context;
        this.myInterFace = adapterCallback;
    }


    /**
     * The parent is passed with attachToRoot false, so the row gets layout params from the parent
     * while RecyclerView adds the view itself.
     */
    public RVTrackOrdersAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RVTrackOrdersAdapter.ViewHolder(LayoutInflater.from(this.mcontex).inflate(R.layout.rv_track_orders_adapter, viewGroup, false));
    }

    /**
     * Every visibility is set on both branches of each condition, because a recycled holder still
     * carries the state of the row it showed before.
     */
    public void onBindViewHolder(RVTrackOrdersAdapter.ViewHolder viewHolder, int i) {
        final TrackOrder trackOrder = this.mlist.get(i);
        viewHolder.Number.setText(Utiles.englishToPersianNumber(String.valueOf(trackOrder.getId())));
        viewHolder.Status.setText(trackOrder.getStatusFa());
        // The count is joined with a fixed suffix word before digit conversion, so a count of 3
        // becomes "3" plus the suffix and is then converted as one string.
        viewHolder.ChangedTime.setText(Utiles.englishToPersianNumber(trackOrder.getChangedTime() + " مرتبه"));
        // Listeners are set again on each bind, replacing the recycled row's ones, and each
        // captures this row's TrackOrder so the callback gets the current item.
        viewHolder.ShowBTN.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                RVTrackOrdersAdapter.this.myInterFace.showClicked(trackOrder);
            }
        });
        viewHolder.ZipBTN.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                RVTrackOrdersAdapter.this.myInterFace.zipClicked(trackOrder);
            }
        });
        viewHolder.JpgBTN.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                RVTrackOrdersAdapter.this.myInterFace.jpgClicked(trackOrder);
            }
        });
        viewHolder.freeBTN.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                RVTrackOrdersAdapter.this.myInterFace.moneyfreeClicked(trackOrder);
            }
        });
        // Zip and jpg buttons show only for the statuses finish, file and winner; within these, an
        // empty file string paints the button gray and a non-empty one red. For example, status
        // finish with an empty zip string and a set jpg string gives a gray zip button and a red
        // jpg button.
        if (trackOrder.getStatusEn().equals("finish") || trackOrder.getStatusEn().equals("file") || trackOrder.getStatusEn().equals("winner")) {
            viewHolder.ZipBTN.setVisibility(View.VISIBLE);
            viewHolder.JpgBTN.setVisibility(View.VISIBLE);
            if (trackOrder.getZipFile().equals("")) {
                viewHolder.ZipBTN.setBackgroundResource(R.drawable.gray_rounded_track_order_item);
            } else {
                viewHolder.ZipBTN.setBackgroundResource(R.drawable.red_rounded_track_order_item);
            }
            if (trackOrder.getJpgFile().equals("")) {
                viewHolder.JpgBTN.setBackgroundResource(R.drawable.gray_rounded_track_order_item);
            } else {
                viewHolder.JpgBTN.setBackgroundResource(R.drawable.red_rounded_track_order_item);
            }
        } else {
            viewHolder.ZipBTN.setVisibility(View.GONE);
            viewHolder.JpgBTN.setVisibility(View.GONE);
        }
        // The free button needs status file and both file strings non-empty; status winner with
        // both files set, or status file with only one set, keeps it hidden.
        if (trackOrder.getStatusEn().equals("file")) {
            if (!trackOrder.getZipFile().equals("") && !trackOrder.getJpgFile().equals("")) {
                viewHolder.freeBTN.setVisibility(View.VISIBLE);
            } else {
                viewHolder.freeBTN.setVisibility(View.GONE);
            }
        } else {
            viewHolder.freeBTN.setVisibility(View.GONE);
        }
        // Each button gets 0 dp side padding and 8 dp top and bottom padding, converted to pixels
        // for this context on every bind.
        viewHolder.ShowBTN.setPadding(Utiles.convertDpToPixel(0.0f, this.mcontex), Utiles.convertDpToPixel(8.0f, this.mcontex), Utiles.convertDpToPixel(0.0f, this.mcontex), Utiles.convertDpToPixel(8.0f, this.mcontex));
        viewHolder.ZipBTN.setPadding(Utiles.convertDpToPixel(0.0f, this.mcontex), Utiles.convertDpToPixel(8.0f, this.mcontex), Utiles.convertDpToPixel(0.0f, this.mcontex), Utiles.convertDpToPixel(8.0f, this.mcontex));
        viewHolder.JpgBTN.setPadding(Utiles.convertDpToPixel(0.0f, this.mcontex), Utiles.convertDpToPixel(8.0f, this.mcontex), Utiles.convertDpToPixel(0.0f, this.mcontex), Utiles.convertDpToPixel(8.0f, this.mcontex));
        viewHolder.freeBTN.setPadding(Utiles.convertDpToPixel(0.0f, this.mcontex), Utiles.convertDpToPixel(8.0f, this.mcontex), Utiles.convertDpToPixel(0.0f, this.mcontex), Utiles.convertDpToPixel(8.0f, this.mcontex));
    }

    public int getItemCount() {
        return this.mlist.size();
    }

    /**
     * Looks up the row's views by id once, when the holder is created, so binding does not search
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView ChangedTime;
        TextView JpgBTN;
        TextView Number;
        TextView ShowBTN;
        TextView Status;
        TextView ZipBTN;
        TextView freeBTN;

        public ViewHolder(View itemView) {
            super(itemView);
            this.Number = itemView.findViewById(R.id.TrackOrdersRV_Number);
            this.Status = itemView.findViewById(R.id.TrackOrdersRV_Status);
            this.ChangedTime = itemView.findViewById(R.id.TrackOrdersRV_ChangeTime);
            this.ShowBTN = itemView.findViewById(R.id.TrackOrdersRV_ShowBtn);
            this.ZipBTN = itemView.findViewById(R.id.TrackOrdersRV_zipBtn);
            this.JpgBTN = itemView.findViewById(R.id.TrackOrdersRV_jpgBtn);
            this.freeBTN = itemView.findViewById(R.id.TrackOrdersRV_freeBtn);
        }
    }

    /**
     * Implemented by the owner of the list; each method receives the TrackOrder of the row whose
     * button was tapped.
     */
    public interface MyAdapterCallback {
        void jpgClicked(TrackOrder trackOrder);

        void moneyfreeClicked(TrackOrder trackOrder);

        void showClicked(TrackOrder trackOrder);

        void zipClicked(TrackOrder trackOrder);
    }
}
