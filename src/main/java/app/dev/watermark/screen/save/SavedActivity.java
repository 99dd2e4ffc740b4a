/*
 * Lists the saved files from LogoDao as three-column cards, reusing MyProjectAdapter; each
 * ProjectItem carries the file path as both its folder path and its thumbnail path. showSaved
 * rebuilds the list on every onResume, so coming back from another screen shows the latest rows. A
 * tap passes the path to ShareActivity, and the corner icon asks for confirmation, deletes the
 * file and reloads the list.
 */
package app.dev.watermark.screen.save;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.db.local.dao.LogoDao;
import app.dev.watermark.db.model.HistoryItem;
import app.dev.watermark.screen.my_project.MyProjectAdapter;
import app.dev.watermark.screen.my_project.ProjectItem;
import app.dev.watermark.screen.share.ShareActivity;
import app.dev.watermark.ui.BaseActivity;
import app.dev.watermark.ws_view.dialog.MessageDialog;

import com.logomaker.ff.gs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved images and videos (the logo table); a tap opens the share screen with the file, the
 * corner icon deletes it.
 */
public class SavedActivity extends BaseActivity {
    /**
     * Created with the activity and attached to the RecyclerView in onCreate; showSaved only swaps
     * the list inside it.
     */
    private final MyProjectAdapter adapter = new MyProjectAdapter();
    private LogoDao logoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.home_saved);
        ((TextView) findViewById(R.id.txt_empty)).setText(R.string.home_no_saved);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.rcv_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        // logoDao must exist before onResume, which runs after onCreate and calls showSaved.
        logoDao = new LogoDao(this);
        adapter.setListener(new MyProjectAdapter.OnProjectClickListener() {
            @Override
            public void onProjectAction(ProjectItem item, int position) {
                MessageDialog dialog = MessageDialog.create(SavedActivity.this);
                dialog.setMessage(getString(R.string.home_delete_saved));
                dialog.setNegativeButton(getString(R.string.cancel_main), v -> dialog.dismiss());
                dialog.setPositiveButton(getString(R.string.ok), v -> {
                    dialog.dismiss();
                    // The grid is then rebuilt from logoDao as a whole rather than by removing
                    // this one card.
                    new File(item.folderPath).delete();
                    showSaved();
                });
                dialog.show();
            }

            @Override
            public void onProjectClick(ProjectItem item, int position) {
                Intent intent = new Intent(SavedActivity.this, ShareActivity.class);
                intent.putExtra("EXTRA_SAVED", item.folderPath);
                // EXTRA_SAVED carries the file path; the second extra is a fixed key and value
                // that the share screen receives along with it.
                intent.putExtra("KEY_RATE_SAVED_TO_SHARE", "VALUE_RATE_SAVED_TO_SHARE");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSaved();
    }

    /** A file deleted elsewhere drops out of the table as it loads. */
    private void showSaved() {
        List<ProjectItem> items = new ArrayList<>();
        for (HistoryItem saved : logoDao.loadAll()) {
            ProjectItem item = new ProjectItem();
            item.folderPath = saved.getPath();
            item.thumbPath = saved.getPath();
            // The pattern gives a two-digit day and month and a four-digit year, separated by
            // spaced dashes.
            item.dateText = DateFormat.format("dd - MM - yyyy", saved.getDate()).toString();
            // Inserting at index 0 reverses the DAO's order, so the last row loaded shows first;
            // rows A, B, C appear in the grid as C, B, A.
            items.add(0, item);
        }
        adapter.setProjects(items);
        // The empty message shows only when no rows were loaded.
        findViewById(R.id.txt_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
