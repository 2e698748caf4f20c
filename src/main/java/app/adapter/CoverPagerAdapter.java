/*
 * Builds ViewPager pages for cover entries. Each page has a Glide-loaded image, a title, and a tap
 * target that reports the page position to an optional title-select listener. getPageWidth makes
 * several pages visible at once, and each page is keyed by its own view and removed from the
 * container when destroyed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.garveria.audio.R;
import com.garveria.cziaudio.bean.UrlData;

import app.audio.util.ScreenUtils;

import java.util.List;

public class CoverPagerAdapter extends PagerAdapter {

    public Context context;
    public List<UrlData> covers;
    public LayoutInflater inflater;
    /**
     * This listener is optional; while it is null, taps on a page do nothing.
     */
    public CoverPagerAdapter.OnTitleSelectListener titleSelectListener = null;

    public CoverPagerAdapter(Context mContext, List<UrlData> data) {
        context = mContext;
        covers = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return covers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.adapter_cover, container, false);
        // The page is attached here, and returning the same view as the key lets isViewFromObject
        // compare by identity.
        container.addView(view);

        ImageView libraryImg = view.findViewById(R.id.libraryInfoImg);
        TextView libraryTv = view.findViewById(R.id.libraryInfoTv);
        ConstraintLayout layout = view.findViewById(R.id.infoCl);

        Glide.with(context).load(covers.get(position).getCover_url()).into(libraryImg);
        libraryTv.setText(covers.get(position).getTitle());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleSelectListener != null) {
                    titleSelectListener.onTitleSelect(position);
                }
            }
        });

        return view;
    }

    @Override
    public float getPageWidth(int position) {
        // Gives each page's share of the pager width: 1/4 = 0.25 on wide screens, otherwise 0.33,
        // so three pages fill 0.99 of the width.
        if (ScreenUtils.isWideScreen(context)) {
            return 1 / (float) 4;
        }
        return 0.33F;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnTitleSelectListener {
        void onTitleSelect(int position);
    }

    public void setOnTitleSelectListener(CoverPagerAdapter.OnTitleSelectListener listener) {
        titleSelectListener = listener;
    }

}
