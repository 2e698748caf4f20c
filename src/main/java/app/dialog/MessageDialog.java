/*
 * Shows a message in a custom-styled dialog with a confirm and a cancel button, and forwards each
 * button's click to an optional listener set by the caller. The views are inflated and wired once
 * in the constructor, so the setters can be called any time after construction. show then shrinks
 * the window to wrap its content.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveria.audio.R;

/*
 * 提示框
 * */
public class MessageDialog extends Dialog {

    public View dialogView;
    public TextView contentText;
    public ConfirmListener confirmListener;
    public TextView confirmButton;
    public TextView tipsText;

    public CancelListener cancelListener;
    public TextView cancelButton;


    /**
     * initView runs inside the constructor, so the view fields are assigned before any setter can
     * be called.
     */
    public MessageDialog(Activity context) {
        super(context, R.style.custom_dialog_style);
        initView(context);
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void cancel();
    }

    public void initView(Activity act) {
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_text, null);
        contentText = view.findViewById(R.id.content);
        confirmButton = view.findViewById(R.id.dialog_confirm_sure);
        tipsText = view.findViewById(R.id.dialog_tips);
        dialogView = view.findViewById(R.id.dialog_view);

        // Clicking confirm only notifies the listener and does not dismiss the dialog, so a caller
        // that wants it closed must dismiss it from onConfirm.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null)
                    confirmListener.onConfirm();
            }
        });


        // The cancel button also leaves dismissing to its listener, and with no listener set the
        // click does nothing.
        cancelButton = view.findViewById(R.id.dialog_confirm_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null)
                    cancelListener.cancel();
            }
        });

        // Back press and a touch outside still close the dialog, and neither of them calls the
        // confirm or cancel listener.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Takes a resolved color value such as 0xFFFF0000, unlike setMessageColor, which takes a
     * resource id.
     */
    public void setCancelTextColor(int cancelTextColor) {
        cancelButton.setTextColor(cancelTextColor);
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Takes a color resource id and resolves it through the context; Context.getColor needs API 23
     * or later.
     */
    public void setMessageColor(int colorRes) {
        contentText.setTextColor(getContext().getColor(colorRes));
    }

    public void setContent(String message) {
        contentText.setText(message);
    }


    @Override
    public void show() {
        super.show();

        // The attributes are changed after super.show so they apply to the window that show has
        // just set up. Zero decor padding with WRAP_CONTENT makes the window only as large as the
        // inflated layout.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }


}
