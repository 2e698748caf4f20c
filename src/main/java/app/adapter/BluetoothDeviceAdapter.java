/*
 * Shows Bluetooth devices in a RecyclerView, one card per device, and forwards taps and long
 * presses to a single listener as list positions. Each bound row takes a display name, a serial
 * text and an icon from the device's name. Three name patterns are split at their first separator;
 * any other name is shown whole, with a placeholder serial and a generic icon. The adapter keeps
 * the list reference it is given, so the owner must call the notify methods after changing that
 * list.
 */
package app.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garveria.audio.R;

import java.util.List;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter {

    /**
     * This is the list shared with the caller, and every position passed to the listener is an
     * index into it.
     */
    public List<BluetoothDevice> devices;

    public BluetoothDeviceAdapter(List<BluetoothDevice> devices) {
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ble_device, parent, false);

        return new DeviceViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Tapping the card and tapping the icon both call onItemClick with the same position. Each
        // listener captures the position this holder was bound with, and that value is replaced on
        // every bind.
        if (holder instanceof DeviceViewHolder) {
            ((DeviceViewHolder) holder).mainCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });

            ((DeviceViewHolder) holder).iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
            // Returns true, so the long press is consumed and the card does not also handle it as a
            // click.
            ((DeviceViewHolder) holder).mainCard.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {                              //长按删除
                    // The long press is consumed even when no listener is set.
                    if (clickListener != null) {
                        clickListener.remove(position);
                    }
                    return true;
                }
            });

            // The patterns are tested in the order MP10E-, HM10E_, GL10_, and the first match
            // wins. contains() accepts the pattern anywhere in the name, not only at its start.
            String deviceName = devices.get(position).getName();                                              //判断是哪款设备
            if (deviceName.contains("MP10E-")) {
                // The split is at the first '-' in the whole name. For "MP10E-A1B2", split is 5,
                // so the name text is "MP10E" and the serial text is "A1B2".
                int split = deviceName.indexOf("-");
                ((DeviceViewHolder) holder).nameText.setText(deviceName.substring(0, split));
                ((DeviceViewHolder) holder).snText.setText(deviceName.substring(split + 1));
                ((DeviceViewHolder) holder).iconView.setImageResource(R.drawable.pic_mp10);
            } else if (deviceName.contains("HM10E_")) {
                // Same split on the first '_': "HM10E_0042" gives the name "HM10E" and the serial
                // "0042".
                int split = deviceName.indexOf("_");
                ((DeviceViewHolder) holder).nameText.setText(deviceName.substring(0, split));
                ((DeviceViewHolder) holder).snText.setText(deviceName.substring(split + 1));
                ((DeviceViewHolder) holder).iconView.setImageResource(R.drawable.ic_mic);
            } else if (deviceName.contains("GL10_")) {
                // "GL10_77" gives split 4, the name "GL10" and the serial "77".
                int split = deviceName.indexOf("_");
                ((DeviceViewHolder) holder).nameText.setText(deviceName.substring(0, split));
                ((DeviceViewHolder) holder).snText.setText(deviceName.substring(split + 1));
                ((DeviceViewHolder) holder).iconView.setImageResource(R.drawable.gl10);
            } else {
                ((DeviceViewHolder) holder).nameText.setText(deviceName);
                ((DeviceViewHolder) holder).snText.setText("----------");
                ((DeviceViewHolder) holder).iconView.setImageResource(R.drawable.icon_unknown);
            }

        }
    }

    /**
     * Looks up the row's views once per inflated row, so later binds reuse them instead of
     * searching the layout again.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public CardView mainCard;
        public ImageView iconView;
        public TextView nameText;
        public TextView snText;


        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            mainCard = itemView.findViewById(R.id.main);
            nameText = itemView.findViewById(R.id.bleName);
            iconView = itemView.findViewById(R.id.bleIV);
            snText = itemView.findViewById(R.id.bleSN);
            iconView = itemView.findViewById(R.id.bleIV);
        }
    }

    /**
     * Stays null until setOnDeviceClickListener is called. Every callback site checks it, so
     * clicks before registration do nothing.
     */
    public OnDeviceClickListener clickListener;

    /**
     * Callbacks receive adapter positions, not devices, so the receiver has to index the same list
     * to get the BluetoothDevice.
     */
    public interface OnDeviceClickListener {
        void onItemClick(int position);

        void remove(int position);            //长按删除
    }


    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        clickListener = listener;
    }


    /**
     * Delegates to the default implementation, which yields RecyclerView.NO_ID, so the adapter
     * provides no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


}
