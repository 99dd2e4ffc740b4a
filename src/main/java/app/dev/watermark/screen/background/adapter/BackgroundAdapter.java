/*
 * Binds a list of StickerItems into a background grid and chooses, per item, between built-in
 * icons, an asset, a remote thumbnail and a local file. Remote items get a download mask, and
 * locked ones a badge. A tap records selectedPosition before the listener runs, and
 * updateDownloaded later relies on that index to turn the tapped remote item into a local one.
 * Items are held by reference and changed in place.
 */
package app.dev.watermark.screen.background.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.screen.sticker.adapter.ItemClickListener;
import app.dev.watermark.screen.sticker.model.StickerItem;
import app.dev.watermark.util.ThumbUrlBuilder;

import com.bumptech.glide.Glide;
import com.logomaker.ff.gs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Background grid. Items follow StickerItem.state: 1 a bundled asset (or the "None" and "Gallery"
 * entries), 2 a downloaded file, 3 a remote background shown by its thumbnail, with the VIP badge
 * for unpaid users.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    /**
     * Starts empty so addItems works before setItems. setItems keeps the caller's list itself, so
     * later addItems and removeItem calls change that list.
     */
    List<StickerItem> items = new ArrayList<>();
    ItemClickListener<StickerItem> listener;
    int type;
    /**
     * The index of the last tapped item; updateDownloaded writes to whatever item sits at this
     * index when it is called.
     */
    int selectedPosition = 0;

    public void setType(int type) {
        this.type = type;
    }

    public void setOnItemClickListener(ItemClickListener<StickerItem> listener) {
        this.listener = listener;
    }

    public void setItems(List<StickerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<StickerItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * An item matches on either its path or its fileName, so both a downloaded path and an
     * original file name count; path must be non-null.
     */
    public boolean containsPath(String path) {
        for (StickerItem item : items) {
            if (path.equals(item.path) || path.equals(item.fileName)) {
                return true;
            }
        }
        return false;
    }

    /** The last tapped item becomes the downloaded file at path. */
    public void updateDownloaded(String path) {
        // State 2 makes the next bind load from path directly and hides the download mask. For
        // example, a tapped remote item at position 5 becomes a local file, and only row 5 is
        // rebound.
        items.get(selectedPosition).state = 2;
        items.get(selectedPosition).path = path;
        notifyItemChanged(selectedPosition);
    }

    /**
     * Only the first match is removed, with a single-row notify so the grid animates the removal.
     */
    public void removeItem(String path) {
        for (int i = 0; i < items.size(); i++) {
            if (path.equals(items.get(i).path) || path.equals(items.get(i).fileName)) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        StickerItem item = items.get(position);
        boolean remote = item.state == 3;
        // The None and Gallery entries are recognised by their path text before state is checked,
        // so every item's path must be non-null.
        if (item.path.equals("None")) {
            holder.image.setImageResource(R.drawable.ic_none);
        } else if (item.path.equals("Gallery")) {
            holder.image.setImageResource(R.drawable.ic_picker_image);
        } else {
            // State 1 loads from the app's assets and state 3 from a thumbnail URL built for the
            // item. Any other state treats path as a file path or URL that Glide can load.
            Object source = item.state == 1 ? "file:///android_asset/" + item.path
                    : remote ? ThumbUrlBuilder.getBackgroundThumbUrl(item) : item.path;
            Glide.with(holder.image).load(source).placeholder(R.drawable.ic_loading).into(holder.image);
        }
        holder.downloadMask.setVisibility(remote ? View.VISIBLE : View.INVISIBLE);
        // The badge shows only for remote VIP items when no purchase is recorded; a VIP item in
        // state 1 or 2 never shows it.
        boolean locked = remote && item.vip && !PurchaseManager.getInstance().isPurchased(holder.itemView.getContext());
        holder.vipBadge.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
        // getAdapterPosition is read at click time, so a row that has moved reports where it is
        // now. It can be -1 during layout changes, and onItemClicked ignores that.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder.getAdapterPosition()));
    }

    private void onItemClicked(int position) {
        // Without a listener the tap is dropped, and selectedPosition stays unchanged.
        if (position >= 0 && listener != null) {
            selectedPosition = position;
            listener.onItemClick(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View downloadMask;
        final View vipBadge;

        BackgroundViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imvSticker);
            downloadMask = itemView.findViewById(R.id.llMaskDownload);
            vipBadge = itemView.findViewById(R.id.imvVip);
        }
    }
}
