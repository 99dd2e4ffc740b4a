/*
 * Shows LayerItem rows and passes taps and drags to one ActionListener. LayerDragCallback calls
 * moveItem at each step of a drag and onDragEnded on the drop; the listener hears onOrderChanged
 * after every step and onDragEnded once. setActionListener and attachLayoutManager must be called
 * before the first drag, and setActionListener before the first tap, because these calls go
 * straight to those fields.
 */
package app.dev.watermark.screen.create.layer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.TaggedStickerView;

import java.util.Collections;
import java.util.List;

/** The layer list, bottom layer first; items move by drag (LayerDragCallback) and a tap selects. */
public class LayerAdapter extends RecyclerView.Adapter<LayerAdapter.LayerHolder> {
    private List<LayerItem> items;
    private ActionListener actionListener;
    private LinearLayoutManager layoutManager;

    public interface ActionListener {
        void onOrderChanged();

        void onDragEnded();

        void onItemSelected(TaggedStickerView sticker);
    }

    public LayerAdapter(List<LayerItem> items) {
        this.items = items;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void attachLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public List<LayerItem> getItems() {
        return items;
    }

    public void updateItems(List<LayerItem> items) {
        // The list is replaced, not merged, so every row has to be rebound.
        this.items = items;
        notifyDataSetChanged();
    }

    /** Moves one item up or down the list, keeping it in view, and reports the new order. */
    void moveItem(int from, int to) {
        // A drag passes one neighbour at a time, so a swap moves the item one step. Dragging row 0
        // past rows 1 and 2, for example, swaps 0 with 1 and then 1 with 2.
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
        // Keeps the dragged row on screen when it reaches an edge of the list.
        layoutManager.scrollToPosition(to);
        actionListener.onOrderChanged();
    }

    void onDragEnded() {
        actionListener.onDragEnded();
    }

    @NonNull
    @Override
    public LayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LayerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LayerHolder holder, int position) {
        LayerItem item = items.get(position);
        holder.thumbnail.setImageBitmap(item.thumbnail);
        holder.text.setText(item.text);
        // The item is captured at bind time, so a tap reports the sticker this holder last showed.
        holder.itemView.setOnClickListener(v -> actionListener.onItemSelected(item.sticker));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LayerHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView text;

        LayerHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imvLayer);
            text = itemView.findViewById(R.id.tvLayer);
        }
    }
}
