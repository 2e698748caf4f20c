/*
 * A Dialog that shows a loading message from the dialog_loading layout, with an optional close
 * button and an optional timeout. The option flags and message are read in onCreate, which runs on
 * the first show. show then sizes the window to wrap its content with no decor padding and keeps
 * the screen on, and dismiss cancels any countdown and clears that flag. startCountdown runs a
 * timer whose finish dismisses the dialog and shows timeoutMessage as a toast.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garveria.audio.R;

public class LoadingDialog extends Dialog {

    /**
     * Null until onCreate inflates the layout, which is why setMessage checks it.
     */
    private TextView messageView;
    /**
     * Bound to the looper of the thread that creates the dialog; it runs dismissTask.
     */
    private Handler handler = new Handler();
    private boolean autoDismiss = false; // 控制是否需要自动关闭

    private boolean showMessage = true; // 控制是否显示消息
    private boolean cancelable = false; // 控制是否可取消
    private boolean cancelOnTouchOutside = false; // 控制是否允许外部触摸取消
    private boolean showCloseButton = false; // 控制是否显示x关闭按钮

    private String message; // 用于显示在对话框中的消息
    private DismissTimer countdownTimer;  // 声明为成员变量
    /**
     * Set by startCountdown and shown as a toast when the timer finishes.
     */
    private String timeoutMessage;

    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Before the first show the message is kept and shown when the dialog is created.
     */
    public void setMessage(String msg) {
        message = msg;
        if (messageView != null) {
            messageView.setText(msg);
        }
    }

    // 开始倒计时并设置超时消息
    public void startCountdown(long totalTimeInMillis, String timeoutMsg) {
        this.timeoutMessage = timeoutMsg;
        // A countdown still running from an earlier call is replaced by this one.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Ticks every 1000 ms but onTick does nothing, so only the end matters:
        // startCountdown(30000, msg) dismisses after about 30 s.
        countdownTimer = new DismissTimer(totalTimeInMillis, 1000);  // 传入倒计时间
        countdownTimer.start();
    }

    @Override
    public void dismiss() {
        // Also reached from the close button, dismissTask and the timer's onFinish; cancelling
        // here stops a pending timeout after a manual close.
        super.dismiss();

        if (countdownTimer != null) {
            countdownTimer.cancel();  // 取消倒计时
        }

        // 整个屏幕的常亮取消
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags below are read only here, so they must have their values before the first
        // show.
        setContentView(R.layout.dialog_loading);

        setCancelable(cancelable); // 设置是否可取消
        setCanceledOnTouchOutside(cancelOnTouchOutside); // 设置是否允许外部触摸取消

        // 初始化视图，包括消息和关闭按钮
        messageView = findViewById(R.id.tipTextView);
        ImageView closeButton = findViewById(R.id.close_iv);

        // 点击关闭按钮时关闭对话框
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(); // 关闭对话框
            }
        });

        // 如果 showCloseButton 为 true，则显示关闭按钮，否则隐藏
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the
            // message.
            closeButton.setVisibility(View.INVISIBLE);
        }

        // 如果 showMessage 为 true，则显示消息，否则隐藏
        if (showMessage) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // The attributes are changed after super.show, and setAttributes applies them to the
        // visible window.
        super.show();

        // 代码调整弹出窗口的大小，并设置弹窗内部没有边距
        WindowManager.LayoutParams lp = getWindow().getAttributes();  // 获取当前窗口的属性
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;  // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  // 设置高度
        View decorView = getWindow().getDecorView();  // 获取弹出窗口的根视图
        decorView.setPadding(0, 0, 0, 0);  // 设置内边距为0
        getWindow().setAttributes(lp);  // 应用新的窗口属性

        if (autoDismiss) {
            handler.postDelayed(dismissTask, 10000);  // 如果设置为自动关闭，10秒后执行关闭任务
        }

        // 整个屏幕的常亮控制
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // 防止屏幕自动关闭
    }

    /**
     * Dismisses only if still showing, since it may run after the dialog was already closed.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (LoadingDialog.this.isShowing()) {
                LoadingDialog.this.dismiss();  // 关闭对话框
            }
        }
    };

    /**
     * An inner class, so onFinish calls the outer dialog's dismiss and reads its context and
     * timeoutMessage.
     */
    class DismissTimer extends CountDownTimer {
        public DismissTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            dismiss();
            Toast.makeText(context, timeoutMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

}
