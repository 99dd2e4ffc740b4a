/*
 * Shows FAQ entries as rows whose answer stays hidden until the row is tapped; tapping again hides
 * it. Expansion is remembered per FaqItem in a set, so it survives view recycling.
 */
package app.dev.watermark.screen.faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.logomaker.ff.gs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    private List<FaqItem> items = new ArrayList<>();
    /**
     * Keyed by object identity rather than equals, so two entries with the same text expand
     * separately; entries remain here even after setItems replaces the list.
     */
    private final Set<FaqItem> expandedItems = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_faq, parent, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        FaqItem item = items.get(position);
        holder.questionText.setText(item.question);
        holder.answerText.setText(item.answer);
        // The toggle state is kept per item and applied on every bind, so it stays with the item
        // rather than with the recycled view.
        holder.answerText.setVisibility(expandedItems.contains(item) ? View.VISIBLE : View.GONE);
        // The listener captures this bind's item, and a later bind on the same holder installs a
        // new listener, so a tap always toggles the item currently shown. Visibility is read from
        // the view, which the bind has just synced with the set.
        holder.itemView.setOnClickListener(v -> {
            if (holder.answerText.getVisibility() == View.GONE) {
                expandedItems.add(item);
                holder.answerText.setVisibility(View.VISIBLE);
            } else {
                expandedItems.remove(item);
                holder.answerText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces the list reference without notifying observers, so callers must set it before the
     * first layout or notify the adapter themselves.
     */
    public void setItems(List<FaqItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {
        TextView answerText, questionText;
        public FaqViewHolder(View view) {
            super(view);
            answerText = view.findViewById(R.id.tvContent);
            questionText = view.findViewById(R.id.tvQuestion);
        }
    }

}
