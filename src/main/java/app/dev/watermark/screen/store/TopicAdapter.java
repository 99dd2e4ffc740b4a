/*
 * Vertical list of sticker topics; each row shows the topic name and thumbnails of the topic's
 * first five stickers. The thumbnails load from remote addresses built from the topic name and
 * each sticker's url. Tapping a row passes the whole topic to the listener, which StoreActivity
 * uses to open that topic's grid.
 */
package app.dev.watermark.screen.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.data.remote.sticker.StickerTopic;

import com.bumptech.glide.Glide;
import com.logomaker.ff.gs.R;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    Context context;
    OnTopicClickListener listener;
    /**
     * Empty until setTopics is called, so the list shows no rows before loading finishes.
     */
    List<StickerTopic> topics = new ArrayList();

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for the Glide calls in onBindViewHolder.
        this.context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false);
        return new TopicViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, final int position) {
        StickerTopic topic = this.topics.get(position);
        holder.title.setText(topic.topic);
        // Indexes 0 through 4 are read, so every topic needs at least five stickers. For example,
        // a topic with three stickers throws IndexOutOfBoundsException at get(3).
        String path0 = "https://assets.example/sticker-data/master/stickers_thumb/" + topic.topic + "/" + topic.stickers.get(0).url;
        String path1 = "https://assets.example/sticker-data/master/stickers_thumb/" + topic.topic + "/" + topic.stickers.get(1).url;
        String path2 = "https://assets.example/sticker-data/master/stickers_thumb/" + topic.topic + "/" + topic.stickers.get(2).url;
        String path3 = "https://assets.example/sticker-data/master/stickers_thumb/" + topic.topic + "/" + topic.stickers.get(3).url;
        String path4 = "https://assets.example/sticker-data/master/stickers_thumb/" + topic.topic + "/" + topic.stickers.get(4).url;
        Glide.with(this.context).load(path0).into(holder.thumbnail0);
        Glide.with(this.context).load(path1).into(holder.thumbnail1);
        Glide.with(this.context).load(path2).into(holder.thumbnail2);
        Glide.with(this.context).load(path3).into(holder.thumbnail3);
        Glide.with(this.context).load(path4).into(holder.thumbnail4);
        // The position is captured at bind time, so the tap reports the topic found at that index.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    private void onItemClicked(int position, View v) {
        // The listener is called without a null check, so setListener must run before any tap.
        this.listener.onTopicClick(this.topics.get(position));
    }

    public void setTopics(List<StickerTopic> topics) {
        // Keeps the caller's list and redraws every row.
        this.topics = topics;
        notifyDataSetChanged();
    }

    public void setListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.topics.size();
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail0;
        ImageView thumbnail1;
        ImageView thumbnail2;
        ImageView thumbnail3;
        ImageView thumbnail4;
        View vipBadge0;
        View vipBadge1;
        View vipBadge2;
        View vipBadge3;
        View vipBadge4;

        public TopicViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tvTitle);
            this.thumbnail0 = itemView.findViewById(R.id.imv);
            this.thumbnail1 = itemView.findViewById(R.id.imv1);
            this.thumbnail2 = itemView.findViewById(R.id.imv2);
            this.thumbnail3 = itemView.findViewById(R.id.imv3);
            this.thumbnail4 = itemView.findViewById(R.id.imv4);
            this.vipBadge0 = itemView.findViewById(R.id.vip0);
            this.vipBadge1 = itemView.findViewById(R.id.vip1);
            this.vipBadge2 = itemView.findViewById(R.id.vip2);
            this.vipBadge3 = itemView.findViewById(R.id.vip3);
            this.vipBadge4 = itemView.findViewById(R.id.vip4);
        }
    }

    public interface OnTopicClickListener {
        void onTopicClick(StickerTopic stickerTopic);
    }

}
