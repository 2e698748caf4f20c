/*
 * Offers an app update. When the update button is tapped and write permission is held, it
 * downloads the APK named in setApkPaths into cziAudio/apk on external storage. It installs the
 * file with ApkInstaller only if the copy finished and the package name matches the running app.
 * Progress from the ProgressListener given to the API service shows as a percentage on the button.
 * The screen is kept on from show until dismiss. setApkPaths must be called before the button is
 * tapped.
 */
package app.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garveria.audio.R;
import com.garveria.cziaudio.MyApplication;
import com.garveria.cziaudio.bean.Constant;

import app.api.ApiService;

import app.audio.util.ApkInstaller;
import app.audio.util.ToastUtils;
import app.net.progress.ProgressListener;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Locale;

public class UpdateDialog extends Dialog {

    public TextView updateTv,versionTv,messageTv;
    public ImageView cancelIv;
    public ApiService apiService;
    public Activity activity;
    public String remotePath,fileName;
    /**
     * The path is resolved when the dialog is created, and the button handler creates the folder
     * if it is missing.
     */
    public String apkDir = String.format(Locale.getDefault(), "%s/cziAudio/apk", Environment.getExternalStorageDirectory().getAbsolutePath());


    public UpdateDialog(Activity activity) {
        super(activity, R.style.custom_dialog_style);
        initView(activity);
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every way the dialog closes goes through here (cancel icon, download error, rejected
        // file), so the keep-screen-on flag added in show is always cleared.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    public void initView(Activity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
        versionTv = dialogView.findViewById(R.id.versionTv);
        messageTv = dialogView.findViewById(R.id.messageTv);
        updateTv = dialogView.findViewById(R.id.updateTv);
        cancelIv = dialogView.findViewById(R.id.cancelIv);
        final DecimalFormat percentFormat = new DecimalFormat("#%");
        apiService = MyApplication.createRetrofit(Constant.FILE_URL, new ProgressListener() {
            @Override
            public void onProgress(final long progress, final long maxLength, boolean done) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress arrives on the download thread, so the text is set through
                        // runOnUiThread; 512 of 2048 bytes gives 0.25, which "#%" formats as
                        // "25%".
                        updateTv.setText(getContext().getString(R.string.updating) + percentFormat.format((double) progress / maxLength));

                    }
                });
            }
        }).create(ApiService.class);

        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without write permission the tap only shows a toast and returns. If a rationale
                // is due, only a second toast follows; otherwise read and write permissions are
                // requested with request code 1, so the user must tap again after granting.
                if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showToast(activity, getContext().getString(R.string.allow_sd_card));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean flag = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (flag) {
                            ToastUtils.showToast(activity, activity.getString(R.string.allow_sd_card));
                        } else {
                            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    }
                    return;
                }
                // The button is disabled so a second tap cannot start another download, and
                // onComplete turns it back on.
                updateTv.setEnabled(false);
                cancelIv.setVisibility(View.INVISIBLE);
                File path = new File(apkDir);
                if (!path.exists()) {
                    path.mkdirs();
                }
                // fileName comes from setApkPaths; if it is null, this File constructor throws.
                File file = new File(apkDir, fileName);
                downloadApk(file,remotePath);
            }
        });
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(dialogView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(100, 0, 100, 0);
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setVersion(String version) {
        versionTv.setText(version);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    public void setApkPaths(String remotePath,String fileName) {
        this.remotePath=remotePath;
        this.fileName=fileName;
    }

    public final void downloadApk(final File file, String remote) {
        // The request path is "apk/" plus the remote name. Both subscribeOn and observeOn use io,
        // so onNext writes the file off the main thread and later UI changes are posted with
        // runOnUiThread. onSubscribe still runs on the thread that calls subscribe, here the click
        // handler.
        apiService.downloadFile("apk/" + remote).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<ResponseBody>() {
            // Starts true and is cleared only if copying the body throws; onComplete reads it to
            // decide whether to install.
            private boolean written = true;

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                updateTv.setText(getContext().getString(R.string.ready_to_download));
            }

            @Override
            public void onNext(ResponseBody body) {
                // The body is copied in 1 KB chunks into the file, overwriting any earlier file of
                // the same name; try-with-resources closes both streams even if a read fails.
                try (InputStream is = body.byteStream();
                     FileOutputStream fos = new FileOutputStream(file)) {
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    written = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // onError arrives on an io thread, so dismiss is posted to the UI thread.
                activity.runOnUiThread(UpdateDialog.this::dismiss);
            }

            @Override
            public void onComplete() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTv.setEnabled(true);
                    }
                });
                // Install only if the copy finished and the file parses as this app's package; a
                // truncated file fails to parse, so it is deleted and the dialog closes.
                if (!written || !isUpdateOfThisApp(file)) {
                    file.delete();
                    activity.runOnUiThread(UpdateDialog.this::dismiss);
                    return;
                }
                ApkInstaller.installApk(activity, file);
            }
        });
    }

    private boolean isUpdateOfThisApp(File file) {
        // Flags 0 ask for basic package info only, which is enough for packageName; the call
        // returns null for a file that is not a readable APK.
        PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        return info != null && activity.getPackageName().equals(info.packageName);
    }
}
