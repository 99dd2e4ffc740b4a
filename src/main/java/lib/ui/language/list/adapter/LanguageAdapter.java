/*
 * Keeps its own list of the language items and shows each one as a row with a flag and a name,
 * highlighting the selected one. Tapping a row marks that item as selected, clears every other
 * item and redraws the whole list; callers read the choice back through getSelectedItem. The list
 * holds the caller's item objects, not copies, so a change of selection also shows through the
 * caller's references.
 */
package lib.ui.language.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.logomaker.ff.gs.R;

import java.util.ArrayList;
import java.util.List;

import lib.language.model.data.entity.LanguageItem;

/** The language list: one row a language; a tap picks that language and only that one. */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    private final List<LanguageItem> items = new ArrayList<>();

    public void setItems(List<LanguageItem> languageItems) {
        // Clearing first means a call replaces the items instead of appending to them; later
        // changes to the caller's list don't reach the adapter.
        items.clear();
        items.addAll(languageItems);
        notifyDataSetChanged();
    }

    public LanguageItem getSelectedItem() {
        for (LanguageItem item : items) {
            if (item.isSelected()) {
                return item;
            }
        }
        // Returns null when no item is selected, as on an empty list.
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LanguageItem item = items.get(position);
        holder.flag.setImageResource(item.getFlag());
        holder.name.setText(item.getName());
        holder.itemView.setBackgroundResource(item.isSelected() ? R.color.selected : android.R.color.transparent);
        holder.itemView.setOnClickListener(v -> {
            for (LanguageItem other : items) {
                // Compares by reference, so exactly one item ends up selected even if two items
                // share a name or a code.
                other.setSelected(other == item);
            }
            // Every row is redrawn because the row that was selected before, wherever it sits, has
            // to lose its highlight.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.img_flag);
            name = itemView.findViewById(R.id.tv_language_name);
        }
    }
}
