/*
 * Binds each GradientColors to a swatch with rounded corners, shaded left to right from startColor
 * to endColor, or to a white tile with an icon for the two marker ids, and keeps one row
 * highlighted. A tap calls the listener, when one is set, and then moves the highlight through
 * setSelectedPosition, which redraws the old row and the new one. The constructor keeps the
 * caller's list reference, so any later change to that list needs a notify call from its owner.
 */
package app.dev.watermark.screen.create.gradient;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.logomaker.ff.gs.R;

import app.model.text.GradientColors;

import java.util.List;

/**
 * Gradient swatches; the gradients with id 23 and 24 are the "none" and "add" entries.
 */
public class GradientListAdapter extends RecyclerView.Adapter<GradientListAdapter.GradientHolder> {

    /** onValueChanged comes first with the tapped position, then onGradientSelected. */
    public interface ColorSelectionListener {
        void onValueChanged(int position);

        void onGradientSelected(GradientColors gradient);
    }

    private final List<GradientColors> gradients;
    private ColorSelectionListener listener;
    /**
     * -1 means nothing is highlighted; no row has that position, so every mask starts hidden.
     */
    private int selectedPosition = -1;

    public GradientListAdapter(List<GradientColors> gradients) {
        this.gradients = gradients;
    }

    public void setListener(ColorSelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both rows are rebound, because onBindViewHolder reads selectedPosition to hide the old
        // mask and show the new one.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public GradientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GradientHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(GradientHolder holder, int position) {
        GradientColors gradient = gradients.get(position);
        // Marker rows get a plain white drawable because no colours are drawn for them; the icon
        // tells id 23 from id 24.
        boolean marker = gradient.id == 23 || gradient.id == 24;
        GradientDrawable swatch = marker ? new GradientDrawable()
                : new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{gradient.startColor, gradient.endColor});
        if (marker) {
            swatch.setColor(Color.WHITE);
            holder.icon.setImageResource(gradient.id == 23 ? R.drawable.ic_none : R.drawable.ic_add_2);
        }
        swatch.setCornerRadius(8);
        holder.swatch.setBackground(swatch);
        // Set on every bind because a recycled holder may have shown a marker icon before.
        holder.icon.setVisibility(marker ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the mask's space, so a row's layout does not change
        // with selection.
        holder.mask.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> onItemClick(position));
    }

    private void onItemClick(int position) {
        if (listener != null) {
            listener.onValueChanged(position);
            listener.onGradientSelected(gradients.get(position));
        }
        // The highlight moves even when no listener is set.
        setSelectedPosition(position);
    }

    @Override
    public int getItemCount() {
        return gradients.size();
    }

    static class GradientHolder extends RecyclerView.ViewHolder {
        final View swatch;
        final View mask;
        final ImageView icon;

        GradientHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.viewColor);
            mask = itemView.findViewById(R.id.mask);
            icon = itemView.findViewById(R.id.imvNone);
        }
    }
}
