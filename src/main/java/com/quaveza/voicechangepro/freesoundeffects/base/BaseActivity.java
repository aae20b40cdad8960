/*
 * Template for the app's activities. onCreate sets the layout, binds the annotated views, passes
 * the launch intent to handleIntent and then calls setUp, in that order, so setUp can use both the
 * bound views and the parsed extras. The class also wraps permission checks, a single blocking
 * progress dialog and error toasts, and it unbinds the views when the activity is destroyed.
 */
package com.quaveza.voicechangepro.freesoundeffects.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets the layout, binds the views, reads the intent and then calls setUp. Also offers
 * permission helpers, a loading indicator and error toasts.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder mUnbinder;
    private ProgressDialog mProgressDialog;

    protected abstract int getLayoutId();

    protected abstract void setUp();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because binding looks up views in it.
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
        handleIntent(getIntent());
        setUp();
    }

    /**
     * Hook for subclasses that read extras; runs before setUp.
     */
    protected void handleIntent(Intent intent) {
    }

    public boolean hasPermission(String permission) {
        // True only when the permission is granted at the moment of the call.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runtime permissions exist from API 23; below that they are granted at install.
     */
    public void requestPermissionsSafely(String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    public void showLoading() {
        // Any earlier dialog is dismissed first, so at most one is tracked.
        hideLoading();
        mProgressDialog = new ProgressDialog(this);
        // Neither back nor an outside touch closes it; only hideLoading does.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Dialog.dismiss posts to the dialog's thread, so this may be called from any thread.
     */
    public void hideLoading() {
        if (isShowLoading()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isShowLoading() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void onError(int resId) {
        // Resolves the string resource and shows it the same way as any other message.
        onError(getString(resId));
    }

    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }
}
