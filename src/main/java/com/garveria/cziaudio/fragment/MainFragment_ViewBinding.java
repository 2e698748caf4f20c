/*
 * Connects MainFragment's view fields to its layout and routes clicks on seven views to its single
 * onViewClick method. Three views, connect, settingIV and productIV, are both fields and click
 * targets; four others are click targets only, and this object keeps references to them in its own
 * fields so unbind can detach their listeners. unbind nulls the eleven fragment fields, removes
 * every listener and throws if called twice.
 */
package com.garveria.cziaudio.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garveria.audio.R;
import com.google.android.material.tabs.TabLayout;

public class MainFragment_ViewBinding implements Unbinder {
  public MainFragment target;

  public View connectView;

  public View settingView;

  public View productView;

  public View ttsView;

  public View recordView;

  public View localView;

  public View moreView;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is fetched untyped with findRequiredView, then cast with
    // castView when the fragment also keeps it as a field.
    View view;
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.connect, "field 'connect' and method 'onViewClick'");
    target.connect = Utils.castView(view, R.id.connect, "field 'connect'", Button.class);
    connectView = view;
    // DebouncingOnClickListener ignores further clicks posted in the same frame, so onViewClick
    // gets the tapped view once per tap and must tell the sources apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Field names need not match ids: mainTop is bound to R.id.banner and rankView to R.id.rank.
    target.mainTop = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mainTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.settingIV, "field 'settingIV' and method 'onViewClick'");
    target.settingIV = Utils.castView(view, R.id.settingIV, "field 'settingIV'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.rankView = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rankView'", RecyclerView.class);
    target.sn = Utils.findRequiredViewAsType(source, R.id.sn, "field 'sn'", TextView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.productIV, "field 'productIV' and method 'onViewClick'");
    target.productIV = Utils.castView(view, R.id.productIV, "field 'productIV'", ImageView.class);
    productView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.example = Utils.findRequiredViewAsType(source, R.id.example, "field 'example'", TextView.class);
    // title is looked up with an id from butterknife's own R class, not the app's R.
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    // ttsIv, recordIv, localIv and moreTv have no fragment field; only their click listeners are
    // set, and the views are kept here for unbind.
    view = Utils.findRequiredView(source, R.id.ttsIv, "method 'onViewClick'");
    ttsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recordIv, "method 'onViewClick'");
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.localIv, "method 'onViewClick'");
    localView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreTv, "method 'onViewClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab = null;
    target.viewpager = null;
    target.connect = null;
    target.mainTop = null;
    target.settingIV = null;
    target.rankView = null;
    target.sn = null;
    target.deviceName = null;
    target.productIV = null;
    target.example = null;
    target.title = null;

    // Listeners are removed from the held views so that they no longer reference the fragment
    // after unbind.
    connectView.setOnClickListener(null);
    connectView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    productView.setOnClickListener(null);
    productView = null;
    ttsView.setOnClickListener(null);
    ttsView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    localView.setOnClickListener(null);
    localView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
