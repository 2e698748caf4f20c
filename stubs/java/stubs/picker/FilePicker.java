/*
 * Stand-in for the file picker library that the local-files screen uses, which no registry serves
 * here: a builder that starts FilePickerActivity for a result.
 */
package stubs.picker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FilePicker {

    public static final String EXTRA_START_PATH = "startPath";
    public static final String EXTRA_MULTI_MODE = "multiMode";
    public static final String EXTRA_IS_GREATER = "isGreater";
    public static final String EXTRA_FILE_SIZE = "fileSize";
    /** The chosen files' paths, in the result. */
    public static final String EXTRA_PATHS = "paths";

    private Fragment fragment;
    private int requestCode;
    private String startPath;
    private boolean multiMode;
    private boolean isGreater = true;
    private long fileSize;

    public FilePicker withSupportFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public FilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public FilePicker withStartPath(String startPath) {
        this.startPath = startPath;
        return this;
    }

    public FilePicker withMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    /** Lists files larger than the file size when true, the others when false. */
    public FilePicker withIsGreater(boolean isGreater) {
        this.isGreater = isGreater;
        return this;
    }

    public FilePicker withFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public void start() {
        Intent intent = new Intent(fragment.requireContext(), FilePickerActivity.class);
        intent.putExtra(EXTRA_START_PATH, startPath);
        intent.putExtra(EXTRA_MULTI_MODE, multiMode);
        intent.putExtra(EXTRA_IS_GREATER, isGreater);
        intent.putExtra(EXTRA_FILE_SIZE, fileSize);
        fragment.startActivityForResult(intent, requestCode);
    }
}
