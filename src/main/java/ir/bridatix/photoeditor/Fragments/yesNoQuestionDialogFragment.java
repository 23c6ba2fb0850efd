/*
 * Inflates yes_no_question_dialog, fills the title, message and button labels from the arguments,
 * and wires each button to the matching listener method. The window background is transparent, so
 * only what the layout itself draws is seen.
 */
package ir.bridatix.photoeditor.Fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ir.bridatix.photoeditor.R;

/**
 * A question with a yes and a no button. The buttons only call the listener; the caller decides
 * when the dialog is dismissed.
 */
public class yesNoQuestionDialogFragment extends DialogFragment {
    public interface MyDialogListener {
        void onYes();

        void onNo();
    }

    /**
     * Set after construction and not saved in the arguments, so after recreation it is null and
     * the buttons do nothing until it is set again.
     */
    private MyDialogListener listener;
    /**
     * Kept in a field because a Drawable cannot go into a Bundle, so a recreated dialog falls back
     * to the layout's own header background.
     */
    private Drawable headerBackground;

    public yesNoQuestionDialogFragment() {
    }

    /**
     * All four texts travel in the arguments, so they survive recreation; a null text leaves its
     * view empty.
     */
    public static yesNoQuestionDialogFragment newInstance(String title, String message, String yesText, String noText) {
        yesNoQuestionDialogFragment fragment = new yesNoQuestionDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("yesText", yesText);
        args.putString("noText", noText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same, with a background for the title strip.
     */
    public static yesNoQuestionDialogFragment newInstance(String title, String message, String yesText, String noText, Drawable headerBackground) {
        // Builds on the four-text version, then sets the field directly on the new instance.
        yesNoQuestionDialogFragment fragment = newInstance(title, message, yesText, noText);
        fragment.headerBackground = headerBackground;
        return fragment;
    }

    public void setListener(MyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.yes_no_question_dialog, new LinearLayout(getActivity()), false);
        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        TextView yesBtn = view.findViewById(R.id.yesBtn);
        TextView noBtn = view.findViewById(R.id.noBtn);
        title.setText(getArguments().getString("title"));
        message.setText(getArguments().getString("message"));
        yesBtn.setText(getArguments().getString("yesText"));
        noBtn.setText(getArguments().getString("noText"));
        // The layout's background is replaced only when a drawable was given.
        if (headerBackground != null) title.setBackground(headerBackground);
        yesBtn.setOnClickListener(v -> {
            // The null check lets the dialog show before a listener is set; a tap then does
            // nothing and the dialog stays open.
            if (listener != null) listener.onYes();
        });
        noBtn.setOnClickListener(v -> {
            if (listener != null) listener.onNo();
        });

        Dialog dialog = new Dialog(getActivity());
        // FEATURE_NO_TITLE has to be requested before setContentView, which is why this call comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        return dialog;
    }
}
