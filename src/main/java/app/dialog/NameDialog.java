/*
 * Dialog for naming a file, with an edit field prefilled with the current time in the form
 * yyyyMMddHHmmss and buttons for audition, saving locally, uploading and closing. The local and
 * upload buttons pass the field's current text to their listeners. The close icon always dismisses
 * after its listener runs. setFileName splits a given name at its last dot, putting the stem in
 * the field and keeping the suffix for getSuffix. The other methods show or hide buttons and swap
 * the play button text between stop and audition.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveria.audio.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NameDialog extends Dialog {

    public Button audioBtn, localBtn, uploadBtn;
    public EditText nameEt;
    public Activity activity;
    public PlayListener playListener;
    public LocalListener localListener;
    public UploadListener uploadListener;
    public CloseListener closeListener;
    public ImageView closeIv;
    public View uploadView;
    public TextView titleTv;
    /**
     * Both fields start empty, and only setFileName changes them; setName does not.
     */
    public String fileName = "", suffix = "";

    public NameDialog(Activity activity) {
        super(activity, R.style.custom_dialog_style);
        initView(activity);
        // initView runs before the activity field is assigned, so it uses its parameter instead.
        this.activity = activity;

    }

    public void initView(Activity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_name, null);
        nameEt = dialogView.findViewById(R.id.name_et);
        titleTv = dialogView.findViewById(R.id.titleTv);
        localBtn = dialogView.findViewById(R.id.local);
        uploadBtn = dialogView.findViewById(R.id.upload);
        closeIv = dialogView.findViewById(R.id.closeIv);
        uploadView = dialogView.findViewById(R.id.uploadView);
        audioBtn = dialogView.findViewById(R.id.play);
        audioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playListener != null) {
                    playListener.onPlay();
                }
            }
        });
        localBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localListener != null) {
                    // The text is read at click time, so the listener gets the user's latest
                    // edits, untrimmed and possibly empty.
                    String name = nameEt.getText().toString();
                    localListener.onLocal(name);
                }
            }
        });
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadListener != null) {
                    String name = nameEt.getText().toString();
                    uploadListener.onUpload(name);
                }

            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
                // dismiss runs even when no close listener is set, and only after the listener
                // returns.
                dismiss();
            }
        });

        // The setCancelable(false) call at the end of initView is the one in effect, so the back
        // key does not close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The default name is 14 digits of local time (year, month, day, hour, minute, second),
        // and the cursor is placed after it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String formattedDate = sdf.format(date);
        nameEt.setText(formattedDate);
        nameEt.setSelection(formattedDate.length());
        setCancelable(false);
    }

    public String getFileName() {
        return fileName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void hideUploadButton() {
        uploadBtn.setVisibility(View.GONE);
        uploadView.setVisibility(View.GONE);
    }

    public void setLocalButtonText() {
        localBtn.setText(getContext().getString(R.string.sure));
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        int index = fileName.lastIndexOf(".");
        // For "clip.final.mp3" the last dot is at index 10, so the field shows "clip.final" and
        // suffix becomes ".mp3"; ".wav" leaves the field empty with suffix ".wav", and a name with
        // no dot keeps the whole text with an empty suffix.
        if (index > -1 && index < fileName.length()) {
            nameEt.setText(fileName.substring(0, index));
            nameEt.setSelection(nameEt.getText().length());
            this.suffix = fileName.substring(index);
        } else {
            nameEt.setText(fileName);
            nameEt.setSelection(nameEt.getText().length());
            this.suffix = "";
        }
    }

    public void setPlayingState(boolean isPlaying) {
        if (isPlaying) {
            audioBtn.setText(getContext().getString(R.string.stop));
        } else {
            audioBtn.setText(getContext().getString(R.string.audition));
        }
    }

    public void setName(String name) {
        nameEt.setText(name);
        // name must not be null, because its length places the cursor at the end.
        nameEt.setSelection(name.length());
    }

    public void showUploadButton() {
        uploadBtn.setVisibility(View.VISIBLE);
        uploadView.setVisibility(View.VISIBLE);
    }


    public void hidePlayButton() {
        audioBtn.setVisibility(View.GONE);
    }

    /**
     * Unlike showUploadButton, this hides the play button and shows uploadView but leaves the
     * upload button's visibility as it was.
     */
    public void showUploadView() {
        audioBtn.setVisibility(View.GONE);
        uploadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window is fixed at 300 by 160 dp, converted for the screen density, and the decor
        // padding is cleared after the dialog is shown.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getContext().getResources().getDisplayMetrics());
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getContext().getResources().getDisplayMetrics());
        layoutParams.width = width;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }
    public interface PlayListener {
        void onPlay();
    }

    public interface LocalListener {
        void onLocal(String name);
    }

    public interface UploadListener {
        void onUpload(String name);
    }

    public interface CloseListener {
        void onClose();
    }


    public void setOnCloseClickListener(CloseListener listener) {
        closeListener = listener;
    }

    /**
     * 设置播放按钮的点击监听
     */
    public void setPlayOnClickListener(PlayListener listener) {
        playListener = listener;
    }

    public void setOnLocalBtnClickListener(LocalListener listener) {
        localListener = listener;
    }

    public void setOnUploadClickListener(UploadListener listener) {
        uploadListener = listener;
    }

}
