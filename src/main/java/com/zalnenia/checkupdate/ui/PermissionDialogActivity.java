/*
 * Screen that asks for storage write permission, reports the answer, then closes. onCreate either
 * reports success at once when the permission is already held or starts the system request.
 * onRequestPermissionsResult turns the user's choice into a result. Every result goes out twice:
 * as a broadcast with PERMISSION_ACTION and a "result" extra, and as an EventBus CommonEvent with
 * code 99. finish then closes the screen.
 */
package com.zalnenia.checkupdate.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.zalnenia.checkupdate.R;
import com.zalnenia.checkupdate.eventBus.CommonEvent;

import org.greenrobot.eventbus.EventBus;

public class PermissionDialogActivity extends BaseUpdateActivity {
    /**
     * Request code checked in onRequestPermissionsResult; results with any other code are ignored
     * and the screen stays open.
     */
    public static final int WRITE_PERMISSION_REQUEST = 0x123;
    public static final String PERMISSION_ACTION = "com.zalnenia.checkupdate.permission.action";

    /**
     * 返回权限处理结果
     *
     * @param isSuccess 是否同意了权限
     */
    private void sendPermissionResult(boolean isSuccess) {
        Intent intent = new Intent();
        intent.setAction(PERMISSION_ACTION);
        intent.putExtra("result", isSuccess);
        sendBroadcast(intent);
        CommonEvent<Boolean> commonEvent = new CommonEvent<>();
        commonEvent.setCode(99);
        // success is true even on refusal; the user's answer is only in data, so listeners must
        // read data, not success.
        commonEvent.setSuccess(true);
        commonEvent.setData(Boolean.valueOf(isSuccess));
        EventBus.getDefault().post(commonEvent);
        finish();
    }


    @Override
    void onInstallStart() {

    }

    @Override
    void onInstallEnd() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the permission is already granted no dialog is shown and the result is sent at
        // once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 判断用户是否曾拒绝过授予权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
            } else {
                // 申请权限。第二个参数是一个字符串数组，用来设置需要申请的权限；第三个参数是一个请求码，将用户处理时间返回给你的onRequestPermissionsResult()方法。
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST);
            }
        } else {
            //已经拥有权限--做你需要的操作
            sendPermissionResult(true);
        }

    }

    /**
     * 获取权限处理结果
     *
     * @param requestCode  systemcode
     * @param permissions  权限字符串数组
     * @param grantResults 权限允许结果，为0即为同意
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case WRITE_PERMISSION_REQUEST:
                // An empty grantResults, which Android delivers when the request is cancelled,
                // counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1

                    sendPermissionResult(true);
                } else {
                    // The toast is shown before finish, using the app's own deny message.
                    Toast.makeText(this, getString(R.string.checkupdate_write_permission_deny), Toast.LENGTH_LONG).show();
                    sendPermissionResult(false);

                }
                break;
            default:
                break;
        }
    }
}
