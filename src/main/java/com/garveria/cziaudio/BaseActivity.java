package com.garveria.cziaudio;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen under the app bar, which shows its title and leads back.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen without an app bar gets no up arrow.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through goBack, so a subclass that overrides goBack changes both.
        goBack(null);
        // True marks the up press as handled.
        return true;
    }

    /**
     * Leaves the screen; the app bar's up arrow comes here.
     */
    public void goBack(View view) {
        finish();
    }
}
