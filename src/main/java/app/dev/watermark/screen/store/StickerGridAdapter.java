/*
 * Grid of one StickerTopic's stickers, with each thumbnail loaded from a remote address built from
 * the topic name and the sticker's url. A VIP badge shows on iap stickers while the purchase is
 * not owned. On a tap the topic name is copied into the sticker's title before the listener gets
 * the sticker, so receivers can rebuild the thumbnail address from title and url.
 */
package app.dev.watermark.screen.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.remote.sticker.StickerModel;
import app.dev.watermark.data.remote.sticker.StickerTopic;
import app.dev.watermark.screen.iap.PurchaseManager;

import com.bumptech.glide.Glide;
import com.logomaker.ff.gs.R;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerGridViewHolder> {
    Context context;
    OnStickerClickListener listener;
    StickerTopic topic;

    @Override
    public StickerGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        return new StickerGridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StickerGridViewHolder holder, final int position) {
        // Each bind starts a fresh remote load; Glide handles caching.
        Glide.with(this.context).load("https://assets.example/sticker-data/master/stickers_thumb/" + this.topic.topic + "/" + this.topic.stickers.get(position).url).into(holder.image);

        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));

        if (this.topic.stickers.get(position).iap && !PurchaseManager.getInstance().isPurchased(this.context)) {
            holder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadge.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is called without a null check, so it must be set before any tap.
     */
    private void onItemClicked(int position, View v) {
        this.topic.stickers.get(position).title = this.topic.topic;
        this.listener.onStickerClick(this.topic.stickers.get(position));
    }

    /**
     * Stores the topic without notifying the RecyclerView, so it must be set before the first
     * layout pass reads getItemCount.
     */
    public void setTopic(StickerTopic topic) {
        this.topic = topic;
    }

    public void setListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.topic.stickers.size();
    }

    public class StickerGridViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View vipBadge;

        public StickerGridViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imvSticker);
            this.vipBadge = itemView.findViewById(R.id.imvVip);
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(StickerModel stickerModel);
    }

}
