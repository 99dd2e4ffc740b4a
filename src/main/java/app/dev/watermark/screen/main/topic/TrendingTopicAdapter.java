/*
 * Filters the full topic list down to the topic whose name matches, and shows each kept topic as
 * one row of up to four thumbnails. Each thumbnail gets a VIP badge unless the user has bought the
 * upgrade. Taps on a thumbnail go to onItemClick, and taps on the title link or the fifth image go
 * to onTopicClick. setListener must run before loadTopics, because loadTopics calls the listener
 * at once.
 */
package app.dev.watermark.screen.main.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.util.LanguageUtil;
import app.dev.watermark.util.ThumbUrlBuilder;

import com.bumptech.glide.Glide;
import com.logomaker.ff.gs.R;

import core.lib.shared.model.template.SelectionCallback;
import core.lib.shared.model.template.SelectionResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The trending row of the home screen: the topic of the given name with its first four templates.
 */
public class TrendingTopicAdapter extends RecyclerView.Adapter<TrendingTopicAdapter.TopicHolder> {

    public interface TopicListener {
        void onItemClick(SelectionResultCallback item);

        void onTopicClick(SelectionCallback topic);

        void onDataChanged();
    }

    private static final int[] IMAGES = {R.id.imv1, R.id.imv2, R.id.imv3, R.id.imv4};
    private static final int[] VIP_BADGES = {R.id.imvVip1, R.id.imvVip2, R.id.imvVip3, R.id.imvVip4};
    /**
     * Rebuilt wholesale by loadTopics; each entry becomes one row.
     */
    private final List<SelectionCallback> topics = new ArrayList<>();
    private TopicListener listener;

    public void setListener(TopicListener listener, String topicName) {
        this.listener = listener;
    }

    /** Keeps the topic named topicName; type names the kind of row (only "TYPE_TRENDING" is used). */
    public void loadTopics(List<SelectionCallback> allTopics, String type, String topicName) {
        // Clears before refilling, so repeated loads never stack rows. The match is exact and
        // case-sensitive: duplicate names give several rows, and no match gives an empty list.
        topics.clear();
        for (SelectionCallback topic : allTopics) {
            if (topic.name.equals(topicName)) topics.add(topic);
        }
        notifyDataSetChanged();
        // Called after the adapter is notified, so the listener sees the new item count.
        listener.onDataChanged();
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_template, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        SelectionCallback topic = topics.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tvKind)).setText(LanguageUtil.getDefaultTranslation(topic.name).toUpperCase());
        row.findViewById(R.id.tvSeeAll).setOnClickListener(v -> listener.onTopicClick(topic));
        row.findViewById(R.id.imv5).setOnClickListener(v -> listener.onTopicClick(topic));
        // Read once per bind and shared by all four thumbnails in the row.
        boolean purchased = PurchaseManager.getInstance().isPurchased(row.getContext());
        // Stops at the smaller of four and the result count. For example, a topic with 2 results
        // binds imv1 and imv2 only.
        for (int i = 0; i < IMAGES.length && i < topic.results.size(); i++) {
            SelectionResultCallback item = topic.results.get(i);
            ImageView image = row.findViewById(IMAGES[i]);
            Glide.with(image).load(ThumbUrlBuilder.getTemplateThumbUrl(item)).into(image);
            image.setOnClickListener(v -> listener.onItemClick(item));
            // IMAGES and VIP_BADGES are parallel, so index i pairs a thumbnail with its badge.
            // INVISIBLE keeps the badge's space in the layout.
            row.findViewById(VIP_BADGES[i]).setVisibility(item.vip && !purchased ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    static class TopicHolder extends RecyclerView.ViewHolder {
        TopicHolder(View itemView) {
            super(itemView);
        }
    }
}
