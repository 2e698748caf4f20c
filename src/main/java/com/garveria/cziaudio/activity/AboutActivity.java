/*
 * Shows the app's version name on an about screen, with the back arrow that BaseActivity provides.
 */
package com.garveria.cziaudio.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.garveria.audio.R;
import com.garveria.cziaudio.BaseActivity;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about);
        TextView versionTv = findViewById(R.id.versionTv);
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The label is joined straight onto the version, so any separator must be part of
            // R.string.version_number.
            versionTv.setText(getString(R.string.version_number) + version);
        } catch (PackageManager.NameNotFoundException e) {
            versionTv.setText("");
        }
    }
}
