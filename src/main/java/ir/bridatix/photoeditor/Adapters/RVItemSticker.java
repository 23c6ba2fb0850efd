/*
 * Lists the stickers of one category, read from the sitem table of global.db in the constructor,
 * as tappable thumbnails. A tap hands the sticker to MyAdapterCallback. Unlike the effect and
 * frame item lists, it keeps no selection and binds no overlay. Pictures come from the APK assets
 * or from a directory on disk, chosen by picLocation.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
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

public class RVItemSticker extends RecyclerView.Adapter<RVItemSticker.ViewHolder> {

    public interface MyAdapterCallback {
        public void itemclicked(imageItemWithName item);
    }
    Context mcontex;
    List<imageItemWithName> mlist = new ArrayList<>();
    MyAdapterCallback myInterFace;

    public RVItemSticker(int cat_id, Context context, MyAdapterCallback myAdapterCallback) {
        // Logs the requested category at error level on each construction.
        Log.e("RVItemSticker", cat_id + " | ");
        mcontex = context;
        myInterFace = myAdapterCallback;
        // Opens global.db read-write at the external files path with the name appended. An
        // unopenable file makes the constructor throw.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mcontex.getExternalFilesDir(null).getPath() + "global.db", null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor=   db.rawQuery("Select * from sitem where cat_id ="+cat_id,null);
        // The row count logged here and the list size logged after the loop should match, since
        // one item is added for each row.
        Log.e("mlist_size",cursor.getCount()+" 111");
        // An empty result leaves the cursor after the last row, so no items are added.
        cursor.moveToFirst();
        mlist.clear();
        while (!cursor.isAfterLast()){
            // Column 1 is read as an int and turned into its decimal string. The remaining columns
            // are passed by position.
            mlist.add(new imageItemWithName(cursor.getInt(0), String.valueOf(cursor.getInt(1)), cursor.getInt(2), cursor.getString(3), cursor.getString(4)));
            cursor.moveToNext();
        }
        cursor.close();
        Log.e("mlist_size",mlist.size()+" 111");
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

        // Each bind replaces the listener, so a recycled row reports its current sticker.
        holder.RR.setOnClickListener(new RelativeLayout.OnClickListener() {

            @Override
            public void onClick(View view) {
                myInterFace.itemclicked(temp);
            }
        });
    }
    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Only the click container and the thumbnail are used. The layout is shared with the effect
     * and frame lists.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout RR;
        ImageView img;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            RR = itemView.findViewById(R.id.RR);
            img = itemView.findViewById(R.id.img);
        }
    }
}
