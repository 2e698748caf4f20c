/*
 * Builds one ViewPager page per Content item, showing its text, a "page / total" counter and a
 * submitter line, and removes each page when the pager discards it. instantiateItem returns the
 * inflated view itself as the page key, so isViewFromObject can match pages by identity.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.garveria.audio.R;
import com.garveria.cziaudio.bean.Content;

import java.util.List;

public class ContentPagerAdapter extends PagerAdapter {

    public Context context;
    public List<Content> contents;
    public LayoutInflater inflater;

    public ContentPagerAdapter(Context mContext, List<Content> data) {

        context = mContext;
        contents = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.adapter_page, container, false);
        // PagerAdapter expects instantiateItem to attach the page to the container itself.
        container.addView(view);

        TextView content = view.findViewById(R.id.contentTv);
        TextView page = view.findViewById(R.id.pageTv);
        TextView submitter = view.findViewById(R.id.submitterTv);

        content.setText(contents.get(position).getContent());
        // Positions start at 0, so the third of five items reads "3 / 5".
        page.setText((position + 1) + " / " + contents.size());
        // The localized from-string is placed directly before the submitter name; no separator is
        // added here.
        submitter.setText(context.getString(R.string.from) + contents.get(position).getSubmitter());

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

}
