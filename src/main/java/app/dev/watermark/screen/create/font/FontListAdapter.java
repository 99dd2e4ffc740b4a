/*
 * An adapter over a caller-owned FontItem list that draws null entries as text tiles and real
 * fonts as a sample, with one highlighted index. Taps only notify the listener. The highlight
 * changes only through setSelectedIndex or selectPosition, so the caller decides whether a tap
 * selects. addFont inserts into the shared list and selects the new entry.
 */
package app.dev.watermark.screen.create.font;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.font.FontItem;

import com.logomaker.ff.gs.R;

import java.util.List;

/**
 * The editor's font grid. The null entries at positions 0 and 1 are the "fonts online" and
 * "import font" tiles; every other tile shows "Aa" in its font.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontHolder> {

    /** onValueChanged comes first with the tapped position, then onFontSelected. */
    public interface FontSelectionListener {
        void onValueChanged(int position);

        void onFontSelected(FontItem font, int position);
    }

    /**
     * Used only as the LayoutInflater source for rows.
     */
    private final Activity activity;
    /**
     * Held by reference, so addFont also grows the caller's list. Positions 0 and 1 draw as tiles
     * only while they hold null.
     */
    private final List<FontItem> fonts;
    private FontSelectionListener listener;
    private int selectedIndex = -1;
    /**
     * The previously highlighted index. setSelectedIndex records it and setLastSelectedIndex can
     * overwrite it, but the shown code only uses it to refresh the old row.
     */
    private int lastSelectedIndex = -1;

    public FontListAdapter(Activity activity, List<FontItem> fonts, int columns) {
        this.activity = activity;
        this.fonts = fonts;
    }

    public void setListener(FontSelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        // For example, moving from 4 to 7 records 4, then rebinds rows 4 and 7 so the mask moves.
        lastSelectedIndex = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(lastSelectedIndex);
        notifyItemChanged(index);
    }

    public void setLastSelectedIndex(int index) {
        lastSelectedIndex = index;
    }

    public void selectPosition(int position) {
        setSelectedIndex(position);
    }

    public List<FontItem> getItems() {
        return fonts;
    }

    /** Adds an imported font as the first real font (position 2). */
    public void addFont(Typeface typeface, String name) {
        FontItem item = new FontItem();
        item.typeface = typeface;
        item.fileName = name;
        // Inserting at 2 keeps the two tiles first and shifts every earlier font down by one, and
        // it throws if the list has fewer than two entries. The full refresh after selecting
        // rebinds all shifted rows, which setSelectedIndex alone would not do, since it notifies
        // only two.
        fonts.add(2, item);
        setSelectedIndex(2);
        notifyDataSetChanged();
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontHolder(LayoutInflater.from(activity).inflate(R.layout.item_font_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        FontItem font = fonts.get(position);
        // A null entry at position 0 reads as the online tile, and a null anywhere else reads as
        // import.
        if (font == null) {
            holder.name.setTypeface(Typeface.DEFAULT);
            holder.name.setText(position == 0 ? R.string.font_online : R.string.import_font);
        } else {
            holder.name.setTypeface(font.typeface);
            holder.name.setText("Aa");
        }
        holder.mask.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> onItemClick(position));
    }

    /**
     * Null tiles reach onFontSelected as a null font, so the listener has to tell them apart by
     * position.
     */
    private void onItemClick(int position) {
        if (listener != null) {
            listener.onValueChanged(position);
            listener.onFontSelected(fonts.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View mask;

        FontHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvFont);
            mask = itemView.findViewById(R.id.mask);
        }
    }
}
