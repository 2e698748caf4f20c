/*
 * Shows a list of strings as single-choice rows, each with a check box and a label, and checks and
 * highlights the row whose index equals selectedPosition. Taps on either the row layout or its
 * check box go to one OnItemClickListener with that row's position. The adapter never changes the
 * selection on a tap, so the caller picks the row and calls setSelectedPosition, which stores the
 * index and redraws every row.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveria.audio.R;

import java.util.List;

public class TextTypeAdapter extends RecyclerView.Adapter {

    public List<String> types;
    public OnItemClickListener itemClickListener;
    /**
     * -1 matches no index, so every row binds unchecked until a selection is set.
     */
    public int selectedPosition = -1;

    public TextTypeAdapter(List<String> types) {
        this.types = types;

    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    // querying an item id also records that position as the selected one
    @Override
    public long getItemId(int position) {
        selectedPosition =position;
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof TypeViewHolder) {
            TypeViewHolder holder = (TypeViewHolder) viewHolder;
            // Listeners are attached again on every bind, so a recycled holder reports the
            // position of the row it now shows rather than the one it showed before.
            holder.typeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position passed on is the one captured when this row was last bound.
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            holder.typeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            // The list is read live, so any change to types must be followed by a notify call
            // before rows are bound again.
            holder.typeTextView.setText(types.get(position));
            // Both branches set the check state and the text color because holders are reused;
            // setting only the selected case would leave an old check on a recycled row.
            if (position == selectedPosition) {
                holder.typeCheckBox.setChecked(true);
                holder.typeTextView.setTextColor(Color.parseColor("#4CA7FF"));
            } else {
                holder.typeCheckBox.setChecked(false);
                holder.typeTextView.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_text_type, parent, false);
        return new TypeViewHolder(view);
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {

        public CheckBox typeCheckBox;
        public TextView typeTextView;
        public LinearLayout typeLayout;

        public TypeViewHolder(View itemView) {
            super(itemView);
            typeLayout = itemView.findViewById(R.id.typeLy);
            typeTextView = itemView.findViewById(R.id.textType);
            typeCheckBox = itemView.findViewById(R.id.checkBox);

        }



    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // notifyDataSetChanged rebinds all rows, so the old selected row is cleared in the same
        // pass that marks the new one.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
