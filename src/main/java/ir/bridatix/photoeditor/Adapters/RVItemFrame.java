/*
 * Reads the frames of one category from the fitem table of global.db in the constructor and lists
 * them as thumbnails. The one whose id equals the given frame id is outlined. Binding takes the
 * picture from the APK assets or from a directory on disk, depending on picLocation. A tap passes
 * the item to MyAdapterCallback. The shown code sets the selection only in the constructor, so a
 * new adapter is needed to move the mark.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.bridatix.photoeditor.Models.imageItemWithName;
import ir.bridatix.photoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the frames of one category from the fitem table and marks the frame with id
 * currentFrameId as selected.
 */
public class RVItemFrame extends RecyclerView.Adapter<RVItemFrame.ViewHolder> {
    public interface MyAdapterCallback {
        public void itemclicked(imageItemWithName item);
    }
    Context mcontex;
    List<imageItemWithName> mlist = new ArrayList<>();
    MyAdapterCallback myInterFace;
    /**
     * Starts at -1 until the constructor overwrites it with currentFrameId.
     */
    int currentFrame = -1;
    /**
     * currentFrameId is the id of the frame currently applied. If no loaded item has that id,
     * nothing is marked.
     */
    public RVItemFrame(int cat_id, Context context,int currentFrameId,MyAdapterCallback myAdapterCallback) {
        mcontex = context;
        myInterFace = myAdapterCallback;
        currentFrame = currentFrameId;
        // Opens global.db read-write at the external files directory path with the file name
        // appended. The constructor throws if the file cannot be opened.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mcontex.getExternalFilesDir(null).getPath() + "global.db", null, SQLiteDatabase.OPEN_READWRITE);
        // cat_id is pasted into the query text, so only that category's frames are returned.
        Cursor cursor=   db.rawQuery("Select * from fitem where cat_id ="+cat_id,null);
        // With no matching rows the cursor is already after the last row, so the loop below does
        // nothing and the list is empty.
        cursor.moveToFirst();
        mlist.clear();
        while (!cursor.isAfterLast()){
            // Column 1 is read as an int and stored as its decimal string. The other columns are
            // passed to imageItemWithName by position.
            mlist.add(new imageItemWithName(cursor.getInt(0), String.valueOf(cursor.getInt(1)), cursor.getInt(2), cursor.getString(3), cursor.getString(4)));
            cursor.moveToNext();
        }
        cursor.close();

        // mark the frame that is currently applied
        for (imageItemWithName item : mlist)
            if (item.getId() == currentFrame)
                item.select = true;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_show_items, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final imageItemWithName temp = mlist.get(position);
        if (temp.getPicLocation().equalsIgnoreCase("asset")) {
            Glide.with(mcontex)
                    .load(Uri.parse("file:///android_asset/" + temp.getPicName()))
                    .into(holder.img);
        } else {
            File f = new File(temp.getPicLocation() + "/" + temp.getPicName());
            Uri imgUri = Uri.fromFile(f);
            Glide.with(mcontex)
                    .load(imgUri)
                    .into(holder.img);
        }

        holder.RR.setOnClickListener(new RelativeLayout.OnClickListener() {

            @Override
            public void onClick(View view) {
                myInterFace.itemclicked(temp);
            }
        });
        // Setting visibility on both branches keeps a recycled holder from showing a stale
        // overlay.
        if (temp.select)
            holder.frame.setVisibility(View.VISIBLE);
        else
            holder.frame.setVisibility(View.GONE);
    }
    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Same holder shape as the effect list: the click container, the thumbnail and the selection
     * overlay.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout RR;
        ImageView img, frame;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            RR = itemView.findViewById(R.id.RR);
            img = itemView.findViewById(R.id.img);
            frame = itemView.findViewById(R.id.frame);
        }
    }
}
