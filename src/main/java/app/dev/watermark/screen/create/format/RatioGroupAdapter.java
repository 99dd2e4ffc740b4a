/*
 * Lists the ratio groups vertically, and each row shows the group title above a nested horizontal
 * RecyclerView of its sizes. Binding a row builds a fresh RatioDetailAdapter and hands it the
 * listener set through setOnRatioClickListener and the group's items. As a result, every size tap
 * in any row reaches that one listener.
 */
package app.dev.watermark.screen.create.format;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.MyApplication;

import com.logomaker.ff.gs.R;

import java.util.ArrayList;
import java.util.List;

public class RatioGroupAdapter extends RecyclerView.Adapter<RatioGroupAdapter.GroupViewHolder> {
    /**
     * Starts empty, so the list shows no rows until setGroups is called.
     */
    List<RatioGroup> groups = new ArrayList<>();
    OnRatioClickListener listener;

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_format_ratio, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        RatioGroup group = groups.get(position);
        holder.title.setText(group.title);

        // A new adapter on each bind keeps a recycled row from showing another group's sizes.
        RatioDetailAdapter adapter = new RatioDetailAdapter();
        // Copied at bind time, so a listener set later reaches only rows bound after that.
        adapter.setListener(listener);
        holder.details.setLayoutManager(new LinearLayoutManager(MyApplication.appContext, LinearLayoutManager.HORIZONTAL, false));
        holder.details.setAdapter(adapter);
        adapter.setRatios(group.ratios);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void setOnRatioClickListener(OnRatioClickListener listener) {
        this.listener = listener;
    }

    public void setGroups(List<RatioGroup> groups) {
        this.groups = groups;
        // Refresh the whole list.
        notifyDataSetChanged();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView details;

        public GroupViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvName);
            details = itemView.findViewById(R.id.reDetails);
        }
    }

    interface OnRatioClickListener {
        /**
         * ratio is width divided by height, as computed by RatioDetailAdapter.
         */
        void onRatioSelected(float ratio, int width, int height);
    }
}
