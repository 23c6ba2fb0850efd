/*
 * Shows each editor layer (a ModelLayout wrapping a View) as a row with a snapshot preview, a lock
 * toggle and a delete button, and lets rows be reordered by dragging. Drag events arrive through
 * the ItemMoveCallback.ItemTouchHelperContract methods, which reorder the shared data list in
 * place and tint the dragged card. Delete first hands the layer's view to the Action callback and
 * then drops the model from the list. The constructor keeps the caller's list itself, so reorders
 * and deletions here are visible to whoever holds it.
 */
package ir.bridatix.photoeditor.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.Models.ModelLayout;
import ir.bridatix.photoeditor.R;
import ir.bridatix.photoeditor.view.StickerView;

import java.util.ArrayList;
import java.util.Collections;

public class AdapterDragLayout extends RecyclerView.Adapter<AdapterDragLayout.MyViewHolder>
        implements ItemMoveCallback.ItemTouchHelperContract {

    private ArrayList<ModelLayout> data;
    Context cx;
    Action action;

    public AdapterDragLayout(ArrayList<ModelLayout> data, Context cx, Action action) {
        this.data = data;
        this.cx = cx;
        this.action = action;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout, initialize the View Holder
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_pallet_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ModelLayout layout = data.get(position);
        // The preview is a new bitmap rendered from the layer's live view on every bind, so it
        // shows what the view currently draws.
        holder.preview.setImageBitmap(loadBitmapFromView(layout.getView()));
        if (layout.getView() instanceof StickerView) {
            // Locked stickers show the lock icon at 40% opacity and unlocked ones at full opacity;
            // the click flips isLock on the StickerView itself and rebinds every row so the icon
            // follows.
            holder.lock.setAlpha(((StickerView) layout.getView()).isLock ? 0.4f : 1);
            holder.lock.setOnClickListener(view -> {

                ((StickerView) layout.getView()).isLock = !((StickerView) layout.getView()).isLock;
                notifyDataSetChanged();

            });
        } else {
            // A view that isn't a StickerView has no lock state, so its icon is always dimmed.
            holder.lock.setAlpha(0.4f);
        }
        holder.delete.setOnClickListener(view -> {
            action.deleteClick(layout.getView());
            // Removing by object rather than by the bound position finds the right row after
            // drags, because notifyItemMoved does not rebind and the captured position can be
            // stale.
            data.remove(layout);
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public void onRowMoved(int fromPosition, int toPosition) {

        // Adjacent swaps slide the item one step at a time and shift the rows in between by one;
        // for example, moving 1 to 3 swaps (1,2) then (2,3), so the old rows 2 and 3 end up at 1
        // and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public static Bitmap loadBitmapFromView(View v) {
        // The view must already have a non-zero width and height, since Bitmap.createBitmap
        // rejects zero sizes; layout is re-applied at the view's current bounds before it draws
        // into the bitmap.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    @Override
    public void onRowSelected(MyViewHolder myViewHolder) {
        // The card takes the drag color while its row is selected and gets the drop color back in
        // onRowClear.
        myViewHolder.cardView.setCardBackgroundColor(cx.getResources().getColor(R.color.color_drag_layout));
    }

    @Override
    public void onRowClear(MyViewHolder myViewHolder) {
        myViewHolder.cardView.setCardBackgroundColor(cx.getResources().getColor(R.color.color_drop_layout));
    }

    public interface Action {
        void lockClick(View view);

        void deleteClick(View view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        ImageView preview, lock, delete;
        CardView cardView;

        public MyViewHolder(View v) {
            super(v);
            rowView = v;
            cardView = v.findViewById(R.id.card);
            preview = rowView.findViewById(R.id.preview);
            lock = rowView.findViewById(R.id.lock);
            delete = rowView.findViewById(R.id.delete);


        }
    }


}
