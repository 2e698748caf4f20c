/*
 * Lists BleFile entries in a RecyclerView with two independent markers. playingPosition shows the
 * wave view and tints the name; selectedPosition changes the row background. setPlayingPosition
 * also records the playing file's name, so findSelectedFilePosition can later map it back to the
 * position stored in that entry. Taps and long presses go to one listener. The setter and clear
 * methods redraw the whole list, while getItemId moves the playing marker without redrawing.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garveria.audio.R;
import com.garveria.cziaudio.bean.BleFile;
import com.garveria.cziaudio.view.AudioWaveView;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {

    public List<BleFile> files;
    /**
     * -1 means nothing is playing. Any int is accepted, and an index outside the list matches no
     * row.
     */
    public int playingPosition = -1;
    public int selectedPosition = -1;
    /**
     * Holds the name of the last in-range playing file and starts empty. clearPlayingPosition does
     * not reset it, so findSelectedFilePosition keeps finding that file afterwards.
     */
    public String selectedName = "";

    public FileListAdapter(List<BleFile> files) {
        this.files = files;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * The name is only recorded when the position is inside the list.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        // With 3 files, setPlayingPosition(5) still stores 5 and redraws, but selectedName keeps
        // its previous value.
        if (playingPosition >= 0 && playingPosition < files.size()) {
            selectedName = files.get(playingPosition).getFileName();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ble_file, parent, false);

        return new FileViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FileViewHolder) {
            ((FileViewHolder) holder).mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
            ((FileViewHolder) holder).mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null) {
                        // The long-pressed row view is passed along with its position.
                        clickListener.onItemLongClick(v, position);
                    }
                    return true;
                }
            });
            ((FileViewHolder) holder).nameText.setText(files.get(position).getFileName().replace(".mp3", ""));
            // The displayed name has every ".mp3" removed, case-sensitively: "a.mp3.mp3" shows as
            // "a", while "b.MP3" stays unchanged. Playing and selected states are applied
            // separately, so one row can show both the wave and the selected background.
            if (position == playingPosition) {
                ((FileViewHolder) holder).waveView.setVisibility(View.VISIBLE);
                ((FileViewHolder) holder).nameText.setTextColor(Color.parseColor("#00A2E3"));
            } else {
                ((FileViewHolder) holder).nameText.setTextColor(Color.parseColor("#666666"));
                ((FileViewHolder) holder).waveView.setVisibility(View.GONE);
            }
            if (position == selectedPosition) {
                ((FileViewHolder) holder).mainLayout.setBackgroundColor(Color.parseColor("#F5F7FC"));
            } else {
                ((FileViewHolder) holder).mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mainLayout;
        public AudioWaveView waveView;
        public TextView nameText;


        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main);
            nameText = itemView.findViewById(R.id.fileName);
            waveView = itemView.findViewById(R.id.fileIV);
        }

    }

    public OnFileClickListener clickListener;

    public interface OnFileClickListener {
        void onItemClick(int position);

        void onItemLongClick(View item, int position);
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        clickListener = listener;
    }


    @Override
    public long getItemId(int position) {
        // Any id query moves the playing marker to that position, without redrawing and without
        // updating selectedName.
        playingPosition = position;
        return super.getItemId(position);
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void clearPlayingPosition() {
        playingPosition = -1;
        notifyDataSetChanged();
    }

    // 找不到同名文件时返回 0
    public int findSelectedFilePosition() {
        // Returns the position stored in the first BleFile whose name matches, not its index in
        // this list. With duplicate names, the earliest entry in the list wins.
        for (BleFile file : files) {
            if (file.getFileName().equals(selectedName)) {
                return file.getPosition();
            }
        }
        return 0;
    }
}
