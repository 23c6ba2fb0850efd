/*
 * Shows one downloadable package (stickers, frames, effects or a font) fetched from the server by
 * id, downloads its files into a per-package folder and records them in a local SQLite database,
 * or removes those rows again. onCreateView reads the arguments, builds the views and calls
 * getData. Its success callback fills the grid list, stores the image and font URLs and the size
 * type, and checks the package table to choose between the download and delete buttons.
 * downloadStickers starts one download per file, and successful downloads call
 * areStickerDownloaded, which calls installElement once every file is present. TYPE, SIZE, ID,
 * path, list and the derived file names are shared state set by getData, so both buttons depend on
 * getData having succeeded first.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import ir.bridatix.photoeditor.Adapters.RVWhatsAppStickerDetailsAdapter;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetElementDetails;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.Element;
import ir.bridatix.photoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreElementDetails extends Fragment {
    View view;
    TextView Title, Description;
    /**
     * Packs type, id and name into the argument bundle under the keys that onCreateView reads
     * back, so the fragment must be created through this method.
     */
    public static MoreElementDetails newInstance(String Type, String Size, String ID, String Name) {

        MoreElementDetails fragment = new MoreElementDetails();

        Bundle bundle=new Bundle();
        bundle.putString("type",Type);
        bundle.putString("id",ID);
        bundle.putString("name",Name);
        fragment.setArguments(bundle);

        return fragment;
    }
    RecyclerView recyclerView;
    RVWhatsAppStickerDetailsAdapter RVadapter;
    CircularProgressButton DLBTN, DeleteBTN;


    /**
     * SIZE keeps "11" until getData replaces it with the server's size type; together with ID it
     * is the key of the package row.
     */
    String TYPE = "", SIZE = "11", ID = "", Name = "", path = "";

    /**
     * The adapter is given this same instance, so the list is changed in place and never
     * reassigned.
     */
    List<Element> list = new ArrayList<>();
    String MainImageUrl = "", FontUrl = "";
    String thumb_name = "", font_name = "";
    /**
     * Set by the download failure callbacks and reset at the start of each download run;
     * areStickerDownloaded reads it to decide whether to give up.
     */
    private boolean getError = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_more_element_details, container, false);
        TYPE = getArguments().getString("type", "");
        Log.d("MoreElementDetails", "TYPE: " + TYPE);
        ID = getArguments().getString("id", "");
        Name = getArguments().getString("name", "");
        // Folder name is the first two characters of TYPE plus the id, e.g. TYPE "STICKER" and ID
        // "42" give ".../HarKFiles/ST_42". TYPE needs at least two characters here or substring
        // throws.
        path = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/HarKFiles/" + TYPE.substring(0, 2) + "_" + ID;
        Log.d("MoreElementDetails_F", path);
        // setUI must run before getData because the success callback writes into Description, the
        // adapter and both buttons.
        setUI();
        getData();
        return view;
    }

    private void setUI() {
        Title = view.findViewById(R.id.Title);
        Title.setText(Name);
        Description = view.findViewById(R.id.Description);
        recyclerView = view.findViewById(R.id.RV);
        RVadapter = new RVWhatsAppStickerDetailsAdapter(getActivity(), list);
        // Three-column grid of the package's elements.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(RVadapter);
        DLBTN = view.findViewById(R.id.DL_btn);
        DLBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation keeps running until areStickerDownloaded either finishes it or
                // reverts it.
                DLBTN.startAnimation();
                downloadStickers();
            }
        });

        DeleteBTN = view.findViewById(R.id.delete_btn);
        DeleteBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs at once on the UI thread, so the animation only changes when
                // deleteElements ends.
                DeleteBTN.startAnimation();
                deleteElements();
            }
        });
    }

    public void getData() {
        // Hides the main section until the success callback calls Proccessing(false); after a
        // failure the waiting section stays visible.
        Proccessing(true);
        Api.getElementDetails(getActivity(), ID, new OnGetElementDetails() {
            @Override
            public void onSuccess(List<Element> stickers, String name, String desc, String sizeType, String type, String image, String fontUrl) {
                MainImageUrl = image;
                Description.setText(Utiles.englishToPersianNumber(desc));
                FontUrl = fontUrl;
                SIZE = sizeType;
                TYPE = type;

                if (getActivity() != null)
                    path = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/HarKFiles/" + TYPE.substring(0, 2) + "_" + ID;
                // Clearing and refilling in place keeps the adapter's reference valid before
                // notifying it.
                list.clear();
                list.addAll(stickers);
                RVadapter.notifyDataSetChanged();
                if (!MainImageUrl.equals(""))
                    thumb_name = "MainPhoto_" + ID + MainImageUrl.substring(MainImageUrl.lastIndexOf(".")) + "xyz";
                if (!FontUrl.equals(""))
                    font_name = FontUrl.substring(FontUrl.lastIndexOf("/") + 1);

                try {
                    SQLiteDatabase db = SQLiteDatabase.openDatabase(getActivity().getExternalFilesDir(null).getPath() + "global.db", null, 0);
                    String pk = "";
                    // STICKER and FONT match exactly, while FRAME and EFFECT match as prefixes;
                    // any other type leaves pk empty.
                    if (TYPE.equals("STICKER")) pk = "spkg";
                    if (TYPE.startsWith("FRAME")) pk = "fpkg";
                    if (TYPE.startsWith("EFFECT")) pk = "epkg";
                    if (TYPE.equals("FONT")) pk = "fontpkg";
                    Cursor c = db.rawQuery("Select * from '" + pk + "' Where ser_id=? And type=?", new String[]{String.valueOf(ID), String.valueOf(SIZE)});
                    // A matching package row means the package is installed, so only the delete
                    // button is shown; otherwise only the download button.
                    if (c.getCount() == 0) {
                        c.close();
                        DLBTN.setVisibility(View.VISIBLE);
                        DeleteBTN.setVisibility(View.GONE);
                    } else {
                        c.moveToFirst();
                        c.getInt(0);
                        c.close();
                        DLBTN.setVisibility(View.GONE);
                        DeleteBTN.setVisibility(View.VISIBLE);

                    }
                    Proccessing(false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
            }
        });
    }

    public void Proccessing(boolean proc) {
        if (proc) {
            view.findViewById(R.id.MainSection).setVisibility(View.GONE);
            view.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.MainSection).setVisibility(View.VISIBLE);
            view.findViewById(R.id.WattingSection).setVisibility(View.GONE);

        }
    }

    /**
     * Starts every download at once; completion order is not fixed, so the completion check is
     * repeated after each success.
     */
    public void downloadStickers() {
        getError = false;
        File f = new File(path);
        // mkdir creates only the last path element.
        if (!f.isDirectory()) f.mkdir();

        // Fonts fetch only the font file and other types only the main image; for every type, each
        // list element is also downloaded below.
        if (TYPE.equals("FONT")) {
            if (!FontUrl.equals(""))
                Api.downloadFile(getActivity(), FontUrl, path, font_name, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        areStickerDownloaded();
                    }

                    @Override
                    public void onError(ANError anError) {
                        DLBTN.revertAnimation();
                        getError = true;
                        Log.d("ANError", anError.getErrorBody());
                    }
                });
        } else {
            if (!MainImageUrl.equals(""))
                Api.downloadFile(getActivity(), MainImageUrl, path, thumb_name, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        areStickerDownloaded();
                    }

                    @Override
                    public void onError(ANError anError) {
                        getError = true;
                        areStickerDownloaded();
                    }
                });
        }
        for (int i = 0; i < list.size(); i++) {
            Element element = list.get(i);
            Log.d("LLLL", element.getName());
            // Copied into an effectively final local so the callback can mark the right element
            // complete.
            int finalI = i;
            // Saved as the element name's base name plus "xyz", e.g. "pack/a.webp" becomes
            // "a.webpxyz"; installElement builds the same name, so the two must stay in step.
            Api.downloadFile(getActivity(), element.getURL(), path, baseName(element.getName()) + "xyz", new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    Log.d("LLLL_Comp", element.getName() + "xyz");
                    list.get(finalI).setCompletDownloaded(true);
                    areStickerDownloaded();
                }

                @Override
                public void onError(ANError anError) {
                    Log.d("LLLL_Error", element.getName() + " " + anError.getMessage().toString());
                    DLBTN.revertAnimation();
                }
            });
        }
    }

    /**
     * The main image or font is checked by file existence on disk, each element by its completion
     * flag, so only the call after the last success sees res true.
     */
    public void areStickerDownloaded() {
        boolean res = true;
        if (TYPE.equals("FONT")) {
            if (!FontUrl.equals("")) {
                if (!new File(path + "/" + font_name).exists()) {
                    res = false;
                    Log.d("font", String.valueOf(res));
                }
            }
        } else {
            if (!MainImageUrl.equals("")) {
                if (!(new File(path + "/" + thumb_name).exists())) {
                    res = false;
                    Log.d("imageUrl", String.valueOf(res));
                }
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isCompletDownloaded()) {
                res = false;
                Log.d("list", String.valueOf(res));
            }
        }

        Log.d("areStickersDownloaded", String.valueOf(res));
        // When everything is present the button shows done and the package is installed; with
        // files missing and getError set it reverts and shows an error toast; otherwise downloads
        // are still pending and nothing happens.
        if (res) {
            if (getActivity() != null)
                DLBTN.doneLoadingAnimation(getActivity().getResources().getColor(R.color.colorPrimary), BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_done_white_48dp));
            installElement();
        } else if (getError) {
            DLBTN.revertAnimation();
            Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, "\u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc\u062f.");
        }
    }

    private void installElement() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getActivity().getExternalFilesDir(null).getAbsolutePath() + "global.db", null, 0);
        String pk = "", uk = "";
        if (TYPE.equals("STICKER")) {
            pk = "spkg";
            uk = "sitem";

        }
        if (TYPE.startsWith("FRAME")) {
            pk = "fpkg";
            uk = "fitem";
        }
        if (TYPE.startsWith("EFFECT")) {
            pk = "epkg";
            uk = "eitem";
        }
        if (TYPE.equals("FONT")) {
            pk = "fontpkg";
            uk = "";
        }
        // Becomes the first column of the package row and is used as cat_id for the item rows.
        int id = -1;
        Cursor c = db.rawQuery("Select * from '" + pk + "' Where ser_id=? And type=?", new String[]{String.valueOf(ID), String.valueOf(SIZE)});
        // The package row is inserted only when absent, so downloading again does not duplicate
        // it.
        if (c.getCount() == 0) {
            c.close();
            ContentValues values = new ContentValues();
            values.put("cat_name", Name);
            values.put("ser_id", ID);
            values.put("pic_loc", path);
            // Packages without a main image use the first element's file name as thumbnail; with
            // an empty list it stays empty.
            if (thumb_name.equals("")) {
                if (list.size() > 0)
                    thumb_name = baseName(list.get(0).getName()) + "xyz";
            }
            values.put("pic_name", thumb_name);
            values.put("type", SIZE);

            // Font rows also record where the font file was saved.
            if (TYPE.equals("FONT")) {
                values.put("file_loc", path);
                values.put("file_name", font_name);
            }
            long v = db.insert(pk, null, values);
            Log.d("SQLINSER", "v: " + v);


            Log.d("sql2", ":Select * from '" + pk + "' Where ser_id=" + ID + " And type='" + SIZE + "'");
            // Queries again to read the first column of the row just inserted.
            Cursor cursor = db.rawQuery("Select * from '" + pk + "' Where ser_id=? And type=?", new String[]{String.valueOf(ID), String.valueOf(SIZE)});
            cursor.moveToFirst();
            id = cursor.getInt(0);
            cursor.close();
        } else {
            c.moveToFirst();
            id = c.getInt(0);
            c.close();
        }

        // Fonts have no item table, so only other types get item rows.
        if (!TYPE.equals("FONT"))
            for (int i = 0; i < list.size(); i++) {
                Element element = list.get(i);
                ContentValues values = new ContentValues();
                values.put("cat_id", id);
                values.put("ser_id", ID);
                values.put("pic_loc", path);
                values.put("pic_name", baseName(element.getName()) + "xyz");
                Cursor cursor = db.rawQuery("Select * from '" + uk + "' Where cat_id=? AND ser_id=? And pic_name=?", new String[]{String.valueOf(id), String.valueOf(ID), baseName(element.getName()) + "xyz"});
                // Items already recorded for this package and file name are skipped, so
                // reinstalling adds no duplicates.
                if (cursor.getCount() == 0) {
                    db.insert(uk, null, values);
                }
            }
        DeleteBTN.revertAnimation();
        DeleteBTN.setVisibility(View.VISIBLE);
        Utiles.showSuccessToastMessage(getActivity(), Gravity.BOTTOM, "\u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0646\u0635\u0628 \u0634\u062f.");

    }

    /**
     * Drops any directory part, e.g. "a/b/c.png" gives "c.png".
     */
    private static String baseName(String name) {
        return new File(name).getName();
    }

    /**
     * Removes only database rows; files already downloaded into path are left on disk.
     */
    private void deleteElements() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getActivity().getExternalFilesDir(null).getPath() + "global.db", null, 0);
        String pk = "", uk = "";
        if (TYPE.equals("STICKER")) {
            pk = "spkg";
            uk = "sitem";

        }
        if (TYPE.startsWith("FRAME")) {
            pk = "fpkg";
            uk = "fitem";
        }
        if (TYPE.startsWith("EFFECT")) {
            pk = "epkg";
            uk = "eitem";
        }
        // Stays -1 when no package row matches.
        int id = -1;
        if (TYPE.equals("FONT")) {
            pk = "fontpkg";
            uk = "";
        }
        Cursor c = db.rawQuery("Select * from '" + pk + "' Where ser_id=? And type=?", new String[]{String.valueOf(ID), String.valueOf(SIZE)});
        if (c.getCount() != 0) {
            c.moveToFirst();
            id = c.getInt(0);
            c.close();
        } else {
            c.close();
        }
        // Deletes the package row by the same ser_id and type key used for the lookup.
        db.delete(pk, "ser_id=? and type=?", new String[]{String.valueOf(ID), String.valueOf(SIZE)});
        if (!TYPE.equals("FONT"))
            for (int i = 0; i < list.size(); i++) {
                // Item rows are removed by the package's first-column id.
                db.delete(uk, "cat_id='" + id + "'", null);

            }
        // Shows the download button again so the package can be reinstalled.
        DLBTN.revertAnimation();
        DLBTN.setVisibility(View.VISIBLE);
        DeleteBTN.doneLoadingAnimation(getActivity().getResources().getColor(R.color.editPhotoTabs_item_3), BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_done_white_48dp));

        Utiles.showSuccessToastMessage(getActivity(), Gravity.BOTTOM, "\u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062d\u0630\u0641 \u0634\u062f.");
    }
}
