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

    public View rootView;
    public ImageView imageView;
    public TextView textView;
    /**
     * rootView, imageView and textView stay null here; binding code must assign them.
     */
    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);

    }
}
