/*
 * Lists the frame packages of one size type from the fpkg table between two fixed tiles: a "no
 * frame" tile first and a "more" tile last. getItemCount adds two slots. getItemViewType maps
 * position 0 to type 2 and the last position to type 1. onBindViewHolder shifts every other
 * position down by one to index mlist. Each tile kind calls a different callback: itemclicked for
 * a package, download for "more" and clearItem for "no frame".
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.bridatix.photoeditor.Models.imageItemWithName;
import ir.bridatix.photoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RVMenuFrame extends RecyclerView.Adapter<RVMenuFrame.ViewHolder> {
    public interface MyAdapterCallback {
        public void itemclicked(imageItemWithName item);
        /**
         * Called from the trailing "more" tile.
         */
        public void download();
        /**
         * Called from the leading "no frame" tile, with no item.
         */
        public void clearItem();
    }
    Context mcontex;
    List<imageItemWithName> mlist = new ArrayList<>();
    MyAdapterCallback myInterFace;

    public RVMenuFrame(Context context, String sizeType, MyAdapterCallback myAdapterCallback) {
        mcontex = context;
        myInterFace = myAdapterCallback;
        // Opens global.db read-write at the external files path with the name appended. The
        // constructor throws if it cannot be opened.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mcontex.getExternalFilesDir(null).getPath() + "global.db", null, SQLiteDatabase.OPEN_READWRITE);
        // type is bound as an argument. Column 1 is read below as a string and used as the tile's
        // name.
        Cursor cursor=   db.rawQuery("Select * from fpkg Where type=?",new String[]{String.valueOf(sizeType)});
        cursor.moveToFirst();
        mlist.clear();
        while (!cursor.isAfterLast()){
            // Columns are taken by position into imageItemWithName.
            mlist.add(new imageItemWithName(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4)));
            cursor.moveToNext();
        }
        cursor.close();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_s_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // The "no frame" tile shifts every position by one. With 3 packages, positions 1 to 3
            // map to mlist entries 0 to 2, and position 4 is "more".
            final imageItemWithName temp = mlist.get(position - 1);
            holder.name.setText(temp.getName());

            // Logs the picture source of each bound package at debug level.
            Log.d("RVFrame", "onBindViewHolder: " + temp.getPicLocation() + " " + temp.getPicName());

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
        } else if (getItemViewType(position) == 1) {
            holder.name.setText("بیشتر");
            Glide.with(mcontex)
                    .load(R.drawable.ic_more)
                    .into(holder.img);
            holder.RR.setOnClickListener(new RelativeLayout.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myInterFace.download();
                }
            });
        } else {
            // Only type 2 reaches here, which is position 0.
            holder.name.setText("بدون قاب");
            Glide.with(mcontex)
                    .load(R.drawable.ic_close)
                    .into(holder.img);
            // A lambda works here because OnClickListener has a single method.
            holder.RR.setOnClickListener((view) -> myInterFace.clearItem());
        }
    }
    @Override
    public int getItemCount() {
        // Two extra slots. With an empty table the count is 2: position 0 is "no frame" and
        // position 1 is "more".
        return mlist.size()+2;
    }
    // position 0 is the "no frame" item, the last position is the "more" item
    @Override
    public int getItemViewType(int position) {
        // The "more" check runs first. With an empty list, size + 1 is 1, which leaves position 0
        // for the "no frame" tile.
        if (position == mlist.size() + 1)
            return 1;
        else if (position == 0)
            return 2;
        return 0;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout RR;
        ImageView img;
        TextView name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            RR = itemView.findViewById(R.id.RR);
            img = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
        }
    }
}
