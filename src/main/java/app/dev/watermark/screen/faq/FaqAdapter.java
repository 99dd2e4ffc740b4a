package app.dev.watermark.screen.faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.logomaker.ff.gs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Question and answer rows; tapping a row toggles its answer between VISIBLE and GONE.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    private List<FaqItem> items = new ArrayList<>();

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
        // The toggle state exists only as the view's visibility. onBind does not reset it, so it
        // stays with the recycled view rather than with the item.
        holder.itemView.setOnClickListener(v -> {
            if (holder.answerText.getVisibility() == View.GONE) {
                holder.answerText.setVisibility(View.VISIBLE);
            } else {
                holder.answerText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Keeps the caller's list reference and posts no change notification. Callers must set it
     * before layout or notify the adapter themselves.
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
