/*
 * Shows the account upgrade screen, whose only wired control is a contact button that asks the
 * hosting MainActivity, via MakeNewFragment, to open a ContactUs fragment with the same arguments
 * the about screen uses.
 */
package ir.bridatix.photoeditor.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.R;

public class AccountUpgrade extends Fragment {
    TextView BtnContactUs;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_upgrade, container, false);
        setUI(view);
        return view;
    }

    public void setUI(View view){
        BtnContactUs=view.findViewById(R.id.BtnContactUs);
        BtnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipped when the fragment is no longer attached, since getActivity() then
                // returns null.
                if(getActivity()!=null)
                ((MainActivity)getActivity()).MakeNewFragment(2,"ContactUs","حارک در شبکه های اجتماعی",new ContactUs());

            }
        });
    }
}
