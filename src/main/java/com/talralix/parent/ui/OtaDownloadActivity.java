/*
 * Shows the progress of an update download and starts that download itself. onCreate builds a
 * column with a horizontal progress bar, three text lines, a hidden status line and three buttons,
 * and stores each in a field. It then reads the launching intent: an install intent installs and
 * closes, an empty url shows a toast and closes, and any other intent starts two coroutines. One
 * runs the download on the OtaService scope; the other watches it from this screen's lifecycle
 * scope.
 */
package com.talralix.parent.ui;

import app.actions.OtaDownloadClickListener;
import app.actions.OtaFallbackDownloadTask;
import app.actions.OtaDownloadObserver;
import app.actions.ViewClickHandler;
import app.actions.UiHelper;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import com.talralix.parent.ota.OtaNotificationHelper;
import com.talralix.parent.ota.OtaService;

import base.HostActivity;

public final class OtaDownloadActivity extends HostActivity {
    /**
     * A new instance is created in each onCreate, so a recreated screen works with a different
     * OtaService object than the one before it.
     */
    public OtaService service;

    public ProgressBar progressBar;
    public TextView tvProgress;
    /**
     * tvSpeed is bound to the line that starts as "0 B / 0 B", and tvEta to the initially empty
     * line below it.
     */
    public TextView tvSpeed;
    public TextView tvEta;
    public TextView tvStatus;
    public TextView btnBackground;
    public TextView btnInstall;
    public TextView btnRetry;

    /**
     * Scales by powers of 1024 and picks the unit by range: below 1024 the count stays in whole
     * bytes, KB and MB get one decimal, and GB gets two. Zero and negative counts both give "0 B".
     * For example, 1023 gives "1023 B", 1536 gives "1.5 KB" and 5,242,880 gives "5.0 MB".
     * String.format uses the default locale, so the decimal mark follows the device.
     */
    public static String formatSize(long bytes) {
        if (bytes <= 0) return "0 B";
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format("%.1f", bytes / 1024.0) + " KB";
        // Exactly 1,073,741,824 bytes fails this test and is printed as "1.00 GB".
        if (bytes < 1024L * 1024 * 1024) return String.format("%.1f", bytes / (1024.0 * 1024)) + " MB";
        return String.format("%.2f", bytes / (1024.0 * 1024 * 1024)) + " GB";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        service = new OtaService(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(UiHelper.colorPage);
        layout.setPadding(
                UiHelper.dpToPx(this, 24),
                UiHelper.dpToPx(this, 48),
                UiHelper.dpToPx(this, 24),
                UiHelper.dpToPx(this, 24));

        TextView title = new TextView(this);
        title.setText("正在下载更新");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(UiHelper.colorText);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, UiHelper.dpToPx(this, 24), 0, UiHelper.dpToPx(this, 32));
        layout.addView(title);

        ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The bar runs from 0 to 100, the same scale as the "0%" text beneath it, and it starts
        // empty.
        bar.setMax(100);
        bar.setProgress(0);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UiHelper.dpToPx(this, 8));
        bar.setLayoutParams(barParams);
        progressBar = bar;
        layout.addView(bar);

        TextView percent = new TextView(this);
        percent.setText("0%");
        percent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        percent.setTextColor(UiHelper.colorText);
        percent.setGravity(Gravity.CENTER);
        percent.setPadding(0, UiHelper.dpToPx(this, 12), 0, UiHelper.dpToPx(this, 8));
        tvProgress = percent;
        layout.addView(percent);

        TextView size = new TextView(this);
        size.setText("0 B / 0 B");
        size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        size.setTextColor(UiHelper.colorHint);
        size.setGravity(Gravity.CENTER);
        size.setPadding(0, 0, 0, UiHelper.dpToPx(this, 4));
        tvSpeed = size;
        layout.addView(size);

        TextView speedLine = new TextView(this);
        speedLine.setText("");
        speedLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        speedLine.setTextColor(UiHelper.colorHint);
        speedLine.setGravity(Gravity.CENTER);
        speedLine.setPadding(0, 0, 0, UiHelper.dpToPx(this, 24));
        tvEta = speedLine;
        layout.addView(speedLine);

        TextView statusLine = new TextView(this);
        statusLine.setText("");
        statusLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        statusLine.setTextColor(UiHelper.colorGreen);
        statusLine.setGravity(Gravity.CENTER);
        statusLine.setPadding(0, 0, 0, UiHelper.dpToPx(this, 24));
        // The status line and the install and retry buttons start as GONE, so they take no space
        // until made visible. The background button is the only action shown at first.
        statusLine.setVisibility(View.GONE);
        tvStatus = statusLine;
        layout.addView(statusLine);

        TextView bgBtn = new TextView(this);
        bgBtn.setText("后台下载");
        bgBtn.setGravity(Gravity.CENTER);
        bgBtn.setTextColor(UiHelper.colorText);
        bgBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        bgBtn.setBackground(UiHelper.createBorderDrawable(this));
        bgBtn.setPadding(0, UiHelper.dpToPx(this, 12), 0, UiHelper.dpToPx(this, 12));
        LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bgParams.setMargins(0, UiHelper.dpToPx(this, 8), 0, 0);
        bgBtn.setLayoutParams(bgParams);
        bgBtn.setClickable(true);
        bgBtn.setOnClickListener(new ViewClickHandler(this, this, 1));
        btnBackground = bgBtn;
        layout.addView(bgBtn);

        TextView installBtn = new TextView(this);
        installBtn.setText("安装");
        installBtn.setGravity(Gravity.CENTER);
        installBtn.setTextColor(0xFFFFFFFF);
        installBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        installBtn.setBackground(new ColorDrawable(UiHelper.colorGreen));
        installBtn.setPadding(0, UiHelper.dpToPx(this, 14), 0, UiHelper.dpToPx(this, 14));
        LinearLayout.LayoutParams installParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        installParams.setMargins(0, UiHelper.dpToPx(this, 16), 0, 0);
        installBtn.setLayoutParams(installParams);
        installBtn.setClickable(true);
        // Install and retry share OtaDownloadClickListener and are told apart by the codes they
        // are built with, 0 for install and 1 for retry.
        installBtn.setOnClickListener(new OtaDownloadClickListener(this, 0));
        installBtn.setVisibility(View.GONE);
        btnInstall = installBtn;
        layout.addView(installBtn);

        TextView retryBtn = new TextView(this);
        retryBtn.setText("重试");
        retryBtn.setGravity(Gravity.CENTER);
        retryBtn.setTextColor(UiHelper.colorRed);
        retryBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        retryBtn.setBackground(UiHelper.createBorderDrawable(this));
        retryBtn.setPadding(0, UiHelper.dpToPx(this, 12), 0, UiHelper.dpToPx(this, 12));
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        retryParams.setMargins(0, UiHelper.dpToPx(this, 16), 0, 0);
        retryBtn.setLayoutParams(retryParams);
        retryBtn.setClickable(true);
        retryBtn.setOnClickListener(new OtaDownloadClickListener(this, 1));
        retryBtn.setVisibility(View.GONE);
        retryBtn.setTag("retry");
        btnRetry = retryBtn;
        layout.addView(retryBtn);

        setContentView(layout);

        Intent launchIntent = getIntent();
        String url = launchIntent.getStringExtra("url");
        // A missing url extra becomes the empty string, so the later check treats an absent url
        // and an empty one the same way.
        if (url == null) url = "";
        // The version goes to service before the url check, so it is set even when the screen
        // then closes.
        service.setPendingReportVersion(getIntent().getStringExtra("version"));
        // The completion notification's 点击安装 opens this screen to install, not to download.
        if (OtaNotificationHelper.ACTION_INSTALL.equals(launchIntent.getAction())) {
            // This branch comes before the url check, so an install intent installs even when it
            // carries no url. The screen closes right after installApk, without showing the
            // progress views.
            service.installApk();
            finish();
            return;
        }

        // Reached only for an intent that is not an install; with no url it shows 下载地址无效 and
        // closes before either coroutine starts.
        if (url.length() == 0) {
            UiHelper.showToast(this, "下载地址无效");
            finish();
            return;
        }

        // The download runs on the service's scope, so it goes on after 后台下载 closes the screen;
        // the observer runs on the activity's lifecycle scope. Both receive this activity, which is
        // why the views and service are stored in fields before this point.
        BuildersKt.launch(service.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OtaFallbackDownloadTask(this, url, null));
        // Both coroutines use CoroutineStart.DEFAULT, so they are scheduled at once on their
        // scope. The lifecycle scope is cancelled when the activity is destroyed, and the observer
        // stops then.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OtaDownloadObserver(this, null));
    }
}
