/*
 * Lists template topics as rows, each showing a title and the first four thumbnails of that topic.
 * A topic whose name is "function_name" is drawn instead as a single function shortcut. The first
 * row, and sometimes the second, gets its results shuffled and a "new" badge on each bind. Taps on
 * thumbnails, "see all", the fifth image or the function shortcut are forwarded to a
 * TopicListener. The hosting screen provides data through setTopics and a listener through
 * setListener.
 */
package app.dev.watermark.screen.template.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.util.LanguageUtil;
import app.dev.watermark.util.ThumbUrlBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.logomaker.ff.gs.R;

import core.lib.shared.model.template.SelectionCallback;
import core.lib.shared.model.template.SelectionResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TemplateTopicAdapter extends RecyclerView.Adapter<TemplateTopicAdapter.TopicViewHolder> {

    /**
     * Each non-function topic must hold at least four results, since the bind reads indexes 0 to 3
     * and fails with an index error otherwise.
     */
    List<SelectionCallback> topics = new ArrayList<>();
    TopicListener listener;
    private Random random = new Random();
    /**
     * Redrawn on every bind of a template row; nextInt(10) yields a value from 0 to 9.
     */
    private int lastRandom;
    private int randomBound = 10;

    public interface TopicListener {
        void onTopicSelected(SelectionCallback topic);
        void onImageClicked(SelectionResultCallback image);
        void onFunctionSelected(String function);
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView kindTitle;
        View seeAll;
        ImageView image1, image2, image3, image4, image5;
        View vipBadge1, vipBadge2, vipBadge3, vipBadge4, newBadge;
        View templateItem, functionItem;
        ImageView logoIcon;
        public TopicViewHolder(View itemView) {
            super(itemView);
            kindTitle = itemView.findViewById(R.id.tvKind);
            seeAll = itemView.findViewById(R.id.tvSeeAll);
            image1 = itemView.findViewById(R.id.imv1);
            image2 = itemView.findViewById(R.id.imv2);
            image3 = itemView.findViewById(R.id.imv3);
            image4 = itemView.findViewById(R.id.imv4);
            image5 = itemView.findViewById(R.id.imv5);
            vipBadge1 = itemView.findViewById(R.id.imvVip1);
            vipBadge2 = itemView.findViewById(R.id.imvVip2);
            vipBadge3 = itemView.findViewById(R.id.imvVip3);
            vipBadge4 = itemView.findViewById(R.id.imvVip4);
            newBadge = itemView.findViewById(R.id.imvNew);
            templateItem = itemView.findViewById(R.id.itemTemplate);
            functionItem = itemView.findViewById(R.id.itemFunction);
            logoIcon = (ImageView) itemView.findViewById(R.id.img_logo_icons);
        }
    }

    /**
     * Set when a holder is created and used afterwards for Glide and purchase checks.
     */
    Context context;

    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_topic_template, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        final SelectionCallback topic = topics.get(position);
        // The function row reuses the same layout, hiding the template part and showing the
        // function part, so both visibilities must be set on every bind for recycled views.
        if (topic.name.equals("function_name")) {
            holder.templateItem.setVisibility(View.GONE);
            holder.functionItem.setVisibility(View.VISIBLE);
            // The same local drawable serves as both image and placeholder, so the icon shows
            // immediately.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(R.drawable.ic_logo_icon).placeholder(R.drawable.ic_logo_icon);

            requestBuilder.into(holder.logoIcon);

            // Any tap on the function row reports the fixed name "function1".
            holder.functionItem.setOnClickListener(view -> onSeeAllClicked(view));
        }
        else {
            holder.templateItem.setVisibility(View.VISIBLE);
            holder.functionItem.setVisibility(View.GONE);
            lastRandom = random.nextInt(randomBound);
            //should random for only 2 first items
            if (position >= 0 && position <= 1) {
                // && binds tighter than ||, so this reads (position 1 and even draw) or position
                // 0: row 0 is shuffled on every bind, and row 1 only when the draw is 0, 2, 4, 6
                // or 8, which is five of ten values.
                if (position == 1 && lastRandom % 2 == 0 || position == 0) {
                // The shuffle reorders the topic's own results list in place, so thumbnails,
                // badges and later click lookups all follow the new order, and it changes again on
                // each rebind.
                Collections.shuffle(topic.results);
                holder.newBadge.setVisibility(View.VISIBLE);}
                else {
                    holder.newBadge.setVisibility(View.INVISIBLE);
                }
            }
            else {
                // Rows past the second never get the badge; hiding it explicitly clears a badge
                // left over on a recycled holder.
                holder.newBadge.setVisibility(View.INVISIBLE);
            }

            // The topic name is mapped through the translation helper and shown upper-cased.
            holder.kindTitle.setText(LanguageUtil.getDefaultTranslation(topic.name).toUpperCase());
            String firstUrl = ThumbUrlBuilder.getTemplateThumbUrl(topic.results.get(0));
            Glide.with(context)
                    .load(firstUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Only the first thumbnail logs its failures; the other three loads
                            // have listeners that do nothing and return false so Glide handles
                            // results as usual.
                            Log.d("glide", "onLoadFailed: " + firstUrl + "\n" + e.getMessage());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.image1);
            // Thumbnails two to four follow the same pattern with results 1, 2 and 3.
            String secondUrl = ThumbUrlBuilder.getTemplateThumbUrl(topic.results.get(1));
            Glide.with(context)
                    .load(secondUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.image2);
            String thirdUrl = ThumbUrlBuilder.getTemplateThumbUrl(topic.results.get(2));
            Glide.with(context)
                    .load(thirdUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.image3);
            String fourthUrl = ThumbUrlBuilder.getTemplateThumbUrl(topic.results.get(3));
            Glide.with(context)
                    .load(fourthUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.image4);

            // "See all" and the fifth image both open the whole topic; the fifth image is never
            // loaded here, only given a click handler.
            holder.seeAll.setOnClickListener(view -> onTopicClicked(topic, view));
            holder.image5.setOnClickListener(view -> onMoreClicked(topic, view));
            // Each handler receives 0 and adds its own offset, so image3 calls onThirdImageClicked
            // with 0 and reads result 0 + 2 = 2.
            holder.image1.setOnClickListener(view -> onFirstImageClicked(topic, 0, view));
            holder.image2.setOnClickListener(view -> onSecondImageClicked(topic, 0, view));
            holder.image3.setOnClickListener(view -> onThirdImageClicked(topic, 0, view));
            holder.image4.setOnClickListener(view -> onFourthImageClicked(topic, 0, view));

            // A badge shows only for a VIP result while the purchase check is false; the check is
            // repeated for each of the four results.
            if (topic.results.get(0).vip && !PurchaseManager.getInstance().isPurchased(context)) {
                holder.vipBadge1.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge1.setVisibility(View.INVISIBLE);
            }

            if (topic.results.get(1).vip && !PurchaseManager.getInstance().isPurchased(context)) {
                holder.vipBadge2.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge2.setVisibility(View.INVISIBLE);
            }

            if (topic.results.get(2).vip && !PurchaseManager.getInstance().isPurchased(context)) {
                holder.vipBadge3.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge3.setVisibility(View.INVISIBLE);
            }

            if (topic.results.get(3).vip && !PurchaseManager.getInstance().isPurchased(context)) {
                holder.vipBadge4.setVisibility(View.VISIBLE);
            } else {
                holder.vipBadge4.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onThirdImageClicked(SelectionCallback topic, int i, View view) {
        // Reads the list at click time, so the result matches the thumbnail as long as no shuffle
        // happened after the last bind.
        this.listener.onImageClicked(topic.results.get(i + 2));
    }

    private void onSecondImageClicked(SelectionCallback topic, int i, View view) {
        this.listener.onImageClicked(topic.results.get(i + 1));
    }

    private void onFirstImageClicked(SelectionCallback topic, int i, View view) {
        this.listener.onImageClicked(topic.results.get(i));
    }

    private void onFourthImageClicked(SelectionCallback topic, int i, View view) {
        // Every click handler calls the listener directly, so setListener must be called before
        // the user can tap.
        this.listener.onImageClicked(topic.results.get(i + 3));
    }

    private void onTopicClicked(SelectionCallback topic, View view) {
        this.listener.onTopicSelected(topic);
    }

    private void onMoreClicked(SelectionCallback topic, View view) {
        // Behaves exactly like the "see all" tap.
        this.listener.onTopicSelected(topic);
    }

    private void onSeeAllClicked(View view) {
        this.listener.onFunctionSelected("function1");
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public void setTopics(List<SelectionCallback> topics) {
        this.topics = topics;
        // Rebinds every row, which also redraws the random value and reshuffles the first row.
        notifyDataSetChanged();
    }

    /**
     * Stored as-is; a null listener leaves every click handler with nothing to call.
     */
    public void setListener(TopicListener listener) { this.listener = listener; }

}
