/*
 * Plugs into ItemTouchHelper so that a long press starts a drag in any of the four directions.
 * Each onMove step first reorders the adapter through ItemTouchHelperContract and then passes the
 * same two positions to OnItemMovedListener. The adapter is also told when a row of its own
 * view-holder type is picked up and when it is let go, so it hears of both ends of a drag.
 */
package ir.bridatix.photoeditor.Adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for the layer list. Each move is applied to the adapter and then reported to
 * the listener; swiping is off.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    /**
     * Called before the listener on each step, so the listener runs after the list has already
     * been reordered.
     */
    private final ItemTouchHelperContract mAdapter;
    private final OnItemMovedListener listener;

    public ItemMoveCallback(ItemTouchHelperContract adapter, OnItemMovedListener listener) {
        this.mAdapter = adapter;
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so this gives drag only.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Positions are read before onRowMoved, because afterwards the holders' adapter positions
        // follow the swap. A long drag may arrive as several calls, one per target row.
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        mAdapter.onRowMoved(fromPosition, toPosition);
        listener.onItemMoved(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper the move was applied, so it goes on tracking from
        // the new position.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a holder only for the drag and swipe states; the end of a drag
        // comes as IDLE with a null holder, so the end is handled in clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof AdapterDragLayout.MyViewHolder) {
            mAdapter.onRowSelected((AdapterDragLayout.MyViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Super runs first to reset the view's drag translation and elevation; the adapter may
        // then restyle the row.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof AdapterDragLayout.MyViewHolder) {
            mAdapter.onRowClear((AdapterDragLayout.MyViewHolder) viewHolder);
        }
    }

    /**
     * Implemented by the adapter: onRowMoved is expected to reorder its own list, and
     * onRowSelected and onRowClear bracket a drag.
     */
    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(AdapterDragLayout.MyViewHolder myViewHolder);

        void onRowClear(AdapterDragLayout.MyViewHolder myViewHolder);
    }

    /**
     * Receives the same positions, after the adapter has reordered.
     */
    public interface OnItemMovedListener {
        void onItemMoved(int fromPosition, int toPosition);
    }
}
