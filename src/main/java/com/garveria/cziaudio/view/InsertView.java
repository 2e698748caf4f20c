/*
 * A LinearLayout whose children come from the view_insert layout resource, inflated with this view
 * passed as the root so that the inflated views are attached directly under it.
 */
package com.garveria.cziaudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.garveria.audio.R;

public class InsertView extends LinearLayout {

    /**
     * Each constructor inflates view_insert into this layout.
     */
    public InsertView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_insert,this);
    }
    public InsertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_insert,this);
    }
    public InsertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_insert,this);
    }
}
