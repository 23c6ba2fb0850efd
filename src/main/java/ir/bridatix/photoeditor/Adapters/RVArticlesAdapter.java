/*
 * Shows articles as image tiles. While more pages remain, it appends one footer row that shows a
 * spinner and asks the host for the next page. Paging state lives in lastPage and totalPages,
 * which setInfo sets together and then refreshes the view; updateList swaps the list without
 * notifying, so the host calls it before setInfo. wattingForServerResponce changes only through
 * its setter, so the host raises it when a request starts and clears it when the reply arrives,
 * which keeps repeated footer binds from sending duplicate requests.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;

import ir.bridatix.photoeditor.Models.Article;
import ir.bridatix.photoeditor.R;

import java.util.List;

public class RVArticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    CircularProgressButton EndBtn;
    List<Article> mlist;
    Context mcontex;
    boolean wattingForServerResponce = false;
    int totalPages = 0;
    int lastPage = 0;
    public int perPage = 10;
    LayoutInflater layoutInflater;
    MyAdapterCallback myInterFace;

    public RVArticlesAdapter(List<Article> list, Context Context, MyAdapterCallback c) {
        this.mlist = list;
        this.mcontex = Context;
        this.myInterFace = c;
        layoutInflater = LayoutInflater.from(mcontex);

    }

    @Override
    public int getItemViewType(int position) {
        // The only position equal to mlist.size() is the footer, which exists only while
        // getItemCount counts it; every other position is an article.
        return position == mlist.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = layoutInflater.inflate(R.layout.article_item_watting, parent, false);
            return new ViewHolder1(v);
        } else {
            View v = layoutInflater.inflate(R.layout.article_item, parent, false);
            return new ViewHolder0(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, final int Position) {

        int vtype = getItemViewType(Position);

        if (vtype == 0) {

            final Article article = mlist.get(Position);

            ViewHolder0 holder = (ViewHolder0) holder2;

            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myInterFace.onClicked(article);
                }
            });

            // The image loads only when the URL string isn't empty; a null string would throw at
            // equals.
            if (!article.getImg().equals("")) {
                Glide.with(mcontex)
                        .load(article.getImg())
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                        .into(holder.img);
            }

        } else if (vtype == 1) {

            ViewHolder1 holder = (ViewHolder1) holder2;

            // Example: with 10 articles, lastPage 1 and totalPages 3, position 10 is the footer,
            // so the spinner shows and onGetNewList(1) is called unless a request is pending. An
            // empty list hides the spinner and requests nothing, so the first page has to come
            // from the host.
            if (lastPage < totalPages && mlist.size() > 0) {
                holder.SpinKit.setVisibility(View.VISIBLE);
                if (!wattingForServerResponce) {
                    myInterFace.onGetNewList(lastPage);
                }
            } else {
                holder.SpinKit.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public int getItemCount() {
        int size = mlist.size();
        // One extra row is counted only while pages remain; with 10 articles, lastPage 3 and
        // totalPages 3 the count is just 10.
        if (lastPage < totalPages) {
            size += 1;
        }
        return size;
    }


    public static class ViewHolder0 extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder0(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }

    }

    public static class ViewHolder1 extends RecyclerView.ViewHolder {
        SpinKitView SpinKit;

        public ViewHolder1(View itemView) {
            super(itemView);

            SpinKit = itemView.findViewById(R.id.waiting);
        }
    }

    public interface MyAdapterCallback {
        public void onClicked(Article article);

        public void onGetNewList(int page);

    }


    public void updateList(List<Article> newlist) {
        mlist = newlist;
    }

    public void setWattingForServerResponce(boolean isWatting) {
        wattingForServerResponce = isWatting;
    }

    public void setInfo(int lastPage, int total_Pages) {
        totalPages = total_Pages;
        this.lastPage = lastPage;
        notifyDataSetChanged();

    }
}
