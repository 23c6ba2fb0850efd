/*
 * Pages element packs into a list that has a trailing loading row while more pages remain.
 * getItemCount adds that footer when lastPage < totalPages, and binding the footer asks the host
 * for the next page through onGetNewList. The host is expected to set the waiting flag around its
 * request, append to the shared list and then call setInfo, which refreshes the count and footer.
 * ResetThisAdapter clears the list and the paging state for a fresh load.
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
import com.github.ybq.android.spinkit.SpinKitView;

import ir.bridatix.photoeditor.Models.ElementsPack;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class  RVElementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stops the footer from requesting again each time it is rebound. Only the host sets it,
     * through setWattingForServerResponce.
     */
    boolean wattingForServerResponce = false;
    int totalPages = 0;
    int lastPage = 0;
    public int perPage = 10;
    List<ElementsPack> mlist = new ArrayList<>();
    Context mcontex;
    MyAdapterCallback myInterFace;
    LayoutInflater layoutInflater;
    public RVElementAdapter(Context mcontex, List<ElementsPack> mlist, MyAdapterCallback myInterFace) {
        this.mlist = mlist;
        this.mcontex = mcontex;
        this.myInterFace = myInterFace;
        layoutInflater = LayoutInflater.from(mcontex);

    }

    /**
     * Clears the caller's list, since mlist is the same object. It does not notify the view, so
     * the host must refresh it afterwards.
     */
    public void ResetThisAdapter() {
        totalPages = 0;
        lastPage = 0;
        mlist.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // The index just past the last pack is the footer. For example, with 10 packs, lastPage 1
        // and totalPages 3, the count is 11 and position 10 has type 1. When no pages remain, the
        // count equals the list size, so this position is never reached.
        if (position == mlist.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0: {
                // create a new view
                View view = layoutInflater.inflate(R.layout.element_item, parent, false);
                return new RVElementAdapter.ViewHolder(view);
            }
            case 1: {
                // create a new view
                View view = layoutInflater.inflate(R.layout.article_item_watting, parent, false);
                return new RVElementAdapter.ViewHolder1(view);
            }
            default: {
                // create a new view
                View view = layoutInflater.inflate(R.layout.element_item, parent, false);
                return new RVElementAdapter.ViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);

        switch (itemType) {
            case 0: {
                final ElementsPack elementsPack = mlist.get(position);
                final RVElementAdapter.ViewHolder holder1 = (RVElementAdapter.ViewHolder) holder;
                holder1.title.setText(elementsPack.getName());
                holder1.text.setText(elementsPack.gettextOne());
                holder1.text2.setText(elementsPack.getTextTwo());

                holder1.RR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Forwards the bound pack to the host.
                        myInterFace.onClicked(elementsPack);
                    }
                });
                if(!elementsPack.getPhoto().equals("")){
                    // The corner radius is 20 pixels. getPhoto must not be null, and an empty
                    // string clears what a recycled row showed before.
                    Glide.with(mcontex).load(elementsPack.getPhoto()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder1.img);
                } else {
                    Glide.with(mcontex).clear(holder1.img);
                }

                break;
            }
            case 1: {
                RVElementAdapter.ViewHolder1 holder1 = (RVElementAdapter.ViewHolder1) holder;
                // An empty list hides the spinner and requests nothing, so the host must load the
                // first page itself. Paging through the footer starts only after some packs exist.
                if (lastPage < totalPages && mlist.size() > 0) {
                    holder1.SpinKit.setVisibility(View.VISIBLE);
                    if (!wattingForServerResponce) {
                        // Passes the last page loaded. Choosing the next page is up to the host.
                        myInterFace.onGetNewList(lastPage);
                    }
                } else {
                    holder1.SpinKit.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = mlist.size();
        if (lastPage < totalPages) {

            return size + 1;
        }
        return size;
    }

    public void setWattingForServerResponce(boolean status) {
        wattingForServerResponce = status;
    }

    /**
     * notifyDataSetChanged is needed because a change in the page counts adds or removes the
     * footer row.
     */
    public void setInfo(int lastPage, int totalPage) {
        totalPages = totalPage;
        this.lastPage = lastPage;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout RR;
        TextView title, text,text2;
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            RR = itemView.findViewById(R.id.mainRR);
            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            text2 = itemView.findViewById(R.id.text2);
            img = itemView.findViewById(R.id.img);
        }
    }

    public class ViewHolder1 extends RecyclerView.ViewHolder {
        SpinKitView SpinKit;

        public ViewHolder1(View itemView) {
            super(itemView);
            SpinKit = itemView.findViewById(R.id.waiting);
        }
    }

    public interface MyAdapterCallback {
        void onClicked(ElementsPack elementsPack);
        /**
         * Called from the footer's bind while more pages remain and no request is marked as
         * pending.
         */
        void onGetNewList(int lastPage);
    }
}
