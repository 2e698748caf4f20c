/*
 * Shows a ranked list of names in list order; the rank is the index plus one, and the adapter does
 * no sorting itself. The first three ranks get their own number colors, and all later ranks share
 * one. A tap on a row reports its position to an optional listener.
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

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter {

    public List<String> names;

    public RankAdapter(List<String> names) {
        this.names = names;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rank, parent, false);

        return new RankViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RankViewHolder) {
            ((RankViewHolder) holder).mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onRankClick(position);
                    }
                }
            });
            ((RankViewHolder) holder).posText.setText((position + 1) + "");

            // posText shows position 0 as "1". Concatenating "" turns the int into text, which
            // avoids TextView's setText(int) resource-id overload. Every branch sets a color, so a
            // recycled holder never keeps a top-three color.
            if (position == 0) {
                ((RankViewHolder) holder).posText.setTextColor(Color.parseColor("#FF4C64"));
            } else if (position == 1) {
                ((RankViewHolder) holder).posText.setTextColor(Color.parseColor("#FF8F10"));
            } else if (position == 2) {
                ((RankViewHolder) holder).posText.setTextColor(Color.parseColor("#FFD710"));
            } else {
                ((RankViewHolder) holder).posText.setTextColor(Color.parseColor("#999999"));
            }

            ((RankViewHolder) holder).nameText.setText(names.get(position));
        }
    }

    public class RankViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mainLayout;
        public TextView posText;
        public TextView nameText;


        public RankViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main);
            posText = itemView.findViewById(R.id.rankPos);
            nameText = itemView.findViewById(R.id.rankName);
        }

    }

    /**
     * Stays null until setOnRankClickListener is called, and taps do nothing until then.
     */
    public RankAdapter.OnRankClickListener clickListener;

    public interface OnRankClickListener {
        void onRankClick(int position);
    }

    public void setOnRankClickListener(RankAdapter.OnRankClickListener listener) {
        clickListener = listener;
    }


    /**
     * Falls back to the default id, so the adapter provides no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


}
