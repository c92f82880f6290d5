/*
 * Shows the progress page for one homework. onCreate reads the homework id and device serial from
 * the intent, turning missing values into empty strings, and shows only an error label when the id
 * is empty. Otherwise loadProgress fills body through UiUtils.showBusy, using a TaskListLoader and
 * a RenderFunction.
 */
package com.talralix.parent.ui;

import app.schema.RenderFunction;

import app.actions.TaskListLoader;
import app.actions.UiUtils;
import app.actions.UiHelper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.HostActivity;

public final class HomeworkTasksActivity extends HostActivity {
    public String homeworkId = "";
    public LinearLayout body;
    public String deviceSn = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String id = intent != null ? intent.getStringExtra("homework_id") : null;
        if (id == null) id = "";
        homeworkId = id;
        Intent intent2 = getIntent();
        String serial = intent2 != null ? intent2.getStringExtra("device_sn") : null;
        if (serial == null) serial = "";
        deviceSn = serial;
        UiHelper.LayoutHolder page = UiHelper.createPageLayout(this, "作业进度", 28);
        body = page.body;
        // An empty id stops here, so loadProgress never runs without one.
        if (homeworkId.length() == 0) {
            TextView label = UiHelper.createLabel(this, "作业编号丢了，请退回列表再进一次",
                15.0f, UiHelper.colorRed, 48);
            label.setPadding(UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 30), UiHelper.dpToPx(this, 20), 0);
            body.addView(label);
            return;
        }
        loadProgress();
    }

    // 在 body 里加载任务列表，加载完成后交给渲染回调
    public final void loadProgress() {
        // body must already be assigned; both the loader and the render callback receive this
        // activity.
        UiUtils.showBusy(this, body, false, null, null, new TaskListLoader(this, null),
            new RenderFunction(3, this), 14);
    }

}
