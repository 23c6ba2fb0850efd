/*
 * Builds a title-less Dialog whose rows are inflated from a JSON array string passed in the
 * arguments. Each row shows a package title and its price in toman, with Persian digits. A tap
 * sends that package's id to MyDialogListener. The listener is called without a null check, so
 * setListener has to be called before any row can be tapped.
 */
package ir.bridatix.photoeditor.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the order's edit packages (the "edit_packs" array of the order details) and hands the id
 * of the tapped package to the listener. The caller dismisses the dialog.
 */
public class ChossingEditPackageDialogFragment extends DialogFragment {
    public interface MyDialogListener {
        void onFinishDialog(String packageId);
    }

    /**
     * Not kept in the arguments bundle, so a recreated fragment starts with null here and the
     * listener has to be set again.
     */
    MyDialogListener listener;

    public ChossingEditPackageDialogFragment() {
    }

    /**
     * editPacks is the JSON array text; it is kept in the arguments, so unlike the listener it
     * survives recreation.
     */
    public static ChossingEditPackageDialogFragment newInstance(String editPacks) {
        ChossingEditPackageDialogFragment fragment = new ChossingEditPackageDialogFragment();
        Bundle args = new Bundle();
        args.putString("editPacks", editPacks);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(MyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A throwaway LinearLayout parent gives the root view its layout params without attaching
        // it.
        View view = inflater.inflate(R.layout.chossing_edit_package_dialog_fragment, new LinearLayout(getActivity()), false);
        setView(inflater, view);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    private void setView(LayoutInflater inflater, View view) {
        LinearLayout packages = view.findViewById(R.id.editPackages);
        try {
            // A missing argument parses as an empty array, which gives a dialog with no rows.
            JSONArray packs = new JSONArray(getArguments().getString("editPacks", "[]"));
            for (int i = 0; i < packs.length(); i++) {
                JSONObject pack = packs.getJSONObject(i);
                // A final copy for the click listener, so each row keeps its own id.
                final String packageId = pack.getString("id");
                View row = inflater.inflate(R.layout.chossing_edit_package_item, packages, false);
                TextView title = row.findViewById(R.id.editPackage_title);
                title.setText(Utiles.englishToPersianNumber(pack.getString("title")));
                TextView price = row.findViewById(R.id.editPackage_price);
                // price is read as a long and formatted with no decimals. The currency word is
                // added before the digit conversion, so the whole label goes through a single
                // conversion.
                price.setText(Utiles.englishToPersianNumber(Utiles.doubleToStringNoDecimal(pack.getLong("price")) + " تومان"));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFinishDialog(packageId);
                    }
                });
                packages.addView(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
