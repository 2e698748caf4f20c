/*
 * Stand-in for the file picker library's screen (see FilePicker): lists the audio files under the
 * start path that pass the size filter; tapping one returns its path in the "paths" list.
 */
package stubs.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.audio.util.AudioUtils;

public class FilePickerActivity extends Activity {

    public final ArrayList<String> paths = new ArrayList<>();
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String start = intent.getStringExtra(FilePicker.EXTRA_START_PATH);
        collect(new File(start == null ? "/" : start), intent.getBooleanExtra(FilePicker.EXTRA_IS_GREATER, true),
                intent.getLongExtra(FilePicker.EXTRA_FILE_SIZE, 0));
        Collections.sort(paths);
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The multi-mode extra is ignored here: one tap returns one path, while the library's
        // multi mode lets several files be chosen.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            ArrayList<String> chosen = new ArrayList<>();
            chosen.add(paths.get(position));
            result.putStringArrayListExtra(FilePicker.EXTRA_PATHS, chosen);
            setResult(RESULT_OK, result);
            finish();
        });
        setContentView(listView);
        setTitle(start);
    }

    private void collect(File folder, boolean greater, long size) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, greater, size);
            } else if (!AudioUtils.getAudioExtension(file.getName()).isEmpty()
                    && (greater ? file.length() > size : file.length() <= size)) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
