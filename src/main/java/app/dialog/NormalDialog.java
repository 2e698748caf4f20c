/*
 * Non-cancelable message dialog with an image, a message, a tip and one confirm button whose taps
 * go to SureListener. setMessage, setTips and setImage work as soon as the constructor returns,
 * because the views are found there. show fixes the window at 280 by 270 dp. The button does not
 * dismiss the dialog itself, so the listener has to.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveria.audio.R;

public class NormalDialog extends Dialog {

    public Button sureBtn;
    public SureListener listener;
    public TextView messageTv,tipsTv;
    public ImageView imageView;

    public NormalDialog(Activity activity) {
        super(activity, R.style.custom_dialog_style);
        initView(activity);
    }

    public void initView(Activity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_normal, null);
        sureBtn = dialogView.findViewById(R.id.sure);
        imageView = dialogView.findViewById(R.id.imageIv);
        messageTv = dialogView.findViewById(R.id.message);
        tipsTv = dialogView.findViewById(R.id.tips);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button does nothing, and because the dialog cannot be
                // cancelled it stays open until code calls dismiss.
                if (listener != null) {
                    listener.onSure();
                }
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnSureClickListener(SureListener listener){
        this.listener=listener;
    }

    public void setMessage(String message){
        messageTv.setText(message);
    }

    public void setTips(String tips){
        tipsTv.setText(tips);
    }

    /**
     * resId must be a drawable resource id.
     */
    public void setImage(int resId){
        imageView.setImageResource(resId);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dp sizes are converted for the screen density, and the content view was set to
        // MATCH_PARENT, so it fills this fixed window.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getContext().getResources().getDisplayMetrics());
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, getContext().getResources().getDisplayMetrics());
        layoutParams.width = width;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);

    }

    public interface SureListener{
        void onSure();
    }
}
