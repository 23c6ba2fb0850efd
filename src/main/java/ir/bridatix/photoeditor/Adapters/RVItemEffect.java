/*
 * Lists the effects of one category as thumbnails, read from the eitem table of global.db under
 * the app's external files directory. Each effect whose id appears in the given used-ids list is
 * outlined. All rows are read once in the constructor, so the list and the marks stay fixed for
 * the adapter's life. onBindViewHolder loads each picture from the APK assets or from a folder on
 * disk and shows the overlay for marked items. A tap hands the item to MyAdapterCallback.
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

public class RVItemEffect extends RecyclerView.Adapter<RVItemEffect.ViewHolder> {

    public interface MyAdapterCallback {
        public void itemclicked(imageItemWithName item);
    }
    Context mcontex;
    List<imageItemWithName> mlist = new ArrayList<>();
    MyAdapterCallback myInterFace;
    List<Integer> effectUse = new ArrayList<>();
    /**
     * usedEffectIds holds the ids of effects already applied. Each loaded item's id is checked
     * against it.
     */
    public RVItemEffect(int cat_id, Context context, List<Integer> usedEffectIds,MyAdapterCallback myAdapterCallback) {
        mcontex = context;
        myInterFace = myAdapterCallback;
        effectUse = usedEffectIds;
        // Opens global.db read-write at the external files directory path with the file name
        // appended. If the database cannot be opened, the constructor fails with an exception.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mcontex.getExternalFilesDir(null).getPath() + "global.db", null, SQLiteDatabase.OPEN_READWRITE);
        // cat_id is concatenated into the SQL, so only rows of that category are returned.
        Cursor cursor=   db.rawQuery("Select * from eitem where cat_id ="+cat_id,null);
        // On an empty result moveToFirst leaves the cursor after the last row. The loop then never
        // runs and mlist stays empty.
        cursor.moveToFirst();
        mlist.clear();
        while (!cursor.isAfterLast()){
            // Columns are read by position. Column 1 is read as an int and converted to its
            // decimal string, so 7 becomes "7".
            mlist.add(new imageItemWithName(cursor.getInt(0), String.valueOf(cursor.getInt(1)), cursor.getInt(2), cursor.getString(3), cursor.getString(4)));
            cursor.moveToNext();
        }
        cursor.close();
        // mark effects that are already applied
        for (imageItemWithName item : mlist) {
            // select is only ever set to true here. An id missing from usedEffectIds leaves the
            // item as the model created it.
            if (effectUse.contains(item.getId()))
                item.select = true;
        }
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
        // A picLocation equal to "asset" in any letter case loads from the APK assets. Any other
        // value is treated as a directory and joined to picName. For example, "/sdcard/x" and
        // "a.png" give the file /sdcard/x/a.png.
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
        // Both branches set the visibility, so a recycled holder never keeps the overlay from the
        // item it showed before.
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
     * frame is the overlay image shown over a selected effect.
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
