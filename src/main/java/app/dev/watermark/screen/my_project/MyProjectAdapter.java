/*
 * Shows a list of ProjectItem values as cards. setProjects swaps in a new list and redraws
 * everything, and onBindViewHolder loads each thumbnail from its file with Glide and fills in the
 * date. Taps on a card or on its corner icon go to the single listener, together with the holder's
 * current position. The list and the listener are shared with the owning screen, which must set
 * the listener before any card can be tapped.
 */
package app.dev.watermark.screen.my_project;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.logomaker.ff.gs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Project cards: the thumbnail and date of each project; a tap opens it, the corner icon acts on it.
 */
public class MyProjectAdapter extends RecyclerView.Adapter<MyProjectAdapter.ProjectHolder> {

    public interface OnProjectClickListener {
        void onProjectAction(ProjectItem item, int position);

        void onProjectClick(ProjectItem item, int position);
    }

    /**
     * Held by reference, not copied; it stays an empty list until setProjects is called, so the
     * grid starts with no cards.
     */
    private List<ProjectItem> projects = new ArrayList<>();
    private OnProjectClickListener listener;

    public void setListener(OnProjectClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every card instead of working out which ones changed, so any change to the list
     * shows at once.
     */
    public void setProjects(List<ProjectItem> projects) {
        this.projects = projects;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProjectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectHolder holder, int position) {
        ProjectItem item = projects.get(position);
        // The thumbnail file is rewritten on each save, so it is not cached.
        Glide.with(holder.thumb).load(new File(item.thumbPath)).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(holder.thumb);
        holder.date.setText(item.dateText);
        // The position is read when the tap happens, not captured at bind time, so it stays right
        // after items move; it can be -1 if the card is being removed.
        holder.itemView.setOnClickListener(v -> listener.onProjectClick(item, holder.getAdapterPosition()));
        holder.action.setOnClickListener(v -> listener.onProjectAction(item, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    static class ProjectHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView date;
        final View action;

        ProjectHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.img_thumb);
            date = itemView.findViewById(R.id.txt_date);
            // The corner icon is the view with id img_delete; what a tap on it does is decided by
            // onProjectAction in the owning screen.
            action = itemView.findViewById(R.id.img_delete);
        }
    }
}
