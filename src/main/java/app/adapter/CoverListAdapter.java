/*
 * Supplies an AdapterView with one cell per UrlData entry. Each cell loads its cover image from a
 * URL through Glide, shows the title, and reports its position to one optional listener when
 * tapped.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.garveria.audio.R;
import com.garveria.cziaudio.bean.UrlData;

import java.util.List;

public class CoverListAdapter extends BaseAdapter {

    public List<UrlData> covers;
    public Context context;

    public CoverListAdapter(List<UrlData> data, Context mContext) {
        covers = data;
        context = mContext;
    }

    @Override
    public int getCount() {
        return covers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the UrlData, so callers that need the entry must index
        // covers themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled; content and the click listener are set on
        // every call, so a recycled view shows its new position.
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_library_info, null);
        }

        ImageView libraryImg = convertView.findViewById(R.id.libraryInfoImg);
        TextView libraryTv = convertView.findViewById(R.id.libraryInfoTv);
        ConstraintLayout layout = convertView.findViewById(R.id.infoCl);

        // Loading into a recycled ImageView replaces any request Glide still had pending for that
        // view.
        Glide.with(context).load(covers.get(position).getCover_url()).into(libraryImg);
        libraryTv.setText(covers.get(position).getTitle());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }

            }
        });
        return convertView;
    }

    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored until then.
     */
    public OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

}
