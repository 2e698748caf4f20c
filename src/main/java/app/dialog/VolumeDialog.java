/*
 * Shows a vertical seek bar in a dialog pinned to the bottom-left of the screen and reports volume
 * through VolumeListener. It sends every progress change while the bar moves, then the final value
 * when the touch ends. A caller can set a horizontal offset with setPositionX before show to place
 * the dialog beside a chosen screen position.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.garveria.audio.R;
import com.garveria.cziaudio.view.VerticalSeekBar;

import app.audio.util.DensityUtil;

public class VolumeDialog extends Dialog {


    public VolumeListener listener;
    public VerticalSeekBar seekBar;
    /**
     * Horizontal offset in pixels from the left edge, read only in show. At 0 the dialog sits at
     * the left edge.
     */
    public float positionX = 0;
    public Activity activity;

    public VolumeDialog(Activity context) {
        super(context, R.style.custom_dialog_style);
        initView(context);
        this.activity = context;
    }

    public interface VolumeListener {
        void onVolumeChangeEnd(int volume);

        void onVolumeChange(int volume);
    }


    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    public void initView(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_volume, null);

        seekBar = view.findViewById(R.id.verticalSeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (listener != null) {
                    listener.onVolumeChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports only the resting position, so a caller can apply the volume once per
                // drag.
                if (listener != null) {
                    listener.onVolumeChangeEnd(seekBar.getProgress());
                }

            }
        });


        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(view, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    }


    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Bottom padding of 58 dp lifts the content above the bottom edge, for example 116 px at
        // density 2.0. A dimAmount of 0 leaves the screen behind undarkened.
        int bottom = DensityUtil.dp2px(getContext(), 58f);
        getWindow().getDecorView().setPadding(0, 0, 0, bottom);
        params.x = (int) positionX;
        params.dimAmount = 0;
        getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        getWindow().setAttributes(params);

    }


}
