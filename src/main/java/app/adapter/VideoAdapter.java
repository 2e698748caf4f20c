/*
 * Binds a list of VideoInfo items to rows that show a model label, a title and an embedded video
 * player. The player's thumbnail is loaded with Glide from the item's cover URL. Rows are inflated
 * from adapter_videoview, and VideoViewHolder looks up their views by id once. The stored context
 * is used only for Glide.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garveria.audio.R;
import com.garveria.cziaudio.bean.VideoInfo;
import com.zhangqie.zqvideolibrary.ZQVideoPlayerStandard;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<VideoInfo> videos;

    public VideoAdapter(List<VideoInfo> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder.
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        holder.modelTv.setText(videos.get(position).getModel());
        holder.titleTv.setText(videos.get(position).getTitle());
        // The player is set up again with the item's video URL on each bind, so a recycled row
        // switches to its new video; the second argument is passed through unchanged.
        holder.videoPlayer.setUp(videos.get(position).getVideoUrl(), 1);
        // Glide ties the load to the given context, so the load follows that context's lifecycle.
        Glide.with(context).load(videos.get(position).getCoverUrl()).into(holder.videoPlayer.thumbImageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videoview, parent, false);
        return new VideoViewHolder(view);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public TextView modelTv, titleTv;
        public ZQVideoPlayerStandard videoPlayer;

        public VideoViewHolder(View itemView) {
            super(itemView);
            modelTv = itemView.findViewById(R.id.modelTv);
            titleTv = itemView.findViewById(R.id.titleTv);
            videoPlayer = itemView.findViewById(R.id.videoPlayer);
        }

    }


}
