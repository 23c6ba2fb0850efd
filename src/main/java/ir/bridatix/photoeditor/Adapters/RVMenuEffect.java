/*
 * Shows the effect packages of one size type from the epkg table, followed by one extra "more"
 * tile. Rows are loaded once in the constructor. getItemCount adds one slot to the list size, and
 * getItemViewType marks that last slot as type 1. onBindViewHolder gives type 1 a fixed label, the
 * ic_more icon and the download callback. Every other position indexes mlist directly and reports
 * the package through itemclicked.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.bridatix.photoeditor.Models.imageItemWithName;
import ir.bridatix.photoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RVMenuEffect extends RecyclerView.Adapter<RVMenuEffect.ViewHolder> {

    public interface MyAdapterCallback {
        public void itemclicked(imageItemWithName item);
        /**
         * Called when the "more" tile is tapped.
         */
        public void download();
    }
    Context mcontex;
    List<imageItemWithName> mlist = new ArrayList<>();
    MyAdapterCallback myInterFace;
    public RVMenuEffect(Context context,String sizeType,MyAdapterCallback myAdapterCallback) {
        mcontex = context;
        myInterFace = myAdapterCallback;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mcontex.getExternalFilesDir(null).getPath() + "global.db", null, SQLiteDatabase.OPEN_READWRITE);
        // The size type is bound as a query argument instead of being pasted into the SQL. With an
        // empty result the loop below adds nothing.
        Cursor cursor=   db.rawQuery("Select * from epkg Where type=?",new String[]{String.valueOf(sizeType)});
        cursor.moveToFirst();
        mlist.clear();
        while (!cursor.isAfterLast()){
            // Unlike the item adapters, column 1 is read directly as a string. It becomes the name
            // shown under the tile.
            mlist.add(new imageItemWithName(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4)));
            cursor.moveToNext();
        }
        cursor.close();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types share the rv_s_item layout; only the binding differs.
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_s_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With 3 packages, positions 0 to 2 are packages read straight from mlist, and position 3
        // is the "more" tile.
        if (getItemViewType(position) == 0) {
            final imageItemWithName temp = mlist.get(position);
            holder.name.setText(temp.getName());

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
        }
        else if(getItemViewType(position)==1){
            // The "more" tile gets a fixed label and icon, and its click asks the owner to
            // download instead of reporting an item.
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
        }
    }
    @Override
    public int getItemCount() {
        // One extra slot for the "more" tile, so an empty table still shows it.
        return mlist.size()+1;
    }
    // the last position is the "more" item
    @Override
    public int getItemViewType(int position) {
        if (position == mlist.size())
            return 1;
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
