/*
 * Non-cancelable consent dialog that shows the privacy string with two clickable ranges. Each
 * range opens WebActivity with a page URL and a title: one for the user agreement, one for the
 * privacy policy. The agree and disagree labels forward to AgreeListener.onAgree and
 * DisagreeListener.cancel. Neither label dismisses the dialog, so the listeners must. The window
 * wraps its content.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveria.audio.R;
import com.garveria.cziaudio.activity.WebActivity;

public class PrivacyDialog extends Dialog {

    public TextView contentTv,agreeTv,disagreeTv;
    public AgreeListener agreeListener;
    public DisagreeListener disagreeListener;

    public PrivacyDialog(Activity activity) {
        super(activity, R.style.custom_dialog_style);
        initView(activity);
    }

    public void initView(Activity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null);
        contentTv = dialogView.findViewById(R.id.content);
        String content = getContext().getString(R.string.privacy);
        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the spans
        // are drawn but do nothing.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // These are fixed character offsets into the privacy string, end exclusive: 48 to 54 spans
        // six characters and 55 to 62 spans seven. A changed or translated string needs new
        // offsets, and an end past the text length makes setSpan throw.
        sp.setSpan(new AgreementSpan(), 48, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new PolicySpan(), 55, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(sp);

        agreeTv = dialogView.findViewById(R.id.agree);
        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeListener != null) {
                    agreeListener.onAgree();
                }
            }
        });
        disagreeTv = dialogView.findViewById(R.id.disagree);
        disagreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disagreeListener != null) {
                    // A tap only calls the listener; the dialog stays up unless the listener
                    // dismisses it.
                    disagreeListener.cancel();
                }
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    public void setOnDisagreeListener(DisagreeListener listener) {
        this.disagreeListener = listener;
    }

    public void setOnAgreeListener(AgreeListener listener) {
        this.agreeListener = listener;
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    public interface DisagreeListener {
        void cancel();
    }

    public interface AgreeListener {
        void onAgree();
    }


    public class PolicySpan extends ClickableSpan {


        @Override
        public void onClick(View widget) {
            // Opens WebActivity from the dialog's context, passing the page address under the
            // extra key "url" and the title under "title".
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("url", "https://app.example/after-sale/#/treaty");
            intent.putExtra("title", getContext().getString(R.string.privacy_policy));
            getContext().startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the color is set and super is not called, so the link is drawn without the
            // underline the default ClickableSpan adds.
            ds.setColor(Color.parseColor("#4CA7FF"));
        }
    }

    public class AgreementSpan extends ClickableSpan {


        @Override
        public void onClick(View widget) {
            // Same as PolicySpan, but with the user agreement page and title.
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("url", "https://app.example/after-sale/#/wisdom-audio-agree");
            intent.putExtra("title", getContext().getString(R.string.user_agreement));
            getContext().startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // As in PolicySpan, no underline is drawn.
            ds.setColor(Color.parseColor("#4CA7FF"));
        }
    }
}
