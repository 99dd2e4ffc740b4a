/*
 * Shows a page's template paths in a grid and reports taps, giving the page title as the type.
 * Each bind asks TemplateLoader to draw a preview into the holder from the activity, the title,
 * the path and EsportActivity.currentLogoName, and labels the row with its path. setData must
 * supply the activity before any rows bind, since the preview call passes it on.
 */
package app.dev.watermark.screen.esport;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.logomaker.ff.gs.R;

import app.adapter.ItemViewHolder;
import app.task.TemplateLoader;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {
    List<String> templates = new ArrayList<>();
    String title = "";
    Context context;
    TemplateSelectListener listener;
    TemplateLoader loader;
    Activity activity;

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // A new TemplateLoader replaces the old one each time a holder is created. Binding uses
        // whichever loader is current, and RecyclerView always creates a holder before binding
        // one, so the loader is set by then.
        loader = new TemplateLoader();
        View view = LayoutInflater.from(context).inflate(R.layout.item_template_esport, parent, false);
        return new TemplateViewHolder(view);
    }

    public void setData(String title, List<String> data, Activity activity) {
        templates = data;
        this.title = title;
        this.activity = activity;
        notifyDataSetChanged();
    }

    public void setListener(TemplateSelectListener listener) {
        this.listener = listener;
    }

    private void onTemplateClick(int index, View view) {
        if (listener != null) {
            // The reported type is the page title, shared by every item on the page.
            listener.onTemplateSelected(templates.get(index), title);
        }
    }

    public interface TemplateSelectListener {
        void onTemplateSelected(String path, String type);
    }

    public class TemplateViewHolder extends ItemViewHolder {

        public TemplateViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imv);
            ImageView testView = itemView.findViewById(R.id.imvtest);
            textView = itemView.findViewById(R.id.id);
            loadingView = itemView.findViewById(R.id.loading);
        }
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        loader.loadPreview(activity, title, templates.get(position), EsportActivity.currentLogoName, holder);
        holder.textView.setText(templates.get(position));
        // The click listener captures this bind's position and maps it back to the path through
        // templates.
        holder.itemView.setOnClickListener(view -> {
            onTemplateClick(position, view);
        });
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }
}
