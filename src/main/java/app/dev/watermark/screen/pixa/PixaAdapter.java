/*
 * Shows PixaModel search hits in a grid. setItems replaces the list and redraws it, and each cell
 * loads its webformatUrl with Glide, showing a loading placeholder until the image arrives. A tap
 * sends the hit and its current position to the listener, if one is set.
 */
package app.dev.watermark.screen.pixa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.remote.pixa.PixaModel;
import app.dev.watermark.screen.sticker.adapter.ItemClickListener;

import com.bumptech.glide.Glide;
import com.logomaker.ff.gs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of Pixabay hits, each shown by its web-format preview.
 */
public class PixaAdapter extends RecyclerView.Adapter<PixaAdapter.PixaViewHolder> {
    List<PixaModel> items = new ArrayList<>();
    ItemClickListener<PixaModel> listener;

    public void setItems(List<PixaModel> items) {
        // A null result becomes an empty list, so getItemCount and get always have a list to work
        // on.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener<PixaModel> listener) {
        this.listener = listener;
    }

    @Override
    public PixaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the sticker cell layout; the image goes into its imvSticker view.
        return new PixaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(PixaViewHolder holder, int position) {
        Glide.with(holder.image).load(items.get(position).webformatUrl).placeholder(R.drawable.ic_loading).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            // Reads the position when the tap happens; it is -1 while the cell is being removed,
            // and such taps are ignored, as are taps made while no listener is set.
            int pos = holder.getAdapterPosition();
            if (pos >= 0 && listener != null) {
                listener.onItemClick(items.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PixaViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PixaViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imvSticker);
        }
    }
}
