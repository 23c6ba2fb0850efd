/*
 * Carries the touched sticker view and its id as an EventBus message.
 */
package ir.bridatix.photoeditor.view;

import android.view.View;

public class TouchesEvent {
    public final int id;
    public final View view;
    public TouchesEvent(View view, int id) {
        this.id = id;
        this.view = view;
    }
}
