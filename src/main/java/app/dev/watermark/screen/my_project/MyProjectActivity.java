/*
 * Lists project folders from the app's private files directory in a three-column grid and keeps
 * the list in step with disk. It rescans on every resume and after each delete. loadProjects turns
 * each folder into a ProjectItem, deriving its date text from the folder name read as
 * milliseconds, and then sorts with ProjectComparator. Taps arrive through MyProjectAdapter's
 * listener and lead either to a confirm-then-delete dialog or to CreateLauncher.
 */
package app.dev.watermark.screen.my_project;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.launcher.CreateLauncher;
import app.dev.watermark.ui.BaseActivity;
import app.dev.watermark.ws_view.dialog.MessageDialog;

import com.logomaker.ff.gs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.io.FilesKt;

/**
 * Every saved project (files/projects/&lt;epoch ms&gt;/thumb.png), newest first; a tap reopens it in
 * the editor, the corner icon deletes it.
 */
public class MyProjectActivity extends BaseActivity {
    private final MyProjectAdapter adapter = new MyProjectAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.home_my_project);
        ((TextView) findViewById(R.id.txt_empty)).setText(R.string.home_no_projects);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.rcv_list);
        // Three columns.
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        adapter.setListener(new MyProjectAdapter.OnProjectClickListener() {
            @Override
            public void onProjectAction(ProjectItem item, int position) {
                MessageDialog dialog = MessageDialog.create(MyProjectActivity.this);
                dialog.setMessage(getString(R.string.home_delete_project));
                dialog.setNegativeButton(getString(R.string.cancel_main), v -> dialog.dismiss());
                dialog.setPositiveButton(getString(R.string.ok), v -> {
                    dialog.dismiss();
                    // Deletes the whole folder, thumbnail included, then rescans the disk instead
                    // of removing the single position from the adapter.
                    FilesKt.deleteRecursively(new File(item.folderPath));
                    showProjects();
                });
                dialog.show();
            }

            @Override
            public void onProjectClick(ProjectItem item, int position) {
                // 845 is passed on to CreateLauncher as the request code for the editor launch.
                CreateLauncher.openProject(MyProjectActivity.this, item, 845);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after the editor returns, since a save rewrites the thumbnail.
        showProjects();
    }

    private void showProjects() {
        List<ProjectItem> projects = loadProjects(new File(getFilesDir(), "projects"));
        adapter.setProjects(projects);
        // The empty text follows the list after each scan, so deleting the last project shows it.
        findViewById(R.id.txt_empty).setVisibility(projects.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The project folders under folder; a folder whose name is no epoch time is skipped. */
    static List<ProjectItem> loadProjects(File folder) {
        List<ProjectItem> projects = new ArrayList<>();
        // list returns null when the folder is missing or is not a directory, for example before
        // any save. That yields an empty list.
        String[] names = folder.list();
        for (String name : names == null ? new String[0] : names) {
            try {
                ProjectItem item = new ProjectItem();
                item.name = name;
                item.folderPath = new File(folder, name).getAbsolutePath();
                item.thumbPath = item.folderPath + "/thumb.png";
                // Long.parseLong throws for a name such as "tmp", so that folder is skipped before
                // add. A numeric name is formatted as dd - MM - yyyy text.
                item.dateText = DateFormat.format("dd - MM - yyyy", Long.parseLong(name)).toString();
                // File.lastModified returns 0 when thumb.png is absent, so such a project is still
                // listed, with a zero time.
                item.lastModified = new Date(new File(item.thumbPath).lastModified());
                projects.add(item);
            } catch (NumberFormatException ignored) {
            }
        }
        // The order comes from ProjectComparator alone.
        Collections.sort(projects, new ProjectComparator());
        return projects;
    }
}
