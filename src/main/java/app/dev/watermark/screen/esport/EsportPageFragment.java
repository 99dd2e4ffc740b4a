/*
 * One tab of the template catalogue: a two-column vertical grid of template entries driven by
 * TemplateAdapter. The activity must call setTemplates, setTitle and setListener before the view
 * is created. onViewCreated binds the RecyclerView and builds the adapter from those fields once,
 * so setter calls made later do not reach an adapter that already exists.
 */
package app.dev.watermark.screen.esport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.logomaker.ff.gs.R;

import java.util.ArrayList;
import java.util.List;

public class EsportPageFragment extends Fragment {
    @BindView(R.id.reEsport)
    RecyclerView reTemplate;

    private TemplateAdapter adapter;
    private List<String> templates = new ArrayList<>();
    private String title = "";
    private TemplateAdapter.TemplateSelectListener listener;

    private void setupRecycler() {
        adapter = new TemplateAdapter();
        adapter.setListener(listener);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        reTemplate.setLayoutManager(manager);
        reTemplate.setAdapter(adapter);
        // setData runs last, after the adapter is attached. It also hands over the activity that
        // preview loading uses.
        adapter.setData(title, templates, getActivity());
    }

    /**
     * Read by the pager adapter as the tab label.
     */
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_esport_page, container, false);
    }

    public void setTemplates(List<String> templates) {
        this.templates = templates;
    }

    public void setListener(TemplateAdapter.TemplateSelectListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupRecycler();
    }
}
