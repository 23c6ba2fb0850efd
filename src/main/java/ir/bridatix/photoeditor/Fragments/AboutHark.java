/*
 * Shows an about screen: onCreateView inflates the layout, then setUI fills the version label and
 * wires the contact button to ask the hosting MainActivity, through MakeNewFragment, to open a
 * ContactUs fragment.
 */
package ir.bridatix.photoeditor.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.R;

public class AboutHark extends Fragment {

    TextView VersionCode;
    TextView BtnContactUs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_hark, container, false);
        setUI(view);
        return view;
    }

    public void setUI(View view){
        VersionCode=view.findViewById(R.id.VersionCode);
        // The label text and the fixed version are joined with a space first, so the whole line
        // goes through englishToPersianNumber in one call.
        String Version= Utiles.englishToPersianNumber("نسخه جدید"+" "+"1.4.4");
        VersionCode.setText(Version);
        BtnContactUs=view.findViewById(R.id.BtnContactUs);
        BtnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity() is null once the fragment is detached, so a late click does
                // nothing; the cast requires the host to be MainActivity.
                if(getActivity()!=null)
                    ((MainActivity)getActivity()).MakeNewFragment(2,"ContactUs","حارک در شبکه های اجتماعی",new ContactUs());
            }
        });
    }
}
