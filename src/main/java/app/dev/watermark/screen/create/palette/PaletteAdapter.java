/*
 * Shows a list of color palettes as RecyclerView rows and reports taps to a PaletteListener. A
 * null entry is drawn as a "none" icon, an entry whose first color is 24 as an add icon, and any
 * other entry through TPPaletteView. selectedIndex decides which row shows its mask overlay; a
 * click moves it and rebinds both the old and the new row.
 */
package app.dev.watermark.screen.create.palette;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.ws_view.palette.TPPaletteView;

import com.logomaker.ff.gs.R;

import app.model.text.ColorPalette;

import java.util.List;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.PaletteViewHolder> {
    /**
     * Backing list, kept as the passed reference; null entries are allowed and stand for the
     * "none" row.
     */
    List<ColorPalette> palettes;
    Context context;

    public class PaletteViewHolder extends RecyclerView.ViewHolder {
        TPPaletteView paletteView;
        View maskView;
        ImageView noneImage;
        View itemView;


        public PaletteViewHolder(View itemView) {
            super(itemView);
            paletteView = itemView.findViewById(R.id.imvPalette);
            maskView = itemView.findViewById(R.id.mask);
            noneImage = itemView.findViewById(R.id.imvNone);
            this.itemView = itemView.findViewById(R.id.item);
        }
    }

    PaletteListener listener;

    /**
     * Row whose mask is visible; -1 means no row is marked. previousIndex keeps the row before it
     * so that row can be redrawn without its mask.
     */
    int selectedIndex = -1;
    int previousIndex = -1;

    public void setListener(PaletteListener listener) {
        this.listener = listener;
    }

    public PaletteAdapter(List<ColorPalette> palettes) {
        this.palettes = palettes;
    }

    @Override
    public PaletteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context is taken from the parent here, so it is only set once the first holder has
        // been created.
        context = viewGroup.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_palette, viewGroup, false);
        PaletteViewHolder viewHolder = new PaletteViewHolder(itemView);
        return viewHolder;
    }

    /**
     * A null palette reports onNoneChosen, any other reports onPaletteChosen. The selection only
     * moves when a listener is set, because the whole body sits under the null check.
     */
    private void onItemClick(ColorPalette cp, int position, View view) {
        if (listener != null) {
            if (cp == null) listener.onNoneChosen();
            else listener.onPaletteChosen(cp);
            listener.onPaletteSelected(position);
            setSelectedIndex(position);
        }
    }

    @Override
    public void onBindViewHolder(PaletteViewHolder paletteViewHolder, int i) {
        ColorPalette cp = palettes.get(i);
        if (cp == null) {
            paletteViewHolder.noneImage.setVisibility(View.VISIBLE);
            paletteViewHolder.noneImage.setImageResource(R.drawable.ic_none);
            paletteViewHolder.paletteView.setVisibility(View.INVISIBLE);
        } else {
            // a first color of 24 marks the "add" entry
            if (cp.colors.get(0) != 24){
                paletteViewHolder.paletteView.setPaletteModel(cp);
                paletteViewHolder.paletteView.setVisibility(View.VISIBLE);
                paletteViewHolder.noneImage.setVisibility(View.INVISIBLE);
            }else {
                paletteViewHolder.noneImage.setVisibility(View.VISIBLE);
                paletteViewHolder.noneImage.setImageResource(R.drawable.ic_add_2);
                paletteViewHolder.paletteView.setVisibility(View.INVISIBLE);
            }
        }
        // The click handler is set again on every bind so the captured entry and index match the
        // data now shown in this holder.
        paletteViewHolder.itemView.setOnClickListener(v -> {
            onItemClick(cp, i, v);
        });
        if (i == selectedIndex) {
            paletteViewHolder.maskView.setVisibility(View.VISIBLE);
        } else {
            paletteViewHolder.maskView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Both rows are rebound: moving from 2 to 5 redraws row 5 with its mask and row 2 without it.
     */
    public void setSelectedIndex(int index) {
        previousIndex = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
        notifyItemChanged(previousIndex);
    }

    @Override
    public int getItemCount() {
        return palettes.size();
    }
}
