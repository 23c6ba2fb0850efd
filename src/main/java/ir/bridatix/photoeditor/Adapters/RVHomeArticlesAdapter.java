/*
 * Lists articles as rows with a title and a rounded image. Tapping the row's container passes the
 * Article to MyAdapterCallback.Clicked. Each bind sets the text, loads or clears the image, and
 * replaces the click listener, so recycled rows show only their current article.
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

import ir.bridatix.photoeditor.Models.Article;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVHomeArticlesAdapter extends RecyclerView.Adapter<RVHomeArticlesAdapter.ViewHolder> {


    List<Article> mlist = new ArrayList<>();
    Context mcontex;
    MyAdapterCallback myInterFace;
    
    public RVHomeArticlesAdapter(Context mcontex, List<Article> mlist, MyAdapterCallback myInterFace) {
        this.mlist = mlist;
        this.mcontex = mcontex;
        this.myInterFace = myInterFace;
        
    }

 

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_home_articles_adapter,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The article is captured by the click listener, so a tap reports the article this row was
        // last bound to.
        final  Article article  = mlist.get(position);
        // The title is set on every bind, so a recycled row never keeps an earlier article's text.
        holder.text.setText(article.getTitle());
        // getImg must not be null. An empty path clears the ImageView and its earlier load. The
        // rounding radius of 20 is in pixels.
        if(!article.getImg().equals("")){
            Glide.with(mcontex).load(article.getImg()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.img);
        } else {
            Glide.with(mcontex).clear(holder.img);
        }

        // A new listener replaces the previous one on each bind, tying the row's container to the
        // current article.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myInterFace.Clicked(article);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per article.
        return mlist.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout main ;
        ImageView img;
        TextView text;
        public ViewHolder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.main);
            img = itemView.findViewById(R.id.img);
            text = itemView.findViewById(R.id.text);
        }
    }
    /**
     * Receives the tapped Article. Navigation is left to the host.
     */
    public interface MyAdapterCallback {
        void Clicked(Article article);
    }
}
