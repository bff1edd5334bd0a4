/*
 * A debug screen that fills a ListView with the sorted contents of one folder at a time. onCreate
 * wires the list and then shows root. show() replaces current, entries and the adapter's labels
 * together, so a tapped position always indexes the File it labels. onBackPressed walks up through
 * getParentFile until it reaches root.
 */
package com.baidu.duersdk.activity.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.duersdk.R;
import com.baidu.duersdk.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Debug file browser: lists the folder given as the intent's data (its path), titled by the extra
 * "explorer_title". A folder opens on tap; back goes up to the starting folder, then closes.
 */
public class FileExplorerActivity extends BaseActivity {

    /**
     * Where back stops navigating and closes the screen.
     */
    private File root;
    private File current;
    /**
     * Kept in the same sorted order as the adapter's labels; the click listener indexes it by list
     * position.
     */
    private File[] entries;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_robot_layout_file_explorer);
        ((TextView) findViewById(R.id.explorer_title)).setText(getIntent().getStringExtra("explorer_title"));
        pathView = (TextView) findViewById(R.id.explorer_path);
        ListView list = (ListView) findViewById(R.id.explorer_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on files do nothing; only folders are opened.
                if (entries[position].isDirectory()) {
                    show(entries[position]);
                }
            }
        });
        root = new File(getIntent().getData().getPath());
        show(root);
    }

    /**
     * Folders first, each group by name; a folder's name ends with "/", a file's shows its size.
     */
    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        File[] files = dir.listFiles();
        // listFiles gives null for a folder that is unreadable or missing, which is shown as an
        // empty list.
        entries = files == null ? new File[0] : files;
        Arrays.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files; within a group the order is by name and
                // case-sensitive, so "B" comes before "a".
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareTo(b.getName());
            }
        });
        List<String> names = new ArrayList<String>();
        for (File file : entries) {
            // A folder "logs" shows as "logs/", and a 120-byte "a.txt" shows as "a.txt  (120 B)".
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName() + "  (" + file.length() + " B)");
        }
        adapter.clear();
        adapter.addAll(names);
    }

    @Override
    public void onBackPressed() {
        // File.equals compares paths; going up from a child of root yields root's own path, so
        // this stops there.
        if (current.equals(root)) {
            super.onBackPressed();
        } else {
            show(current.getParentFile());
        }
    }
}
