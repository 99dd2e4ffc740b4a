/*
 * Binds a list of BannerItem to slider pages. Each page is an inflated ImageView, Glide loads the
 * item's url into it, and every page reports a tap to one shared listener that is given no page
 * index.
 */
package app.dev.watermark.screen.main.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.bumptech.glide.Glide;
import com.logomaker.ff.gs.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

/**
 * The banner slider's pages: each shows its image, and a tap on any page goes to the listener.
 */
public class BannerAdapter extends SliderViewAdapter<BannerAdapter.BannerHolder> {

    public interface OnBannerClickListener {
        void onBannerClick();
    }

    private final Context context;
    private final List<BannerItem> items;
    private final OnBannerClickListener listener;

    public BannerAdapter(Context context, List<BannerItem> items, OnBannerClickListener listener) {
        this.context = context;
        // Stored as given, not copied. getCount and onBindViewHolder read this list directly.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent) {
        // The cast requires the root view of item_banner to be an ImageView.
        return new BannerHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        Glide.with(context).load(items.get(position).url).into(holder.image);
        // The listener is set again each time a page is bound. Because it passes no position, it
        // cannot tell pages apart.
        holder.image.setOnClickListener(v -> listener.onBannerClick());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    static class BannerHolder extends SliderViewAdapter.ViewHolder {
        final ImageView image;

        BannerHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
