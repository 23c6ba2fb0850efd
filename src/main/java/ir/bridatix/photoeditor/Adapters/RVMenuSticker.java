/*
 * Lists sticker packages read from the spkg table of a SQLite database in the app's external files
 * directory, followed by one trailing row that asks for more. The constructor loads every row into
 * mlist once; getItemCount adds one extra position, and getItemViewType marks that last position
 * as type 1. onBindViewHolder loads each package image with Glide, from assets or from a file
 * path, and reports taps through MyAdapterCallback: itemclicked for a package and download for the
 * trailing row.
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

public class RVMenuSticker extends RecyclerView.Adapter<RVMenuSticker.ViewHolder> {
    List<imageItemWithName> mlist = new ArrayList<>();
    Context mcontex;
    MyAdapterCallback myInterFace;

    public RVMenuSticker(Context mcontex, String sizeType, MyAdapterCallback myInterFace) {
        this.mcontex = mcontex;
        // The file is opened read-write at the external files directory's path with global.db
        // appended; if it cannot be opened, openDatabase throws and the adapter is not built.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mcontex.getExternalFilesDir(null).getPath()+"global.db", null, SQLiteDatabase.OPEN_READWRITE);
        this.myInterFace = myInterFace;

        Cursor cu = db.rawQuery("Select * from spkg ",null);
        // On an empty table isAfterLast is already true, so the loop is skipped and only the
        // trailing more row is shown.
        cu.moveToFirst();
        this.mlist.clear();
        while (!cu.isAfterLast()) {  // looping through each row
            // Columns are read by position, so the table's first five columns must match the order
            // imageItemWithName's constructor takes: int, string, int, string, string.
            this.mlist.add(new imageItemWithName(cu.getInt(0), cu.getString(1), cu.getInt(2), cu.getString(3), cu.getString(4)));
            cu.moveToNext();
        }
        cu.close();

    }

    @NonNull
    @Override
    public RVMenuSticker.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontex).inflate(R.layout.rv_s_item, parent, false);
        return new RVMenuSticker.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RVMenuSticker.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {

            imageItemWithName temp = mlist.get(position);
            holder.name.setText(temp.getName());
            // A location of asset, in any letter case, loads the image from the APK's assets; any
            // other value is treated as a directory, and the picture name is joined to it with a
            // slash.
            if (temp.getPicLocation().equalsIgnoreCase("asset")) {
                Glide.with(mcontex).load(Uri.parse("file:///android_asset/" + temp.getPicName()))
                        .into(holder.img);
            } else {
                Uri uri1 = Uri.fromFile(new File(temp.getPicLocation() + "/" + temp.getPicName()));
                Glide.with(mcontex).load(uri1).into(holder.img);
            }
            holder.RR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myInterFace.itemclicked(temp);
                }
            });
        } else {
            holder.name.setText("بیشتر");
            Glide.with(mcontex).load(R.drawable.ic_more).into(holder.img);
            holder.RR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myInterFace.download();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: three packages give four rows, with positions 0 to 2 for packages and position
        // 3 for the more row.
        return mlist.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int r = 0;
        if (position == mlist.size()) {
            r = 1;
        }
        return r;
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

    public interface MyAdapterCallback {
        void itemclicked(imageItemWithName item);

        void download();
    }
}
