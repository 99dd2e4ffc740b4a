package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for individual items in a RecyclerView.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Starts empty rather than null.
     */
    public String title = "";

    /** The row's loading indicator. */
    public View loadingView;
    public ImageView imageView;
    public TextView textView;
    /**
     * loadingView, imageView and textView stay null here; binding code must assign them.
     */
    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);

    }
}
