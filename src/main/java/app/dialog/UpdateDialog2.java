/*
 * Offers a firmware download in a dialog. The caller sets the version, the message and the
 * download url and file name, and tapping the update text checks storage permission, creates a
 * firmware folder on external storage and streams the file into it. Progress comes from the
 * ProgressListener passed to the Retrofit service built in initView. Its byte counts become a
 * percentage on the UI thread and are also forwarded to the UpdateListener. When the copy
 * finishes, the listener gets the file on the UI thread. The screen is kept on from the tap until
 * dismiss clears that flag.
 */
package app.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garveria.audio.R;
import com.garveria.cziaudio.MyApplication;
import com.garveria.cziaudio.bean.Constant;

import app.api.ApiService;
import app.audio.util.ToastUtils;
import app.net.progress.ProgressListener;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Locale;

public class UpdateDialog2 extends Dialog {

    public TextView versionText;
    public TextView messageText;
    public TextView updateText;
    public ImageView cancelImage;

    /**
     * Optional, and both progress and completion check it for null before calling it.
     */
    public UpdateListener listener;
    /**
     * Assigned after initView returns, so it is null during initView. The callbacks built there
     * read it only later, when a download ends.
     */
    public Activity activity;

    public ApiService apiService;
    /**
     * url and fileName must be set through setDownloadInfo before the update text is tapped,
     * because the click handler builds the request and the target file from them.
     */
    public String url;
    public String fileName;


    /**
     * Computed once per dialog from the external storage root, giving <root>/cziAudio/firmware.
     * The folder is created on the first tapped download if it is missing.
     */
    public String firmwareDir = String.format(Locale.getDefault(), "%s/cziAudio/firmware", Environment.getExternalStorageDirectory().getAbsolutePath());

    public UpdateDialog2(Activity activity) {
        super(activity, R.style.custom_dialog_style);
        initView(activity);
        this.activity = activity;
    }

    public interface UpdateListener {

        void onProgress(double progress);

        void onComplete(File file);
    }


    @Override
    public void dismiss() {
        // Clears the keep-screen-on flag that the download click sets. This runs on every dismiss,
        // including the one after a failed download.
        super.dismiss();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void initView(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        versionText = view.findViewById(R.id.versionTv);
        messageText = view.findViewById(R.id.messageTv);
        updateText = view.findViewById(R.id.updateTv);

        cancelImage = view.findViewById(R.id.cancelIv);

        // Formats a fraction as a whole percentage, so 0.456 becomes 46%.
        final DecimalFormat percentFormat = new DecimalFormat("#%");
        // The progress callback runs on the thread that reads the body, so the UI work is posted
        // to the main thread. For example, 512000 of 1024000 bytes gives 0.5, which is passed to
        // the listener and shown as the downloading text followed by 50%.
        apiService = MyApplication.createRetrofit(Constant.FILE_URL, new ProgressListener() {
            @Override
            public void onProgress(final long bytesRead, final long contentLength, boolean done) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress((double) bytesRead / contentLength);
                        }
                        updateText.setText(getContext().getResources().getString(R.string.downloading) + percentFormat.format((double) bytesRead / contentLength));
                    }
                });

            }
        }).create(ApiService.class);

        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without write permission, a tap only shows a hint. On API 23 and later it also
                // requests both storage permissions with request code 1, unless the rationale flag
                // for read access is set. The user must tap again after granting.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showToast(context, getContext().getString(R.string.allow_sd_card));
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (shouldRequest) {
                            ToastUtils.showToast(context, context.getString(R.string.allow_sd_card));
                            return;
                        }
                        context.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                    return;
                }
                // Disabling the text and hiding the close icon stop a second download and closing
                // by the icon during the transfer. Back press still closes the dialog, since it
                // stays cancelable.
                updateText.setEnabled(false);
                cancelImage.setVisibility(View.INVISIBLE);
                File newFile = new File(firmwareDir);
                if (!newFile.exists()) {
                    newFile.mkdirs();
                }
                File downloadFile = new File(firmwareDir, fileName);
                download(downloadFile, url);
                // The screen stays on until dismiss clears this flag.
                context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Outside touches are ignored so that a stray tap cannot close the dialog, while back
        // still closes it.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(view, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    }




    /**
     * The request and the observer both run on the io scheduler, which keeps the file writing off
     * the main thread. For that reason every later view change is posted through runOnUiThread.
     */
    public final void download(final File file, final String url) {
        apiService.getFile(url).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<ResponseBody>() {
            // Holds an error from the copy in onNext so that onComplete can turn it into a
            // failure.
            private Exception failure;

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                // onSubscribe runs on the thread that called subscribe, which is the main thread
                // when the click handler starts the download, so the text is set directly.
                updateText.setText(getContext().getResources().getString(R.string.ready_to_download));
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // try-with-resources closes both streams even when the copy throws. The exception
                // is only recorded, so the stream still completes and onComplete decides the
                // outcome.
                try (InputStream inputStream = responseBody.byteStream();
                     FileOutputStream fos = new FileOutputStream(file)) {
                    // Copies in 1024-byte chunks until read returns -1 at the end of the body.
                    byte[] buf = new byte[1024];
                    int numRead;
                    while ((numRead = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, numRead);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    failure = e;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures and copy failures both end here: the dialog is dismissed on the
                // UI thread and the no-connection toast is shown whatever the cause.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        ToastUtils.showToast(activity, activity.getString(R.string.not_internet));
                    }
                });

            }

            @Override
            public void onComplete() {
                // A copy that failed is dropped and reported as the download's failure.
                if (failure != null) {
                    file.delete();
                    onError(failure);
                    return;
                }

                // Runs only after onNext has written and closed the file, so the listener receives
                // a complete file.
                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(file);
                        }
                    });
                }

                activity.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               updateText.setEnabled(false);
                           }
                       });


            }
        });


    }

    public void hideCancelImage() {
        cancelImage.setVisibility(View.INVISIBLE);
    }

    public void setDownloadInfo(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }


    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Also disables the text, so text set here turns it into a plain label.
     */
    public void setUpdateText(String text) {
        updateText.setEnabled(false);
        updateText.setText(text);
    }

    public void setVersion(String version) {
        versionText.setText(version);
    }


    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Converts the fixed 300 by 500 dp size to pixels for the current density, for example 600
        // by 1000 px at density 2.0.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getContext().getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getContext().getResources().getDisplayMetrics());
        params.height = height;
        params.width = width;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);


    }


}
