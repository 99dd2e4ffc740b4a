/*
 * Lets ItemTouchHelper drag layer rows vertically. Each step over a neighbour becomes
 * LayerAdapter.moveItem, and the drop becomes LayerAdapter.onDragEnded.
 */
package app.dev.watermark.screen.create.layer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Long-press drag up and down the layer list reorders the layers; no swipe. */
public class LayerDragCallback extends ItemTouchHelper.Callback {
    private final LayerAdapter adapter;

    public LayerDragCallback(LayerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only vertical drags are allowed; a swipe flag of 0 turns swiping off.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was made, so it keeps the dragged view
        // over the new position.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs when a drag ends or is cancelled, so the drop is reported once per drag.
        adapter.onDragEnded();
    }
}
