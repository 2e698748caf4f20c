/*
 * Lists cloud songs by name in a RecyclerView and highlights at most one selected row. The
 * highlighted row shows its wave view and gets different background and text colors. Row taps and
 * upload-icon taps go to one listener as positions. The selected index lives in selectedPosition:
 * setSelectedPosition and clearSelection change it and redraw every row, and getItemId also
 * overwrites it with whatever position it is asked about.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garveria.audio.R;
import com.garveria.cziaudio.bean.MusicInfo;
import com.garveria.cziaudio.view.AudioWaveView;

import java.util.List;

public class CloudFileAdapter extends RecyclerView.Adapter {

    public List<MusicInfo.Songs> songs;
    /**
     * -1 means no row is selected; no bound position is negative, so no row matches in
     * onBindViewHolder.
     */
    public int selectedPosition = -1;

    public CloudFileAdapter(List<MusicInfo.Songs> songs) {
        this.songs = songs;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cloud_file, parent, false);

        return new CloudViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Row taps go to onItemClick and upload-icon taps go to onUploadClick, each with the
        // position bound here.
        if (holder instanceof CloudViewHolder) {
            ((CloudViewHolder) holder).mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
            ((CloudViewHolder) holder).uploadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onUploadClick(position);
                    }
                }
            });
            ((CloudViewHolder) holder).nameText.setText(songs.get(position).getName());
            // Both branches set the wave visibility and both colors, so a recycled holder never
            // keeps the previous row's highlight.
            if (position == selectedPosition) {
                ((CloudViewHolder) holder).waveView.setVisibility(View.VISIBLE);
                ((CloudViewHolder) holder).mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ((CloudViewHolder) holder).nameText.setTextColor(Color.parseColor("#4CA7FF"));
            } else {
                ((CloudViewHolder) holder).mainLayout.setBackgroundColor(Color.parseColor("#F5F7FC"));
                ((CloudViewHolder) holder).nameText.setTextColor(Color.parseColor("#666666"));
                ((CloudViewHolder) holder).waveView.setVisibility(View.GONE);
            }
        }
    }

    public class CloudViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mainLayout;
        public ImageView uploadIcon;
        public TextView nameText;
        public AudioWaveView waveView;


        public CloudViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main);
            nameText = itemView.findViewById(R.id.fileName);
            uploadIcon = itemView.findViewById(R.id.bleUpload);
            waveView = itemView.findViewById(R.id.waveView);
        }

    }

    /**
     * Stays null until setOnCloudClickListener is called, and taps do nothing until then.
     */
    public OnCloudClickListener clickListener;

    public interface OnCloudClickListener {
        void onItemClick(int position);

        void onUploadClick(int position);
    }

    public void setOnCloudClickListener(OnCloudClickListener listener) {
        clickListener = listener;
    }


    @Override
    public long getItemId(int position) {
        // Besides returning the default id, this records the queried position as the selected one.
        // It does not notify, so the change only shows at the next bind.
        selectedPosition = position;
        return super.getItemId(position);
    }

    public void clearSelection() {
        selectedPosition = -1;
        // Rebinds every row because the index of the row that must lose its highlight is not kept.
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row so the old highlight disappears and the new one is drawn. An index
        // outside the list leaves every row unhighlighted.
        notifyDataSetChanged();
    }
}
