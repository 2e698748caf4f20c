/*
 * Hosts the guide screens as fragments in one container, switching between them by hiding and
 * showing instead of replacing. onCreate binds the views, builds three tabs with a selection
 * listener, then adds the TeachFragment and records it as currentFragment; the other two fragments
 * are created the first time their tab is selected. switchFragment depends on fragmentManager and
 * currentFragment, which initProductTutorialFragment sets, so that call must run before any tab
 * can be picked. ZQVideoPlayer is released on pause and destroy and gets the first chance to
 * handle the back key.
 */
package com.garveria.cziaudio.activity;

import androidx.fragment.app.FragmentTransaction;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garveria.audio.R;
import com.google.android.material.tabs.TabLayout;
import com.zhangqie.zqvideolibrary.ZQVideoPlayer;

import app.ui.fragment.ManualFragment;
import app.ui.fragment.TeachFragment;
import app.ui.fragment.VideoListFragment;

public class GuideActivity extends FragmentActivity {
  @BindView(R.id.tab)
  public TabLayout tab;
  @BindView(R.id.back)
  public ImageView back;

  public FragmentManager fragmentManager;
  public Fragment productTutorialFragment;
  public Fragment caseStudiesFragment;
  public Fragment manualsFragment;
  public Fragment currentFragment;
  public Unbinder unbinder;

  /**
   * Selecting the fragment already shown does nothing. Otherwise the current fragment is hidden
   * and the target is either added on first use or shown again, so each fragment keeps its state
   * between switches.
   */
  public void switchFragment(Fragment targetFragment){
    if(currentFragment!=targetFragment) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      if (!targetFragment.isAdded()) {
        transaction.hide(currentFragment);
        transaction.add(R.id.mainFL, targetFragment);
        transaction.commit();
      } else {
        transaction.hide(currentFragment);
        transaction.show(targetFragment);
        transaction.commit();
      }
      currentFragment = targetFragment;
    }
  }

  /**
   * Sets fragmentManager as well as the first fragment; switchFragment uses both, so it has to run
   * before any tab selection.
   */
  public final void initProductTutorialFragment(){
    productTutorialFragment=new TeachFragment();
    fragmentManager=getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(R.id.mainFL, productTutorialFragment);
    transaction.show(productTutorialFragment);
    transaction.commit();
    currentFragment=productTutorialFragment;
  }

  public final void initTabs(){
    // The tab strip is hidden, so tabs can only change through code.
    tab.setVisibility(View.GONE);
    TabLayout.Tab tabItem= tab.newTab();
    tabItem.setText(getString(R.string.product_tutorials));
    tab.addTab(tabItem);

    tabItem= tab.newTab();
    tabItem.setText(getString(R.string.case_Studies));
    tab.addTab(tabItem);

    tabItem= tab.newTab();
    tabItem.setText(getString(R.string.manuals));
    tab.addTab(tabItem);

    // The listener is attached after all tabs exist, so any selection made while adding them does
    // not reach switchFragment before currentFragment is set.
    tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab selectedTab) {
        // Position 0 reuses the fragment made at start; positions 1 and 2 create VideoListFragment
        // and ManualFragment once and reuse them after that.
        if (selectedTab.getPosition()==0){
          switchFragment(productTutorialFragment);
        }else if (selectedTab.getPosition()==1){
          if (caseStudiesFragment==null){
            caseStudiesFragment=new VideoListFragment();
          }
          switchFragment(caseStudiesFragment);
        }else if (selectedTab.getPosition()==2) {
          if (manualsFragment == null) {
            manualsFragment=new ManualFragment();
          }
          switchFragment(manualsFragment);
        }
      }

      @Override public void onTabReselected(TabLayout.Tab selectedTab) {}

      @Override public void onTabUnselected(TabLayout.Tab selectedTab) {}
    });
    back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * The activity's default back handling runs only when ZQVideoPlayer.backPress() returns false.
   */
  @Override public void onBackPressed() {
    if (!ZQVideoPlayer.backPress()) {
      super.onBackPressed();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Translucent status-bar flags exist from API 19 on, so older versions skip them.
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    setContentView(R.layout.activity_guide);
    unbinder=ButterKnife.bind(this);
    // initTabs only registers listeners and adds tabs, so it can run before the first fragment is
    // added.
    initTabs();
    initProductTutorialFragment();
  }


  @Override public void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
    ZQVideoPlayer.releaseAllVideos();
  }

  @Override public void onPause() {
    super.onPause();
    // Videos are released on every pause, not only on destroy, so playback stops when the screen
    // leaves the foreground.
    ZQVideoPlayer.releaseAllVideos();
  }
}
