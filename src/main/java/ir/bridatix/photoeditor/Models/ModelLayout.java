/*
 * Wraps a single View reference; the no-argument constructor leaves it null until setView supplies
 * one.
 */
package ir.bridatix.photoeditor.Models;

import android.view.View;

public class ModelLayout {
    View view ;

    public ModelLayout(View view) {
        this.view = view;
    }
    public ModelLayout() {

    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
