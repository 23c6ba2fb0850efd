/*
 * Shows testimonial comments, each row with its text, the author's name and title, and a rounded
 * image loaded by Glide. Rows are display-only. The adapter stores a MyAdapterCallback but never
 * attaches a click listener, so taps have no effect.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import ir.bridatix.photoeditor.Models.comment;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RVHomeCommentAdapter extends RecyclerView.Adapter<RVHomeCommentAdapter.ViewHolder> {


    List<comment> mlist = new ArrayList<>();
    Context mcontex;
    MyAdapterCallback myInterFace;
    
    public RVHomeCommentAdapter(Context mcontex, List<comment> mlist, MyAdapterCallback myInterFace) {
        this.mlist = mlist;
        this.mcontex = mcontex;
        this.myInterFace = myInterFace;
        
    }

 

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_home_comment_adapter,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Every bind sets all three text fields, so a recycled row keeps no earlier comment's
        // text.
        final comment comment1  = mlist.get(position);
        holder.comment.setText(comment1.getText());
        holder.name.setText(comment1.getName());
        holder.jobTitle.setText(comment1.getTitle());
        // The image is loaded on every bind with no branch for an empty path. Loading into the
        // same ImageView replaces the request made for the row's earlier comment. The radius of 20
        // is in pixels.
        Glide.with(mcontex).load(comment1.getImage()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.img);

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView img;
        TextView name , jobTitle , comment;
        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
            jobTitle = itemView.findViewById(R.id.job_title);
            comment = itemView.findViewById(R.id.comment);
        }
    }
    public interface MyAdapterCallback {
        void Clicked();
    }
}
