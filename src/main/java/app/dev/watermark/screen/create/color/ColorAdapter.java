/*
 * An adapter over a list of integer colours that draws each one as a rounded swatch, with an
 * optional icon, a letter and a selection mask. In picker mode (no text), the values 23 and 24
 * draw as white marker tiles, and their taps go to onNoneSelected and onCustomColorClick. In text
 * mode every value is a plain colour, and a set gradient overrides all of them. A tap calls the
 * position listener, then the ColorListener, then moves the highlight.
 */
package app.dev.watermark.screen.create.color;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.logomaker.ff.gs.R;

import app.model.text.GradientColors;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour swatches. Built from a colour list it is a picker: the values 23 and 24 are its "none"
 * and "add" entries. Built from a text it shows the colours chosen for the text's letters, each
 * swatch with its letter on it.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public interface OnColorClickListener {
        void onColorClick(int position);
    }

    /**
     * The list constructor keeps the caller's list, so addColor changes it. setColors stores a
     * copy instead.
     */
    private List<Integer> colors;
    /**
     * Non-null text turns on text mode: markers are off, and each swatch shows the letter at its
     * position.
     */
    private String text;
    /**
     * Used only in text mode. When set, every swatch paints the same start-to-end gradient instead
     * of its own colour.
     */
    private GradientColors gradient;
    private ColorListener listener;
    private OnColorClickListener colorClickListener;
    /**
     * -1 means no swatch is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * The last colour passed to setSelectedColor, kept even when no swatch holds it.
     */
    public int selectedColor;

    public ColorAdapter(List<Integer> colors) {
        this.colors = colors;
    }

    public ColorAdapter(String text) {
        this.text = text;
        this.colors = new ArrayList<>();
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    public void setOnColorClickListener(OnColorClickListener colorClickListener) {
        this.colorClickListener = colorClickListener;
    }

    /**
     * Both the old row and the new row are rebound so the mask moves; for example, going from 2 to
     * 5 rebinds rows 2 and 5.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    /** Selects the swatch holding this colour, or none when no swatch holds it. */
    public void setSelectedColor(int color) {
        selectedColor = color;
        // indexOf compares Integer values, so the first swatch with an equal colour wins, and a
        // colour that is not present gives -1.
        setSelectedPosition(colors.indexOf(color));
    }

    public void setColors(List<Integer> colors) {
        // A copy is stored, so later addColor calls don't reach the caller's list; null becomes an
        // empty list.
        this.colors = colors == null ? new ArrayList<>() : new ArrayList<>(colors);
        notifyDataSetChanged();
    }

    public void addColor(int color) {
        colors.add(color);
        notifyDataSetChanged();
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setText(String text) {
        this.text = text;
        notifyDataSetChanged();
    }

    public void setGradient(GradientColors gradient) {
        this.gradient = gradient;
        notifyDataSetChanged();
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        int color = colors.get(position);
        // Marker detection needs text mode to be off, so in text mode a value of 23 or 24 draws as
        // an ordinary colour.
        boolean marker = text == null && (color == 23 || color == 24);
        GradientDrawable swatch = new GradientDrawable();
        // GradientDrawable takes the radius in pixels, not dp.
        swatch.setCornerRadius(8);
        if (marker) {
            swatch.setColor(Color.WHITE);
        } else if (gradient != null && text != null) {
            // With a gradient, every swatch in text mode looks the same, and only the letters tell
            // them apart.
            swatch.setColors(new int[]{gradient.startColor, gradient.endColor});
        } else {
            swatch.setColor(color);
        }
        holder.swatch.setBackground(swatch);
        holder.icon.setVisibility(marker ? View.VISIBLE : View.GONE);
        if (marker) {
            holder.icon.setImageResource(color == 23 ? R.drawable.ic_none : R.drawable.ic_add_2);
        }
        // Letters come from text by position. Positions past the end of the text, and every
        // position in picker mode, show blank.
        holder.letter.setText(text != null && position < text.length() ? String.valueOf(text.charAt(position)) : "");
        holder.mask.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> onItemClick(position));
    }

    private void onItemClick(int position) {
        // colorClickListener gets the position even when no ColorListener is set, and the
        // selection moves in every case.
        int color = colors.get(position);
        if (colorClickListener != null) {
            colorClickListener.onColorClick(position);
        }
        if (listener != null) {
            listener.onValueChanged(position);
            // For example, in picker mode a tap on the 23 tile calls onValueChanged and then
            // onNoneSelected, and never onColorSelected with 23.
            if (text == null && color == 23) {
                listener.onNoneSelected();
            } else if (text == null && color == 24) {
                listener.onCustomColorClick();
            } else {
                listener.onColorSelected(color);
            }
        }
        setSelectedPosition(position);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        final View swatch;
        final View mask;
        final ImageView icon;
        final TextView letter;

        ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.viewColor);
            mask = itemView.findViewById(R.id.mask);
            icon = itemView.findViewById(R.id.imvNone);
            letter = itemView.findViewById(R.id.tvLetter);
        }
    }
}
