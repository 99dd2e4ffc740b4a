/*
 * Shows sticker categories as a list of translated names, highlighting the row at selectedPosition
 * with a stroke background and marking new categories with a badge. A tap passes the category key
 * and row position to the listener. The adapter never changes the selection on its own, so the
 * caller must call setSelectedPosition, which redraws both the newly selected row and the
 * previously selected one.
 */
package app.dev.watermark.screen.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.sticker.model.StickerCategory;
import app.dev.watermark.util.LanguageUtil;

import com.logomaker.ff.gs.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    OnCategoryClickListener listener;
    int previousPosition = -1;
    /**
     * -1 means nothing is selected, because no row position matches it.
     */
    int selectedPosition = -1;
    List<StickerCategory> categories = new ArrayList();

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticekr_category, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        // The stored key is shown through LanguageUtil rather than the label field.
        holder.name.setText(LanguageUtil.getTranslation(this.categories.get(position).key));
        if (this.selectedPosition == position) {
            holder.maskView.setBackgroundResource(R.drawable.stroke_select_5);
        } else {
            holder.maskView.setBackgroundResource(R.drawable.solid_white_5);
        }
        // INVISIBLE keeps the badge's space, so names stay aligned.
        holder.newBadge.setVisibility(this.categories.get(position).isNew ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    /**
     * Calls the listener without a null check, so setListener must run before any row can be
     * tapped.
     */
    private void onItemClicked(int position, View v) {
        this.listener.onCategoryClick(this.categories.get(position).key, position);
    }

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public List<StickerCategory> getCategories() {
        // Returns the live list held by the adapter, so changes made through it show only after a
        // notify call.
        return this.categories;
    }

    /**
     * The old value is saved before it is overwritten so its row can be redrawn without the
     * highlight. On the first call previousPosition becomes -1, which matches no row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(this.previousPosition);
    }

    public void setCategories(List<StickerCategory> categories) {
        // Keeps the caller's list itself, so later edits to that list also change what the adapter
        // shows.
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        View maskView;
        View newBadge;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.tvName);
            this.maskView = itemView.findViewById(R.id.llMask);
            this.newBadge = itemView.findViewById(R.id.icNew);
        }
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(String category, int i);
    }

}
