/*
 * Binds StickerItem entries into grid cells and picks the image source from each item's state.
 * State 1 loads from the app assets, and state 2 loads path as given. State 3 shows a cached
 * thumbnail from the files directory, or fetches one through ThumbUrlBuilder and saves it there on
 * a background thread. A click records selectedPosition and forwards the item to the listener.
 * markDownloaded and markLocalReady later rewrite the item at that remembered index, so they must
 * follow a click on the item they mean.
 */
package app.dev.watermark.screen.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.io.FileUtils;
import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.screen.sticker.model.StickerItem;
import app.dev.watermark.util.ThumbUrlBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.logomaker.ff.gs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    Context context;
    ItemClickListener listener;
    /**
     * Chooses between the two color filter values applied at the end of onBindViewHolder; a change
     * shows only as cells are rebound.
     */
    public boolean grayscale = false;
    List<StickerItem> items = new ArrayList();
    /**
     * Index of the last clicked item, and the index that markDownloaded and markLocalReady write
     * to. It starts at 0, so calling either method before any click changes the first item, and it
     * throws if items is empty.
     */
    int selectedPosition = 0;

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here because onBindViewHolder and saveThumbnail need it for Glide and for
        // getFilesDir.
        this.context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        return new StickerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, final int position) {
        // An out-of-range position returns at once and leaves the recycled holder showing whatever
        // it showed before.
        if (position < 0 || position > this.items.size() - 1) {
            return;
        }

        StickerItem item = this.items.get(position);
        // Hidden first because holders are recycled; only state 3 with no cached file shows it
        // again.
        holder.progressBar.setVisibility(View.INVISIBLE);
        // A state other than 1, 2 or 3 matches no case, so the image and badges keep their
        // recycled contents and only the filter and click handler are refreshed.
        switch (item.state) {
            case 1:
                // bundled in the app's assets
                Glide.with(this.context).load("file:///android_asset/" + item.path).placeholder(R.drawable.ic_loading).into(holder.image);
                holder.downloadMask.setVisibility(View.INVISIBLE);
                holder.vipBadge.setVisibility(View.INVISIBLE);
                break;
            case 2:
                // path is loaded as is
                Glide.with(this.context).load(item.path).placeholder(R.drawable.ic_loading).into(holder.image);
                holder.downloadMask.setVisibility(View.INVISIBLE);
                holder.vipBadge.setVisibility(View.INVISIBLE);
                break;
            case 3:
                // thumbnail from the local cache, or fetched and then cached
                if (item.vip && !PurchaseManager.getInstance().isPurchased(this.context)) {
                    holder.vipBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.vipBadge.setVisibility(View.INVISIBLE);
                }

                // The cache is looked up at stickers_thumb/ plus path, but saveThumbnail writes to
                // stickers_thumb/topic/fileName. A hit therefore needs path to equal
                // topic/fileName; for example, path "animals/cat.png" with topic "animals" and
                // fileName "cat.png".
                File thumbFile = new File(this.context.getFilesDir(), "stickers_thumb/" + item.path);
                RequestBuilder<Drawable> requestBuilder;
                if (thumbFile.exists()) {
                    requestBuilder = Glide.with(this.context).load(thumbFile);
                } else {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    requestBuilder = Glide.with(this.context)
                            .load(ThumbUrlBuilder.getStickerThumbUrl(item))
                            .listener(
                                    new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            holder.progressBar.setVisibility(View.INVISIBLE);
                                            // Returning false lets Glide go on with its normal
                                            // failure handling for the target.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                                       DataSource dataSource, boolean isFirstResource) {
                                            // Glide delivers this callback on the main thread, so
                                            // the file write runs on a separate thread to keep
                                            // disk I/O off the UI.
                                            new Thread(() -> saveThumbnail(resource, item)).start();
                                            holder.progressBar.setVisibility(View.INVISIBLE);
                                            return false;
                                        }

                                        private void saveThumbnail(Drawable resource, StickerItem item) {
                                            // Goes through StickerAdapter.this because this inner
                                            // method has the same name as the outer one.
                                            StickerAdapter.this.saveThumbnail(resource, item.topic, item.fileName);
                                        }
                                    }
                            );
                }
                // The placeholder is added here so it applies to both the cached-file request and
                // the remote request.
                requestBuilder.placeholder(R.drawable.ic_loading).into(holder.image);

                holder.downloadMask.setVisibility(View.VISIBLE);
                break;
        }

        // Applied after the switch so that every state gets the current grayscale setting.
        holder.image.setColorFilter(this.grayscale ? -7829368 : -1, PorterDuff.Mode.MULTIPLY);
        // The position is captured at bind time, so a click reports that index until the cell is
        // rebound.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    private void onItemClicked(int position, View v) {
        // With no listener set, a click does nothing, and selectedPosition is not updated either.
        if (this.listener != null) {
            this.selectedPosition = position;
            this.listener.onItemClick(this.items.get(position), position);
        }
    }

    public StickerItem getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Switches the selected item to state 2 with the new path and redraws it. It then fires the
     * click callback again so the listener receives the updated item.
     */
    public void markDownloaded(String filePath) {
        this.items.get(this.selectedPosition).state = 2;
        this.items.get(this.selectedPosition).path = filePath;
        notifyItemChanged(this.selectedPosition);
        ItemClickListener itemClickListener = this.listener;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this.items.get(this.selectedPosition), this.selectedPosition);
        }
    }

    /**
     * Marks the selected item as state 3 with the new path and vip set. Unlike markDownloaded, it
     * only redraws the cell and does not call the listener.
     */
    public void markLocalReady(String filePath) {
        this.items.get(this.selectedPosition).state = 3;
        this.items.get(this.selectedPosition).path = filePath;
        this.items.get(this.selectedPosition).vip = true;
        notifyItemChanged(this.selectedPosition);
    }

    public boolean hasItem(String fileName) {
        // Linear scan by exact fileName match; returns on the first hit.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).fileName.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to the current list and redraws every cell.
     */
    public void addItems(List<StickerItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener<StickerItem> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void replaceItems(List<StickerItem> items) {
        // The list is cleared and reported empty before the new items are inserted at range 0, so
        // the RecyclerView sees a removal and then an insertion. Any exception is ignored, which
        // can leave the list partly filled.
        try {
            this.items.clear();
            notifyDataSetChanged();
            this.items.addAll(items);
            notifyItemRangeInserted(0, this.items.size());
        } catch (Exception ignored) {
        }
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View downloadMask;
        View progressBar;
        View vipBadge;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imvSticker);
            this.downloadMask = itemView.findViewById(R.id.llMaskDownload);
            this.progressBar = itemView.findViewById(R.id.progress);
            this.vipBadge = itemView.findViewById(R.id.imvVip);
        }
    }

    private void saveThumbnail(Drawable resource, String topic, String fileName) {
        // A missing or empty topic or fileName would give no usable cache path, so nothing is
        // written.
        if (resource == null || topic == null || fileName == null || topic.isEmpty() || fileName.isEmpty()) {
            return;
        }

        // The cast expects Glide to have delivered a BitmapDrawable; any other drawable type
        // throws on this background thread.
        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
        File baseDir = new File(this.context.getFilesDir(), "stickers_thumb");
        // mkdir creates one level at a time, so the base folder is made before the topic folder
        // inside it.
        if (!baseDir.exists()) {
            baseDir.mkdir();
        }

        File topicDir = new File(baseDir, topic);
        if (!topicDir.exists()) {
            topicDir.mkdir();
        }

        File outFile = new File(topicDir, fileName);
        FileUtils.saveBitmap(bitmap, outFile.getAbsolutePath());
    }
}
