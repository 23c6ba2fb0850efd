/*
 * Lists the stickers of one pack in a four-column grid, downloads each sticker file into a folder
 * for that pack, and then lets the user send the pack to WhatsApp. newInstance stores the pack id
 * and name as arguments, and onCreateView reads them before setUI shows the name and getData loads
 * the stickers by id. The same list backs the adapter and the download loop. Each finished
 * download flags its element, and areStickerDownloaded swaps the download button for the install
 * button once every element is flagged.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.Intent;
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
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.Element;
import ir.bridatix.photoeditor.R;
import ir.bridatix.photoeditor.StickerContentProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WhatsAppStickerDetails extends Fragment {
    View view;
    TextView Title, installBtn;
    CircularProgressButton DLBTN;

    RecyclerView recyclerView;
    /**
     * This is the same instance given to the adapter, so it is changed only in place and never
     * reassigned; otherwise the grid would keep showing the old list.
     */
    List<Element> list = new ArrayList<>();
    RVWhatsAppStickerDetailsAdapter RVadapter;

    String ID = "", Name = "";

    /**
     * This is the way to create the fragment, because onCreateView reads the arguments bundle
     * without a null check.
     */
    public static WhatsAppStickerDetails newInstance(String ID, String Name) {
        WhatsAppStickerDetails frag = new WhatsAppStickerDetails();
        Bundle args = new Bundle();
        args.putString("id", ID);
        args.putString("name", Name);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_whats_app_sticker_details, container, false);
        // Absent keys fall back to "", which would leave the title blank and request details for
        // an empty id.
        ID = getArguments().getString("id", "");
        Name = getArguments().getString("name", "");
        setUI();
        getData();
        return view;
    }

    private void setUI() {
        Title = view.findViewById(R.id.Title);
        Title.setText(Name);

        recyclerView = view.findViewById(R.id.RV);
        RVadapter = new RVWhatsAppStickerDetailsAdapter(getActivity(), list);
        // Four stickers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setAdapter(RVadapter);

        DLBTN = view.findViewById(R.id.DL_btn);
        DLBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLBTN.startAnimation();
                downloadStickers();
            }
        });

        installBtn = view.findViewById(R.id.install_btn);
        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installStickers();
            }
        });
    }

    /**
     * Hands the downloaded pack to WhatsApp through its add-sticker-pack intent; WhatsApp reads the
     * pack from StickerContentProvider.
     */
    private void installStickers() {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        // The id and the content-provider authority let WhatsApp look up this pack's files, which
        // downloadStickers saved under the same id.
        intent.putExtra("sticker_pack_id", ID);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", Name);
        // resolveActivity returns null when no installed app handles the action. In that case a
        // toast is shown instead of starting an activity that no app can handle.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, "واتس‌اپ روی این دستگاه نصب نیست");
        } else {
            startActivityForResult(intent, 200);
        }
    }


    /**
     * Replaces the grid's contents with the pack's elements. Of the values passed to onSuccess,
     * only the sticker list is used.
     */
    public void getData() {
        Proccessing(true);
        Api.getElementDetails(getActivity(), ID, new OnGetElementDetails() {
            @Override
            public void onSuccess(List<Element> stickers, String name, String desc, String SizeType, String Type, String Image, String fontUrl) {
                // Clearing first means a repeated load replaces the elements instead of appending
                // duplicates.
                list.clear();
                list.addAll(stickers);
                RVadapter.notifyDataSetChanged();
                Proccessing(false);
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                Proccessing(false);
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                Proccessing(false);
            }
        });
    }

    public void Proccessing(boolean isProccessing) {
        if (isProccessing) {
            view.findViewById(R.id.MainSection).setVisibility(View.GONE);
            view.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.MainSection).setVisibility(View.VISIBLE);
            view.findViewById(R.id.WattingSection).setVisibility(View.GONE);
        }
    }

    public void downloadStickers() {
        // The folder path is the app's external files dir plus /HarKFiles/WhASt_ plus the id; for
        // id 7 it ends in /HarKFiles/WhASt_7.
        String path = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/HarKFiles/WhASt_" + ID;
        final File Folder = new File(path);
        if (!Folder.isDirectory()) {
            Folder.mkdir();
        }
        // The pack's name is kept with it, for StickerContentProvider.
        MySharedPref.putSharedPrefString(getActivity(), "WhASt_" + ID, Name);
        // All downloads start at once and may finish in any order. Each callback therefore flags
        // its own element through the captured index finalI and then rechecks the whole list.
        for (int i = 0; i < list.size(); i++) {
            Element sticker = list.get(i);
            Log.d("LLLL", sticker.getName());
            final int finalI = i;
            Api.downloadFile(getActivity(), sticker.getURL(), path, sticker.getName(), new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    Log.d("LLLL_Comp", sticker.getName());
                    list.get(finalI).setCompletDownloaded(true);
                    areStickerDownloaded();
                }

                @Override
                public void onError(ANError anError) {
                    Log.d("LLLL_Error", sticker.getName() + " " + anError.getMessage().toString());
                    // Any single failure reverts the button so the user can tap again, and the tap
                    // restarts the downloads for every element.
                    DLBTN.revertAnimation();
                }
            });

        }
    }

    /**
     * The install button appears only when every element is flagged complete. With an empty list
     * the loop never runs and allDownloaded stays true, so the install button appears after the
     * first call.
     */
    public void areStickerDownloaded() {
        boolean allDownloaded = true;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isCompletDownloaded())
                allDownloaded = false;
        }

        if (allDownloaded) {
            // Plays the done animation in the primary color with a check icon, then hides the
            // button in favour of installBtn.
            DLBTN.doneLoadingAnimation(DLBTN.getResources().getColor(R.color.colorPrimary),
                    BitmapFactory.decodeResource(DLBTN.getResources(), R.drawable.ic_done_white_48dp));
            DLBTN.setVisibility(View.GONE);
            installBtn.setVisibility(View.VISIBLE);
        }
    }
}
