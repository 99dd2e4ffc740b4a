/*
 * Searches Pixabay for the words typed in the box and shows the hits in a three-column grid; a
 * tapped hit is passed on to the listener given through setPixaListener. onCreateView builds the
 * views and the adapter and runs a first search at once. After that, the search button and the
 * keyboard's search action both call refresh. refresh shows a loading text in tvEmpty, and its
 * callback either fills the adapter and then clears the text or shows a no-result message, or
 * shows an error or no-connection message.
 */
package app.dev.watermark.screen.pixa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.ResultCallback;
import app.dev.watermark.data.remote.pixa.PixaModel;
import app.dev.watermark.network.pixasearch.PixaSearchRepository;
import app.dev.watermark.screen.sticker.adapter.ItemClickListener;
import app.dev.watermark.ui.EmptyFragment;
import app.dev.watermark.util.NetworkUtils;

import com.logomaker.ff.gs.R;

import java.util.List;

/**
 * Pixabay image search (tag "pixaFragment"): the typed words are searched and the hits shown in a
 * grid; a tapped hit goes to the listener, which downloads it as a sticker.
 */
public class PixabayFragment extends EmptyFragment {
    /**
     * Read only when a hit is tapped, so it may be set after the view is built, but it must be set
     * before the first tap.
     */
    private ItemClickListener<PixaModel> pixaListener;
    /**
     * Stays null until onCreateView runs; refresh takes null to mean there is no view yet and
     * returns without searching.
     */
    private PixaAdapter adapter;
    private EditText edSearch;
    /**
     * Status line under the search box: loading, no result, an error, or empty once hits are
     * shown.
     */
    private TextView tvEmpty;

    public void setPixaListener(ItemClickListener<PixaModel> pixaListener) {
        this.pixaListener = pixaListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pixabay, container, false);
        edSearch = view.findViewById(R.id.edSearch);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        adapter = new PixaAdapter();
        // The lambda reads the field at tap time instead of capturing its current value, so a
        // listener set later is still the one called.
        adapter.setListener((pixa, position) -> pixaListener.onItemClick(pixa, position));
        RecyclerView rePixa = view.findViewById(R.id.rePixa);
        rePixa.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rePixa.setAdapter(adapter);
        // The back button hands over to the activity's own back handling.
        view.findViewById(R.id.btnBack).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.btnSearch).setOnClickListener(v -> refresh());
        edSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refresh();
            }
            // Returning false also lets the editor's default handling run for every action,
            // including search.
            return false;
        });
        // The first search runs with whatever text the box starts with.
        refresh();
        return view;
    }

    /** Searches the typed words; does nothing before the view exists. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        // Hides the keyboard before the request goes out.
        NetworkUtils.hideKeyboard(getActivity(), edSearch);
        tvEmpty.setText(R.string.loading);
        // The query is trimmed, so " ball " and "ball" send the same words; the key comes from a
        // string resource.
        new PixaSearchRepository().searchPixa(getString(R.string.pixabay_key), edSearch.getText().toString().trim(), "1",
                new ResultCallback<List<PixaModel>>() {
                    @Override
                    public void onSuccess(List<PixaModel> hits) {
                        adapter.setItems(hits);
                        // The count is read after setItems, so the no-result text appears only
                        // when the answer held zero hits. The strings come from the view's context
                        // rather than the fragment's, so an answer that arrives after the fragment
                        // has gone can still set them.
                        tvEmpty.setText(adapter.getItemCount() == 0 ? tvEmpty.getContext().getString(R.string.no_result) : "");
                    }

                    @Override
                    public void onFail(String error) {
                        // A raw error is shown only while a network is available; with no network
                        // the fixed no-connection message is shown instead.
                        tvEmpty.setText(NetworkUtils.isNetworkAvailable(tvEmpty.getContext()) ? error : tvEmpty.getContext().getString(R.string.no_connection));
                    }
                });
    }
}
