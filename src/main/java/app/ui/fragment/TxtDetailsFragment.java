/*
 * Shows the pages of one text entry in a ViewPager and sends the current page's text to the TTS
 * screen when the confirm button is pressed. It is filled by an EventBus event targeted at it,
 * carrying the content list, the title and the screen to return to. Both the back button and the
 * back key post a navigation event to that screen. currentPage follows the pager while it scrolls
 * and selects the text to send. The fragment stays registered with EventBus from onCreate to
 * onDestroy, so it receives events even while its view is hidden.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garveria.audio.R;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.Content;
import com.garveria.cziaudio.bean.MessageEvent;

import com.app.audio.callback.BackHandlingFragment;

import app.adapter.ContentPagerAdapter;
import app.audio.util.ScalePageTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class TxtDetailsFragment extends Fragment implements BackHandlingFragment {
    public ViewPager viewPager;
    public ContentPagerAdapter pagerAdapter;
    public List<Content> contents;
    public View rootView = null;
    public TextView titleView;
    public Button sureButton;
    public ImageView backButton;
    /**
     * Screen to return to, copied from the opening event; 0 until one arrives.
     */
    public int origin;
    public int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so the subscription lasts the fragment's
        // whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //缓存fragment
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_txt_details, container, false);
            // Views and listeners are set up once with the first inflation; a cached view keeps
            // them.
            initViews();
        }
        return rootView;
    }

    public final void initViews() {
        viewPager = rootView.findViewById(R.id.viewpager);
        sureButton = rootView.findViewById(R.id.sureBtn);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setAction(Constant.CHANGE_FRAGMENT);
                messageEvent.setTarget(Constant.TTS_FRAGMENT);
                // Sends the text of the page tracked by currentPage; the button is hidden for an
                // empty list, which keeps this get from running on one.
                messageEvent.setText(contents.get(currentPage).getContent());
                EventBus.getDefault().post(messageEvent);
            }
        });
        backButton = rootView.findViewById(R.id.back);
        backButton.setOnClickListener(view -> {
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setAction(Constant.CHANGE_FRAGMENT);
            // origin is read at click time, so it follows the latest opening event.
            messageEvent.setTarget(origin);
            EventBus.getDefault().post(messageEvent);
        });
        titleView = rootView.findViewById(R.id.titleName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void main(MessageEvent messageEvent) {
        // Events for other targets are ignored.
        if (messageEvent.getTarget() == Constant.TXT_DETAILS_FRAGMENT) {
            contents = (List<Content>) messageEvent.getData("list");
            // A new entry opens on its first page.
            currentPage = 0;
            pagerAdapter = new ContentPagerAdapter(getActivity(), contents);
            origin = messageEvent.getOrigin();
            viewPager.setAdapter(pagerAdapter);
            // 10 dp in pixels for this display, for example 20 px at density 2.0; the cast drops
            // any fraction.
            float pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());
            viewPager.setPageMargin((int) pageMargin);
            // false keeps the normal drawing order of the pages.
            viewPager.setPageTransformer(false, new ScalePageTransformer(true));
            // The listener of an earlier opening is dropped, so only one follows the pages.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // position is the first page currently visible, so mid-swipe it can be the
                    // page left of the one being settled on.
                    currentPage = position;
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            String title = (String) messageEvent.getData("title");
            titleView.setText(title);
            if (contents.size() == 0) {
                sureButton.setVisibility(View.GONE);
            } else {
                sureButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setAction(Constant.CHANGE_FRAGMENT);
        messageEvent.setTarget(origin);
        EventBus.getDefault().post(messageEvent);
        // Posts the same event as the back button and returns true.
        return true;
    }
}
