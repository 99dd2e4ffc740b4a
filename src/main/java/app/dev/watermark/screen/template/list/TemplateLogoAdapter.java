/*
 * Shows a grid of logo templates, one cell per item, each with a thumbnail fetched from a remote
 * folder named after the item. The hosting screen hands over the list through setItems and
 * receives taps through the click listener. Each bind shows a loading spinner until Glide either
 * delivers or fails the image, and a VIP badge when the item is premium and not yet purchased.
 */
package app.dev.watermark.screen.template.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.iap.PurchaseManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.logomaker.ff.gs.R;

import core.lib.shared.model.template.SelectionResultCallback;

import java.util.ArrayList;
import java.util.List;

public class TemplateLogoAdapter extends RecyclerView.Adapter<TemplateLogoAdapter.LogoViewHolder> {

    /**
     * Replaced wholesale by setItems; the adapter keeps the caller's list reference rather than a
     * copy.
     */
    List<SelectionResultCallback> items = new ArrayList<>();
    ItemClickListener listener;
    /**
     * Captured in onCreateViewHolder and reused by onBindViewHolder for Glide and the purchase
     * check, so it is only valid once a holder has been created.
     */
    Context context;

    public interface ItemClickListener { void onItemClick(SelectionResultCallback item, int position); }

    public class LogoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ProgressBar progress;
        View vipBadge;

        public LogoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imvThumb);
            progress = itemView.findViewById(R.id.progress);
            vipBadge = itemView.findViewById(R.id.imvVip);
        }
    }

    @Override
    public TemplateLogoAdapter.LogoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template, parent, false);
        return new LogoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LogoViewHolder holder, int position) {
        final SelectionResultCallback item = items.get(position);
        String boxShort = "https://raw.githubusercontent.com/example-user/example-data/master/template/logos/";
        // The path is base + category + "/" + name + "/thumb.png", so category "sport" and name
        // "run" end in "sport/run/thumb.png".
        String thumbUrl = boxShort + item.category + "/" + item.name + "/thumb.png";
        // The spinner is turned back on for every bind because recycled holders may still have it
        // hidden from an earlier load.
        holder.progress.setVisibility(View.VISIBLE);
        // The badge appears only for a VIP item when the purchase check is false; setting
        // INVISIBLE in the other branch clears a badge left over from a recycled cell.
        if (item.vip && !PurchaseManager.getInstance().isPurchased(context)) {
            holder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            holder.vipBadge.setVisibility(View.INVISIBLE);
        }
        // Downsampled to at most 600x600 pixels to limit memory per cell.
        Glide.with(context).load(thumbUrl)
                .apply(new RequestOptions().override(600, 600))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progress.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its normal failure handling;
                        // only the spinner is hidden here.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.thumbnail);

        // The position is fixed at bind time, so it can lag behind if the list changes without a
        // rebind.
        holder.itemView.setOnClickListener(view -> onItemClicked(item, position, view));
    }

    private void onItemClicked(SelectionResultCallback item, int position, View view) {
        // Taps are ignored while no listener has been set.
        if (null != this.listener) this.listener.onItemClick(item, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<SelectionResultCallback> items) {
        this.items = items;
        // Redraws every row, since the new list is not compared with the old one.
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

}
