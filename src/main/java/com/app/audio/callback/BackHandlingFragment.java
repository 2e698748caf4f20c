package com.app.audio.callback;

/**
 * A fragment that may take the back press before its activity does.
 */
public interface BackHandlingFragment {

    /**
     * True when the fragment handled the back press.
     */
    boolean onBackPressed();
}
