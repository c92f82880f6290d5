/*
 * Lets a parent submit homework either as typed text or as a photo, choose the target device and
 * child, and upload it for recognition. onCreate reads the mode, builds the form and loads devices
 * and children through showBusy. The load callback stores both lists and updates the two target
 * rows' value text in place. buildContent rebuilds the whole body from inputMode, photoPath and
 * draftText, and it runs again on every mode switch and after a readable photo comes back.
 * doRecognize checks the input and calls upload, which turns the two indices into a device and an
 * optional child id before running HomeworkUploader.upload under showBusy.
 */
package com.talralix.parent.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.talralix.parent.ParentApp
import com.talralix.parent.R
import com.talralix.parent.core.AiChild
import com.talralix.parent.core.AiDevice
import com.talralix.parent.core.ApiOut
import app.actions.HomeworkPhotoCallback
import app.actions.HomeworkUploader
import app.actions.UiHelper
import app.actions.UiUtils
import androidx.activity.result.contract.ActivityResultContracts
import app.ui.UiCallback
import base.HostActivity
import kotlinx.coroutines.launch
import java.io.File

/**
 * 布置作业入口：
 *  - 打字布置：家长自己写作业原话。
 *  - 拍作业本：拍一张或从相册选。
 *
 * 孩子默认跟随设备当前使用者。
 */
internal class HomeworkNewActivity : HostActivity() {

    private lateinit var body: LinearLayout
    private var inputMode = 0  // 0=拍照，1=打字
    private var homeworkInput: EditText? = null
    private var devices: List<AiDevice> = emptyList()
    private var children: List<AiChild> = emptyList()
    private var deviceIndex = 0
    /**
     * This index is offset by one: 0 means follow the device, and n means children[n - 1].
     */
    private var childIndex = 0   // 0=跟随设备
    /**
     * These rows are kept so refreshTargetRows can change their value text without a rebuild; each
     * buildContent replaces them.
     */
    private var deviceRow: LinearLayout? = null
    private var childRow: LinearLayout? = null
    /**
     * This flag lets getDeviceLabel tell "still loading" apart from a loaded but empty device
     * list.
     */
    private var devicesLoaded = false
    /**
     * An empty string means no photo yet. It is set only after onActivityResult finds the file
     * readable, and it is cleared by a typed upload.
     */
    internal var photoPath: String = ""
    private var uploadButton: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any value other than 1 gets the photo title and the photo card.
        inputMode = intent?.getIntExtra("mode", 0) ?: 0
        val page = UiHelper.createPageLayout(this, if (inputMode == 1) "打字布置作业" else "拍作业本")
        body = page.root
        buildContent()
        UiUtils.showBusy(
            this, body, false, null, null,
            suspend { loadOptions(this@HomeworkNewActivity) } as Function1<*, *>,
            { data: Any? ->
                @Suppress("UNCHECKED_CAST")
                val options = data as Pair<List<AiDevice>, List<AiChild>>
                devices = options.first
                children = options.second
                // The flag is set before the refresh so the device row drops its loading label.
                devicesLoaded = true
                refreshTargetRows()
            },
            12,
        )
    }

    internal fun buildContent() {
        body.removeAllViews()
        val card = UiHelper.addSection(body, false)

        if (inputMode == 1) {
            homeworkInput = EditText(this).apply {
                hint = "把作业原话写进来，例如：\n数学：练习一 第 3、4 题\n语文：朗读《古诗三首》两遍"
                // The text box starts from draftText, which is only updated when recognition
                // is started from typing mode.
                setText(draftText)
                setTextColor(UiHelper.colorText)
                setHintTextColor(UiHelper.colorHint)
                textSize = 16f
                background = null
                inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
                gravity = android.view.Gravity.TOP
                setPadding(
                    UiHelper.dpToPx(context, 4), UiHelper.dpToPx(context, 14),
                    UiHelper.dpToPx(context, 4), UiHelper.dpToPx(context, 14),
                )
                minimumHeight = UiHelper.dpToPx(context, 108)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                )
            }
            card.addView(homeworkInput!!)
        } else {
            // 拍照模式：预览图，下面是重拍 / 相册两个按钮。
            val preview = ImageView(this).apply {
                adjustViewBounds = true
                maxHeight = UiHelper.dpToPx(context, 260)
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    UiHelper.dpToPx(context, 200),
                )
            }
            val photo = photoPath.takeIf { it.isNotEmpty() }?.let { File(it) }
            if (photo != null && photo.exists()) {
                // A bounds-only decode reads the image size without loading any pixels.
                val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(photo.absolutePath, opts)
                var sample = 1
                val options = BitmapFactory.Options().apply { inSampleSize = sample }
                // The sample size doubles while one more halving would still leave the width at
                // 720 or more. For a width of 3000 it goes 1 → 2 → 4 and stops there, because 3000
                // / 8 = 375; the preview is then decoded 750 pixels wide.
                while (opts.outWidth / (sample * 2) >= 720) sample *= 2
                options.inSampleSize = sample
                preview.setImageBitmap(BitmapFactory.decodeFile(photo.absolutePath, options))
            } else {
                // With no photo, the preview shows an empty placeholder in the page colour.
                preview.setImageDrawable(null)
                preview.setBackgroundColor(UiHelper.colorPage)
            }
            card.addView(preview)

            val buttonRow = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER
                setPadding(0, UiHelper.dpToPx(context, 10), 0, UiHelper.dpToPx(context, 10))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                )
            }
            buttonRow.addView(
                createOptionButton("重拍一张") {
                    // Asks for the CAMERA permission; the result reaches HomeworkPhotoCallback
                    // with kind 0.
                    cameraLauncher.launch(Manifest.permission.CAMERA)
                },
            )
            buttonRow.addView(
                createOptionButton("从相册选") {
                    // Opens the content picker, limited to image MIME types.
                    galleryLauncher.launch("image/*")
                },
            )
            card.addView(buttonRow)
        }

        if (inputMode == 0) {
            UiHelper.addSettingRow(card, "改成打字", "", true) {
                // Switching mode changes only inputMode and rebuilds the body; photoPath and
                // draftText are left as they are.
                inputMode = 1
                buildContent()
            }
        } else {
            UiHelper.addSettingRow(card, "改成拍照", "", true) {
                inputMode = 0
                buildContent()
            }
        }
        UiHelper.removeLastDivider(card)

        UiHelper.addHintText(body, "发给谁")
        val target = UiHelper.addSection(body, false)
        deviceRow = UiHelper.addSettingRow(
            target, "学习机",
            getDeviceLabel(), true,
        ) {
            // Tapping the row does nothing until a non-empty device list has loaded.
            if (devices.isNotEmpty()) {
                AlertDialog.Builder(this@HomeworkNewActivity)
                    .setItems(devices.map { "${it.name}（${it.device_sn}）" }.toTypedArray()) { _, which ->
                        deviceIndex = which
                        refreshTargetRows()
                    }
                    .show()
            }
        }
        childRow = UiHelper.addSettingRow(
            target, "孩子",
            getChildLabel(), true,
        ) {
            // The first entry stands for following the device, so the dialog position `which`
            // lines up with childIndex's offset of one.
            val names = listOf("跟随设备当前使用者") + children.map { it.nickname.orEmpty().ifEmpty { "未命名" } }
            AlertDialog.Builder(this@HomeworkNewActivity)
                .setItems(names.toTypedArray()) { _, which ->
                    childIndex = which
                    refreshTargetRows()
                }
                .show()
        }
        UiHelper.removeLastDivider(target)

        uploadButton = UiHelper.addButton(body, "上传并识别", true) { doRecognize() }
        val note = UiHelper.createLabel(
            this,
            "上传只是把作业交给识别，不会直接发到孩子屏幕上。\n下一条页面里可以改内容，你点「确认下发」之后学习机才会收到。",
            13f, UiHelper.colorHint,
        )
        note.setPadding(
            UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 10),
            UiHelper.dpToPx(this, 20), UiHelper.dpToPx(this, 24),
        )
        body.addView(note)
    }

    private fun getDeviceLabel(): String {
        return when {
            // Before the lists load, the label reads loading; afterwards an index with no device,
            // such as on an empty list, shows that no device is bound.
            !devicesLoaded -> "加载中…"
            else -> devices.getOrNull(deviceIndex)?.let { "${it.name}（${it.device_sn}）" }
                ?: "没绑定设备"
        }
    }

    private fun getChildLabel(): String {
        // For example, childIndex 2 shows children[1]'s nickname, and an empty nickname shows 未命名.
        // A null nickname or an index past the end falls back to the follow-device label.
        return if (childIndex == 0) "跟随设备当前使用者"
        else children.getOrNull(childIndex - 1)?.nickname?.ifEmpty { "未命名" }
            ?: "跟随设备当前使用者"
    }

    private fun refreshTargetRows() {
        setRowValue(deviceRow, getDeviceLabel())
        setRowValue(childRow, getChildLabel())
    }

    private fun setRowValue(row: LinearLayout?, value: String) {
        row ?: return
        // This relies on the setting row holding the label TextView first and the value TextView
        // second among its direct TextView children; with fewer than two, nothing changes.
        val textViews = (0 until row.childCount)
            .map { row.getChildAt(it) }
            .filterIsInstance<TextView>()
        textViews.getOrNull(1)?.text = value  // 0=名字,1=值
    }

    private fun createOptionButton(label: String, onClick: () -> Unit): TextView {
        val btn = TextView(this)
        btn.text = label
        btn.setTextColor(UiHelper.colorLink)
        btn.textSize = 16f
        btn.gravity = android.view.Gravity.CENTER
        btn.setPadding(
            UiHelper.dpToPx(btn.context, 18), UiHelper.dpToPx(btn.context, 10),
            UiHelper.dpToPx(btn.context, 18), UiHelper.dpToPx(btn.context, 10),
        )
        btn.isClickable = true
        btn.background = UiHelper.getSelectableBackground(btn.context)
        // A width of 0 with weight 1 splits the row evenly between the two buttons.
        btn.layoutParams = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f,
        )
        btn.setOnClickListener { onClick() }
        return btn
    }

    /**
     * Both launchers are registered as property initializers, during construction, because the
     * Activity Result API requires registration before the activity is started.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { HomeworkPhotoCallback(this, 0).onActivityResult(it) }

    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri -> uri?.let { HomeworkPhotoCallback(this@HomeworkNewActivity, 1).onActivityResult(it)
    } }

    private fun doRecognize() {
        if (inputMode == 1) {
            // The text is trimmed, so text made only of whitespace counts as empty.
            val text = homeworkInput?.text?.toString()?.trim().orEmpty()
            if (text.isEmpty()) {
                UiHelper.showToast(this, getString(R.string.homework_text_empty))
                return
            }
            // The text is kept in the companion's draftText so that later typing cards start from
            // it. photoPath is cleared so a typed upload leaves no stale photo behind.
            draftText = text
            photoPath = ""
            upload(
                this,
                mode = 1,
                text = text,
                imagePath = "",
                deviceIndex = deviceIndex,
                childIndex = childIndex,
            )
        } else {
            // isBlank also rejects a path made only of whitespace.
            if (photoPath.isBlank()) {
                UiHelper.showToast(this, getString(R.string.homework_label_taking))
                return
            }
            upload(
                this,
                mode = 0,
                text = "",
                imagePath = photoPath,
                deviceIndex = deviceIndex,
                childIndex = childIndex,
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 41：拍照页返回时的请求码。
        if (requestCode == 41 && resultCode == RESULT_OK && data != null) {
            val path = data.getStringExtra("photo_path")
            if (path != null) {
                // A bounds-only decode leaves outWidth non-positive when the file cannot be
                // decoded as an image.
                val isReadable: suspend () -> Boolean = {
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(path, bounds)
                    bounds.outWidth > 0
                }
                val file = File(path)
                // The readability check runs in lifecycleScope. On success the body is rebuilt so
                // the new preview appears; on failure the parent is asked to retake the photo.
                lifecycleScope.launch {
                    if (file.exists() && isReadable()) {
                        photoPath = path
                        buildContent()
                    } else {
                        UiHelper.showToast(this@HomeworkNewActivity, "这张图读不出来，重拍一张")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * This lives in the companion object, so it is shared by every instance of the activity
         * for the life of the process.
         */
        @JvmField var draftText: String = ""

        internal suspend fun loadOptions(activity: HomeworkNewActivity): ApiOut<Any?> {
            // Loading stops at the first Err. A success with null data becomes an empty list, so
            // the screen still loads and shows that no device is bound.
            val devOut = ParentApp.instance.aiApi.devices()
            if (devOut is ApiOut.Err) return devOut
            val childOut = ParentApp.instance.aiApi.children()
            if (childOut is ApiOut.Err) return childOut
            return ApiOut.Ok(
                (devOut.dataOrNull().orEmpty()) to (childOut.dataOrNull().orEmpty()),
            )
        }

        /**
         * Uploads the typed text (mode 1) or the photo file (mode 0) for the chosen device and
         * child; UiCallback kind 6 then opens the draft screen. Child index 0 (follow the device)
         * sends no child.
         */
        private fun upload(
            activity: HomeworkNewActivity, mode: Int, text: String, imagePath: String,
            deviceIndex: Int, childIndex: Int,
        ) {
            // If no device exists at this index, the user gets a toast and nothing is uploaded.
            val device = activity.devices.getOrNull(deviceIndex) ?: return UiHelper.showToast(activity, "没绑定设备")
            // With childIndex 0, getOrNull(-1) yields null. A missing child or a null member id
            // both become "".
            val childId = activity.children.getOrNull(childIndex - 1)?.child_member_id.orEmpty()
            // Mode 0 sends the photo file; any other mode sends no file, only the text.
            val photo = if (mode == 0) File(imagePath) else null
            val job: suspend () -> ApiOut<*> = { HomeworkUploader.upload(photo, device, childId, text) }
            UiUtils.showBusy(activity, activity.body, false, null, null, job as Function1<*, *>, UiCallback(activity, 6, device), 12)
        }
    }
}
