/*
 * Lists local audio files in a RecyclerView and marks at most one playing row. That row gets a
 * wave view, a tinted background and name, and a pause icon in place of the play icon. Tapping the
 * row or the play icon calls onItemClick; tapping the upload icon calls onUploadClick; both pass
 * the row's position. setPlayingPosition and clearPlayingPosition change the playing index and
 * redraw, and getItemId changes it without redrawing.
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
import com.garveria.cziaudio.bean.LocalFile;
import com.garveria.cziaudio.view.AudioWaveView;

import java.util.List;

public class LocalFileAdapter extends RecyclerView.Adapter {

    public List<LocalFile> files;
    /**
     * -1 means no row is playing.
     */
    public int playingPosition = -1;

    public LocalFileAdapter(List<LocalFile> files) {
        this.files = files;
    }

    /**
     * Accepts any int without checking it; an out-of-range value leaves every row unmarked.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_local_file, parent, false);

        return new LocalViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row and the play icon share one callback, so the listener cannot tell which of them
        // was tapped.
        if (holder instanceof LocalViewHolder) {
            ((LocalViewHolder) holder).mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });

            ((LocalViewHolder) holder).playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });

            ((LocalViewHolder) holder).uploadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onUploadClick(position);
                    }
                }
            });
            ((LocalViewHolder) holder).nameText.setText(files.get(position).getFileName());
            // Both branches set all four properties, so a recycled holder drops an earlier row's
            // playing look, such as the pause icon.
            if (position == playingPosition) {
                ((LocalViewHolder) holder).waveView.setVisibility(View.VISIBLE);
                ((LocalViewHolder) holder).mainLayout.setBackgroundColor(Color.parseColor("#F5F7FC"));
                ((LocalViewHolder) holder).nameText.setTextColor(Color.parseColor("#4CA7FF"));
                ((LocalViewHolder) holder).playIcon.setImageResource(R.drawable.local_icon_pause);
            } else {
                ((LocalViewHolder) holder).mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ((LocalViewHolder) holder).nameText.setTextColor(Color.parseColor("#666666"));
                ((LocalViewHolder) holder).waveView.setVisibility(View.GONE);
                ((LocalViewHolder) holder).playIcon.setImageResource(R.drawable.local_play);
            }

        }
    }

    public class LocalViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mainLayout;
        public ImageView playIcon;
        public ImageView uploadIcon;
        public TextView nameText;
        public AudioWaveView waveView;


        public LocalViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main);
            nameText = itemView.findViewById(R.id.fileName);
            playIcon = itemView.findViewById(R.id.filePlay);
            uploadIcon = itemView.findViewById(R.id.bleUpload);
            waveView = itemView.findViewById(R.id.waveView);
        }

    }

    /**
     * Stays null until setOnLocalClickListener is called, and taps do nothing until then.
     */
    public LocalFileAdapter.OnLocalClickListener clickListener;

    public interface OnLocalClickListener {
        void onItemClick(int position);

        void onUploadClick(int position);
    }

    public void setOnLocalClickListener(LocalFileAdapter.OnLocalClickListener listener) {
        clickListener = listener;
    }


    @Override
    public long getItemId(int position) {
        // Any id query marks that position as playing, without notifying, so the row only changes
        // at its next bind.
        playingPosition = position;
        return super.getItemId(position);
    }

    public void clearPlayingPosition() {
        playingPosition = -1;
        // Rebinds every row because the index of the row that was playing is not kept.
        notifyDataSetChanged();
    }
}
