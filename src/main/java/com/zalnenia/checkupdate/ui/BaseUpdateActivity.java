package com.zalnenia.checkupdate.ui;

import android.app.Activity;

/**
 * The update screens, with hooks for the start and end of an install.
 */
public abstract class BaseUpdateActivity extends Activity {

    abstract void onInstallStart();

    abstract void onInstallEnd();
}
