/*
 * Helpers for the update flow. One hands a downloaded APK to the system installer or to a custom
 * listener. The other computes a file's MD5 as lowercase hex. installApk builds a content Uri on
 * API 24 and later and a file Uri before that.
 */
package com.zalnenia.checkupdate.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.zalnenia.checkupdate.AppVmCrashReport;
import com.zalnenia.checkupdate.CheckUpdate;
import com.zalnenia.checkupdate.callback.CustomInstallListener;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class AppUtils {

    public static void installApk(final Context context, final File apk, CustomInstallListener customInstallListener) {
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uriForFile;
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority is the package name plus .ApkProvider, so a FileProvider with that
            // authority must be declared in the manifest or this call throws.
            uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".ApkProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uriForFile = Uri.fromFile(apk);
        }
        // A custom listener receives only the Uri, not this intent or its flags, and afterInstall
        // is not scheduled on this path.
        if (customInstallListener != null) {
            customInstallListener.install(context, uriForFile);
        } else {
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            final Handler handler = new Handler(Looper.getMainLooper());
            // The delayed callbacks below use the application context, not the caller's.
            final Context finalContext = context.getApplicationContext();
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                //安装失败，上报异常信息
                AppVmCrashReport.getInstance().reportException(new InstallException(e));
                // On a failed start the error is reported, and a toast naming the APK's folder
                // goes through the main-looper handler so it can be shown whatever thread called.
                final String fileDir = FileUtils.getFileDir(apk);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(finalContext, String.format("安装失败，请打开文件管理器至%s手动安装", fileDir), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                // Runs whether the start succeeded or threw: afterInstall is posted one second
                // later in both cases.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CheckUpdate.getInstance().afterInstall(finalContext);
                    }
                }, 1000);
            }

        }
    }


    public static String computeMd5(File file) {
        try (FileInputStream in = new FileInputStream(file); FileChannel ch = in.getChannel()) {
            char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            int maxSize = Integer.MAX_VALUE;
            long size = ch.size();
            // Files are mapped in chunks of at most Integer.MAX_VALUE bytes; e.g. 3,000,000,000
            // bytes gives n = 2, with chunks of 2,147,483,647 and 852,516,353 bytes, and an empty
            // file gives n = 0 and the MD5 of no input.
            int n = (int) Math.ceil(size / (double) maxSize);
            MappedByteBuffer[] mbbArr = new MappedByteBuffer[n];

            long currPos = 0;
            long tmpSize = maxSize;
            for (int i = 0; i < n; i++) {
                if ((size - currPos) < maxSize) {
                    tmpSize = size - currPos;
                }
                mbbArr[i] = ch.map(FileChannel.MapMode.READ_ONLY, currPos, tmpSize);
                currPos += tmpSize;
            }

            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            for (int i = 0; i < n; i++) {
                messagedigest.update(mbbArr[i]);
            }

            byte[] bytes = messagedigest.digest();
            int k = 0;
            StringBuffer buf = new StringBuffer(bytes.length * 2);

            for (byte byte0 : bytes) {// 移位 输出字符串
                k = byte0;
                // Masking after the shift undoes sign extension: byte 0xAB is k = -85, (k >> 4) &
                // 0xf = 10 gives 'a' and k & 0xf = 11 gives 'b'.
                char c1 = hexDigits[(k >> 4) & 0xf];
                char c0 = hexDigits[k & 0xf];
                buf.append(c1);
                buf.append(c0);
            }
            if (buf != null) {
                return buf.toString();
            }

        } catch (Exception exception) {
            // Any failure, e.g. a missing file, is printed and ends in the empty string below
            // rather than an exception.
            exception.printStackTrace();
        }
        return "";
    }


}
