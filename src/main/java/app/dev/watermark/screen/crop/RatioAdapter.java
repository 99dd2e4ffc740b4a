/*
 * RecyclerView adapter for the crop ratio list that gets its items and count from a RatioListener
 * and holds no list of its own. Binding parses each "w:h" string, shapes the ratio button to match
 * and caches the numeric ratio in ratioValues, which getRatio later returns; "0" and "-1" become
 * square Free and Origin buttons. Clicks and selection changes go to the listener, which restyles
 * the rows.
 */
package app.dev.watermark.screen.crop;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.logomaker.ff.gs.R;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {
    public interface RatioListener {
        void onRatioClicked(int position);

        int getCount();

        Object getItem(int i);

        void onSelectionChanged(int oldPosition, int newPosition);
    }

    RatioListener listener;
    /**
     * Parsed width/height per position, sized from the listener count at construction; a slot for
     * a "w:h" item is only filled once its row has been bound.
     */
    float[] ratioValues;
    Context context;

    /**
     * Reference edge of a ratio button in pixels, 25dp converted in onCreateViewHolder.
     */
    int itemSize;

    public RatioAdapter(RatioListener listener) {
        this.listener = listener;
        this.ratioValues = new float[listener.getCount()];
    }

    int selectedPosition = 0;
    int previousPosition = 0;

    /**
     * Does not notify the adapter; the listener has to restyle the previous and new rows itself.
     */
    public void selectPosition(int index) {
        previousPosition = selectedPosition;
        selectedPosition = index;
        listener.onSelectionChanged(previousPosition, selectedPosition);
    }

    /**
     * Keeps the width at itemSize and derives the height from the ratio: with itemSize 50, "16:9"
     * gives about 28.1 and "2:3" gives 75.
     */
    private float computeSize(float width, float height) {
        return itemSize / (width / height);
    }

    public float getRatio(int index) {
        return ratioValues[index];
    }

    public class RatioViewHolder extends RecyclerView.ViewHolder {
        ViewGroup rootLayout;
        Button ratioButton;
        TextView ratioText;
        View ratioContainer;

        public RatioViewHolder(View itemView) {
            super(itemView);
            ratioButton = itemView.findViewById(R.id.btn);
            rootLayout = itemView.findViewById(R.id.root);
            ratioText = itemView.findViewById(R.id.textRatio);
            ratioContainer = itemView.findViewById(R.id.rootRatio);

            ratioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the button and the whole row report the holder's current adapter
                    // position as the clicked item.
                    listener.onRatioClicked(getAdapterPosition());
                }
            });
            rootLayout.setOnClickListener(v -> {
                onRootClick(v);
            });
        }

        private void onRootClick(View v) {
            listener.onRatioClicked(getAdapterPosition());
        }
    }

    /**
     * Returns the index of the first colon, e.g. 2 for "16:9"; a string without a colon yields 0.
     */
    private int indexOfColon(String value) {
        char[] valueChars = value.toCharArray();
        for (int i = 0; i < valueChars.length; i++) {
            if (valueChars[i] == ':') return i;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position) {
        // The listener's items must be Strings for this cast to hold.
        String ratio = (String) listener.getItem(position);
        if (selectedPosition == position)
            holder.ratioText.setTextColor(context.getResources().getColor(R.color.selected));
        else holder.ratioText.setTextColor(context.getResources().getColor(R.color.white));
        holder.ratioText.setText(ratio);
        if (ratio.equals("0")) {
            holder.ratioContainer.setVisibility(View.GONE);
            ratioValues[0] = 0;
            holder.ratioText.setText("Free");
        } else if (ratio.equals("-1")) {
            holder.ratioContainer.setVisibility(View.GONE);
            ratioValues[0] = 0;
            holder.ratioText.setText("Origin");
        } else {
            holder.ratioContainer.setVisibility(View.VISIBLE);
            // Splits around the colon: "3:4" gives width 3 and height 4, a stored ratio of 0.75,
            // and a button itemSize wide and itemSize/0.75 tall.
            int indexOfColon = indexOfColon(ratio);
            String tempValue = ratio.substring(0, indexOfColon);
            float width = Float.parseFloat(tempValue);
            tempValue = ratio.substring(indexOfColon + 1, ratio.length());
            float height = Float.parseFloat(tempValue);
            float size = computeSize(width, height);
            holder.ratioButton.getLayoutParams().height = (int) size;
            holder.ratioButton.getLayoutParams().width = itemSize;
            ratioValues[position] = width / height;
            // Returning here leaves the square size and background below to the Free and Origin
            // rows only.
            return;
        }
        holder.ratioButton.getLayoutParams().height = itemSize;
        holder.ratioButton.getLayoutParams().width = itemSize;
        holder.ratioButton.setBackgroundResource(R.drawable.bg_btn_ratio);
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ratio, viewGroup, false);
        // Recomputed for each new holder; the result depends only on display density.
        itemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        RatioViewHolder viewHolder = new RatioViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The count is read from the listener on each call, so it follows the activity's item
        // list.
        return listener.getCount();
    }
}
