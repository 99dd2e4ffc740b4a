/*
 * Lists font choices in a RecyclerView and reports taps to a FontClickListener. A null entry draws
 * an icon instead of text, and a real FontItem shows the word Esport in its own typeface.
 * Selection is tracked as selectedPosition and previousPosition, and each change rebinds just
 * those two rows.
 */
package app.dev.watermark.screen.esport;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.font.FontItem;

import com.logomaker.ff.gs.R;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {


    Context context;
    /**
     * -1 means no row has been selected yet.
     */
    int selectedPosition = -1;
    int previousPosition = -1;
    List<FontItem> fonts;
    FontClickListener listener;

    public FontAdapter(Context context, List<FontItem> fonts, int selectedPosition) {
        this.fonts = fonts;
        this.context = context;
    }

    public void addCustomFont(Typeface typeface, String fileName) {
        FontItem item = new FontItem();
        item.typeface = typeface;
        item.fileName = fileName;
        // Inserts at index 2, so the list must already hold at least two entries or add throws.
        // Earlier entries stay in place, later ones shift down by one, and the new font is then
        // selected.
        fonts.add(2, item);
        notifyDataSetChanged();

        setSelectedPosition(2);
    }

    public List<FontItem> getFonts() {
        return fonts;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_font_esport, parent, false);

        return new FontViewHolder(view);
    }

    public void onSelectionChanged(int position) {
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;
        View itemLayout, root;

        public FontViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tvFont);
            icon = itemView.findViewById(R.id.img_import_font);
            itemLayout = itemView.findViewById(R.id.llItem);
            root = itemView.findViewById(R.id.root);
        }
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {

        FontItem font = fonts.get(position);

        if (font == null) {
            holder.icon.setVisibility(View.VISIBLE);
            // Null entries act as icon rows: position 0 gets the folder icon, and a null at any
            // other position gets the more-font icon.
            int icon = position == 0 ?
                    R.drawable.ic_folder :
                    R.drawable.ic_more_font;

            holder.icon.setImageResource(icon);
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.label.setTypeface(font.typeface);
            holder.label.setText("Esport");
        }

        // Each bind sets a fresh listener that holds this row's font and position, which
        // onItemClick passes on.
        holder.itemLayout.setOnClickListener(v -> {
            onItemClick(font, position, v);
        });
    }

    public void onSelectionCleared(int previousSelected) {
    }

    public void setSelectedPosition(int selectedPosition) {
        previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(previousPosition);
        notifyItemChanged(this.selectedPosition);
    }

    private void onItemClick(FontItem font, int position, View v) {
        // Without a listener, taps do nothing. With one, onFontClick runs before
        // onPositionSelected, and the adapter's own selection is not changed here.
        if (listener != null) {
            listener.onFontClick(font, position);
            listener.onPositionSelected(position);

        }
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public void setListener(FontClickListener listener) {
        this.listener = listener;
    }

    public interface FontClickListener {
        void onFontClick(FontItem font, int position);

        void onPositionSelected(int position);
    }
}
