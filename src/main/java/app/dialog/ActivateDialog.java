/*
 * Non-cancelable dialog that reports a device's activation state. setStatus switches the button
 * label, message, image and tip visibility between the not-activated state (status 0) and the
 * activated state (any other value). The single button forwards to ActivateListener in both
 * states, so the caller decides what a tap means. show resizes the window to a fixed 280 by 300 dp
 * after it appears.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveria.audio.R;

public class ActivateDialog extends Dialog {

    public TextView activateBtn, messageTv, tipsTv;
    public ImageView imageView;
    public ActivateListener listener;
    public Activity activity;

    public ActivateDialog(Activity activity) {
        super(activity, R.style.custom_dialog_style);
        // initView runs before the activity field is assigned, so it works from its parameter and
        // must not read this.activity.
        initView(activity);
        this.activity = activity;

    }

    public void initView(Activity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_activate, null);
        activateBtn = dialogView.findViewById(R.id.activate);
        imageView = dialogView.findViewById(R.id.imageIv);
        messageTv = dialogView.findViewById(R.id.message);
        tipsTv = dialogView.findViewById(R.id.tips);
        activateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActivate();
                }
            }
        });
        // Neither the back key nor a touch outside closes the dialog; only a dismiss call from
        // code does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setStatus(int status){
        // Only 0 counts as not activated; status 1 or -1 both show the activated text and image.
        if(status==0){
            activateBtn.setText(activity.getString(R.string.activate_now));
            tipsTv.setVisibility(View.VISIBLE);
            messageTv.setText(activity.getString(R.string.device_not_activated));
            imageView.setImageResource(R.drawable.activate_no);
        }else{
            activateBtn.setText(activity.getString(R.string.use_now));
            // INVISIBLE hides the tip but keeps its space in the layout, unlike GONE.
            tipsTv.setVisibility(View.INVISIBLE);
            messageTv.setText(activity.getString(R.string.device_activated_successfully));
            imageView.setImageResource(R.drawable.activate_yes);
        }
    }

    public void setOnActivateListener(ActivateListener listener){
        this.listener=listener;
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Sizes are given in dp and converted for the screen density; at density 3.0, 280 dp
        // becomes 840 px wide.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getContext().getResources().getDisplayMetrics());
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getContext().getResources().getDisplayMetrics());
        layoutParams.width = width;
        // This padding is in raw pixels, not dp.
        getWindow().getDecorView().setPadding(20, 0, 20, 0);
        getWindow().setAttributes(layoutParams);

    }



    public interface ActivateListener{
        void onActivate();
    }
}
