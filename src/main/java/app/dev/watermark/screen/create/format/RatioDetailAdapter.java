/*
 * Shows one group's preset sizes as a horizontal row of cards, each with a name, a "W x H px"
 * label and a RatioView preview shaped and coloured from the item. RatioGroupAdapter creates one
 * per row and gives it the shared listener and the group's list. A tap forwards the item's
 * width-to-height ratio and its integer sizes to that listener.
 */
package app.dev.watermark.screen.create.format;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.RatioView;

import com.logomaker.ff.gs.R;

import java.util.ArrayList;
import java.util.List;

public class RatioDetailAdapter extends RecyclerView.Adapter<RatioDetailAdapter.DetailViewHolder> {
    /**
     * Starts empty, so the row reports zero items until setRatios is called.
     */
    List<RatioItem> ratios = new ArrayList<>();
    RatioGroupAdapter.OnRatioClickListener listener;

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ratio_details, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        RatioItem ratio = ratios.get(position);

        holder.name.setText(ratio.name);
        // The casts drop any fraction, so 1080.0 and 1920.0 show as "1080 x 1920 px".
        holder.ratioText.setText((int) ratio.width + " x " + (int) ratio.height + " px");

        // Float division, so 1080 / 1920 gives 0.5625.
        holder.ratioView.setRatio(ratio.width / ratio.height);
        holder.ratioView.setColorRect(ratio.color);

        // The lambda captures this position's item, so rebinding a recycled holder replaces the
        // click target.
        holder.itemView.setOnClickListener(v -> onItemClicked(ratio, v));
    }

    private void onItemClicked(RatioItem itemData, View view) {
        listener.onRatioSelected(itemData.width / itemData.height, (int) itemData.width, (int) itemData.height);
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    public void setRatios(List<RatioItem> ratios) {
        // Keeps the caller's list itself, so later changes to it show after the next refresh.
        this.ratios = ratios;
        // Refresh the whole list.
        notifyDataSetChanged();
    }

    public void setListener(RatioGroupAdapter.OnRatioClickListener listener) {
        this.listener = listener;
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView name, ratioText;
        RatioView ratioView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
            ratioText = itemView.findViewById(R.id.tvRatio);
            ratioView = itemView.findViewById(R.id.ratioView);
        }
    }
}
