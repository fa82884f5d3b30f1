/*
 * Offers and runs an app update based on the start data StartActivity stored. checkUpdate compares
 * the update's apkVersion with the installed versionCode and shows a dialog only when the update's
 * version is higher. The dialog's button either starts showDownloadDialog or first asks for
 * storage permission, whose result is handled outside this class. showDownloadDialog streams the
 * APK on a background thread into MyApplication.dir, posts progress to the main thread, then hands
 * the file to the package installer. The context must be an Activity for the permission request.
 */
package com.alrira.lswl.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import com.alrira.lswl.MyApplication;
import com.alrira.lswl.bean.UpdateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新: the update dialog, and the download of url into MyApplication.dir under fileName.
 */
public class UpdateManager {
    /**
     * url and fileName are fixed per instance, so every download overwrites the same file.
     */
    private final Context context;
    private final String url;
    private final String fileName;

    public UpdateManager(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    public void checkUpdate() {
        UpdateBean updateBean = Utils.getStartBean(context).updateBean;
        // Equal versions count as current: apkVersion 12 against an installed 12 returns here,
        // while 13 shows the dialog.
        if (updateBean.apkVersion <= getVersionCode()) {
            return;
        }
        // With forceUpdate, setCancelable(false) means Back and outside taps do nothing.
        AlertDialog.Builder builder = DialogUtils.getAlertDialog(context, true)
                .setTitle(updateBean.updateTitle)
                .setMessage(updateBean.updateDesc)
                .setCancelable(!updateBean.forceUpdate)
                .setPositiveButton("立即更新", (dialogInterface, i) -> {
                    // Without the permission, only the request with code 1 is sent, and the
                    // download waits for whatever handles that result.
                    if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        showDownloadDialog();
                    } else {
                        // MainActivity.onRequestPermissionsResult goes on from here.
                        ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                });
        // A forced update gets no later button, so the only way out is to update.
        if (!updateBean.forceUpdate) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning 0 means any positive apkVersion will offer the update.
            return 0;
        }
    }

    public void showDownloadDialog() {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user waits until the download succeeds or fails.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler(Looper.getMainLooper());
        // Built before the thread starts so that the failure path deletes this same file.
        File file = new File(MyApplication.dir, fileName);
        new Thread(() -> {
            // A fresh client with a blocking execute, which works here because this runs off the
            // main thread; try-with-resources closes the response on every path.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // This is -1 when the server sends no length, and then progress stays at 0.
                long total = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // done*100 is computed as a long, so large files do not overflow;
                        // 1,250,000 of 2,500,000 bytes, for example, gives 50. progress is a new
                        // local on each pass, as the lambda needs.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // One post per read chunk, so a large file queues many small updates.
                        handler.post(() -> progressDialog.setProgress(progress));
                    }
                }
                // Runs only after both streams have closed, so the installer sees the complete
                // file.
                handler.post(() -> {
                    progressDialog.dismiss();
                    install(file);
                });
            } catch (Exception e) {
                // Any failure, including an HTTP status, removes the partial file.
                file.delete();
                handler.post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed to start the installer from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the file:// link reach the installer.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        context.startActivity(intent);
    }
}
