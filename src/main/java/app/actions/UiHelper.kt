/*
 * Builds every view the screens use and holds the shared palette. Page builders return a
 * LayoutHolder whose column the caller fills with cards, captions, setting rows and buttons. Each
 * setting row adds a tagged divider after itself, and removeLastDivider and its aliases strip the
 * trailing one once a card or list is complete. Dialog helpers wrap AlertDialog and hand the
 * user's choice or text to a callback. All sizes pass through dpToPx, so dimensions scale with
 * screen density.
 */
package app.actions

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/**
 * The app's view kit: colours, dp conversion, pages, white section cards on a light grey page,
 * setting rows, buttons, toasts and dialogs. Every screen is built in code from these pieces.
 *
 * A trailing `mask` parameter is the default-argument bit mask that the Java callers still pass;
 * it is accepted and ignored. Arguments the callers left to their defaults arrive as 0 or null, so
 * a colour of 0 means the default colour and a length of 0 means no limit. Callbacks may return
 * anything: the app's action classes implement `(…) -> Any`, and the result is dropped.
 */
object UiHelper {
    /**
     * Colours are ARGB with full alpha, and toInt turns the unsigned hex Long into the signed Int
     * Android expects.
     */
    @JvmField val colorText = 0xFF222222.toInt()
    @JvmField val colorHint = 0xFF8A8A8A.toInt()
    @JvmField val colorLink = 0xFF1E6FD9.toInt()
    @JvmField val colorRed = 0xFFE0433B.toInt()
    @JvmField val colorGreen = 0xFF2E9E5B.toInt()
    @JvmField val colorWhite = Color.WHITE
    @JvmField val colorPage = 0xFFF2F3F5.toInt()
    @JvmField val colorIcon = 0xFFB4B4B4.toInt()
    @JvmField val colorDivider = 0xFFE5E5E5.toInt()
    /**
     * The upper-case names hold the same values as the lower-case ones.
     */
    @JvmField val COLOR_PRIMARY = colorLink
    @JvmField val COLOR_DANGER = colorRed
    @JvmField val COLOR_MUTED = colorHint

    /** Marks the dividers that [removeLastDivider] may take away. */
    private const val DIVIDER = "divider"

    /**
     * What the page builders return. [view] is the page root (the content view); the content
     * column is reachable under every name the callers use: [body], [content], [contentView]
     * and [root]. [titleView] is the header title, null on a blank page.
     */
    class LayoutHolder(@JvmField val view: View, @JvmField val body: LinearLayout, @JvmField val titleView: TextView?) {
        /**
         * All three are the same object as body; they add no views.
         */
        @JvmField val content: LinearLayout = body
        @JvmField val contentView: LinearLayout = body
        @JvmField val root: LinearLayout = body
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 12dp at density 2.625
     * gives 31.5 + 0.5 = 32.0, so 32px, and 0.5dp at density 1 gives 1px.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Number): Int =
        (dp.toFloat() * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun statusBarHeight(context: Context): Int {
        // This reads the platform's own dimen by name. getIdentifier returns 0 when the resource
        // is absent, and the height is then taken as 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Every label starts with 16dp side and 12dp vertical padding and 1.2 line spacing.
     * addHintText and addSettingRow reset the padding afterwards. The sp value goes to the
     * sp-based textSize setter.
     */
    @JvmStatic
    fun createLabel(context: Context, text: CharSequence?, sp: Float, color: Int, mask: Int = 0): TextView =
        TextView(context).apply {
            setText(text)
            textSize = sp
            setTextColor(color)
            setLineSpacing(0f, 1.2f)
            setPadding(dpToPx(context, 16), dpToPx(context, 12), dpToPx(context, 16), dpToPx(context, 12))
        }

    @JvmStatic
    fun makeText(context: Context, text: CharSequence?, sp: Float, color: Int, mask: Int = 0): TextView =
        createLabel(context, text, sp, color)

    /** A white card. With [gap] it keeps 12dp from what is above; without, it follows a hint text. */
    @JvmStatic
    fun addSection(parent: LinearLayout, gap: Boolean): LinearLayout {
        val c = parent.context
        val section = LinearLayout(c)
        section.orientation = LinearLayout.VERTICAL
        // A stroke of 0 means the card has no border.
        section.background = rounded(c, colorWhite, 0)
        val lp = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Only the top margin depends on gap, and there is no bottom margin. The last card
        // therefore rests on the column's 24dp bottom padding.
        lp.setMargins(dpToPx(c, 12), if (gap) dpToPx(c, 12) else 0, dpToPx(c, 12), 0)
        section.layoutParams = lp
        parent.addView(section)
        return section
    }

    /** A card with a gap above; a danger card stands further apart from the rest. */
    @JvmStatic
    fun addCard(parent: LinearLayout, danger: Boolean): LinearLayout {
        val card = addSection(parent, true)
        // This mutates the params addSection attached, replacing its 12dp top margin with 28dp.
        if (danger) (card.layoutParams as LinearLayout.LayoutParams).topMargin = dpToPx(parent.context, 28)
        return card
    }

    /** A small grey caption above a section. */
    @JvmStatic
    fun addHintText(parent: LinearLayout, text: CharSequence?) {
        val c = parent.context
        val label = createLabel(c, text, 13f, colorHint)
        // The 28dp side padding equals a card's 12dp margin plus a row's 16dp padding, so the
        // caption lines up with row text inside cards.
        label.setPadding(dpToPx(c, 28), dpToPx(c, 18), dpToPx(c, 28), dpToPx(c, 6))
        parent.addView(label)
    }

    @JvmStatic
    fun addButton(parent: LinearLayout, text: CharSequence?, primary: Boolean, onClick: () -> Any?): TextView {
        val c = parent.context
        val button = TextView(c)
        button.text = text
        button.textSize = 16f
        button.gravity = Gravity.CENTER
        // A primary button is blue with white text; a secondary one is white with a grey border
        // and blue text.
        button.setTextColor(if (primary) colorWhite else colorLink)
        button.background = if (primary) rounded(c, COLOR_PRIMARY, 0) else createBorderDrawable(c)
        val lp = LinearLayout.LayoutParams(MATCH_PARENT, dpToPx(c, 46))
        lp.setMargins(dpToPx(c, 12), dpToPx(c, 12), dpToPx(c, 12), 0)
        button.layoutParams = lp
        // The result of onClick is dropped.
        button.setOnClickListener { onClick() }
        parent.addView(button)
        return button
    }

    /**
     * The one setting row: title on the left, value on the right in [valueColor] (0 = grey), a
     * ">" when [chevron], and a tap that runs [onClick]. A row without a value shows its title in
     * [valueColor] instead (red for "解散家庭", blue for "清除截止时间"). The row's TextViews are
     * title, value, chevron in that order; HomeworkNewActivity.setRowValue relies on it. A
     * divider follows every row; [removeLastDivider] drops the one under the last row.
     */
    @JvmStatic
    fun addSettingRow(
        parent: LinearLayout, title: CharSequence?, value: CharSequence?, chevron: Boolean,
        valueColor: Int = 0, onClick: (() -> Any?)? = null,
    ): LinearLayout {
        val c = parent.context
        val row = LinearLayout(c)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.minimumHeight = dpToPx(c, 52)
        row.setPadding(dpToPx(c, 16), dpToPx(c, 12), dpToPx(c, 16), dpToPx(c, 12))
        // A row with no value but an explicit colour paints its title in that colour; the empty
        // value view is still added, so the three-TextView order holds.
        val plain = value.isNullOrEmpty() && valueColor != 0
        val titleView = createLabel(c, title, 16f, if (plain) valueColor else colorText)
        titleView.setPadding(0, 0, dpToPx(c, 12), 0)
        // Width 0 with weight 1 lets the title take whatever width the value and chevron leave.
        titleView.layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
        row.addView(titleView)
        val valueView = createLabel(c, value, 15f, if (valueColor == 0) colorHint else valueColor)
        valueView.setPadding(0, 0, 0, 0)
        valueView.gravity = Gravity.END
        // The value is capped at three fifths of the screen width, for example 648px on a 1080px
        // screen. A longer value wraps instead of pushing the title away.
        valueView.maxWidth = c.resources.displayMetrics.widthPixels * 3 / 5
        row.addView(valueView)
        if (chevron) {
            val arrow = createLabel(c, "›", 20f, colorIcon)
            arrow.setPadding(dpToPx(c, 8), 0, 0, 0)
            row.addView(arrow)
        }
        // Rows without onClick get no ripple and stay unclickable.
        if (onClick != null) {
            row.isClickable = true
            row.background = getSelectableBackground(c)
            row.setOnClickListener { onClick() }
        }
        parent.addView(row)
        // The divider follows the row in the same parent. A card of n rows therefore holds 2n
        // children until removeLastDivider drops the final divider.
        addDivider(parent)
        return row
    }

    @JvmStatic
    fun addSettingRow(
        parent: LinearLayout, title: CharSequence?, value: CharSequence?, chevron: Boolean,
        valueColor: Int, onClick: (() -> Any?)?, mask: Int,
    ): LinearLayout = addSettingRow(parent, title, value, chevron, valueColor, onClick)

    /**
     * This and the next three functions are other names for addSettingRow and build exactly the
     * same row.
     */
    @JvmStatic
    fun addSettingRowWithDefaults(
        parent: LinearLayout, title: CharSequence?, value: CharSequence?, chevron: Boolean,
        valueColor: Int, onClick: (() -> Any?)?, mask: Int = 0,
    ): LinearLayout = addSettingRow(parent, title, value, chevron, valueColor, onClick)

    @JvmStatic
    fun addValueRow(
        parent: LinearLayout, title: CharSequence?, value: CharSequence?, chevron: Boolean,
        valueColor: Int, onClick: (() -> Any?)?, mask: Int = 0,
    ): LinearLayout = addSettingRow(parent, title, value, chevron, valueColor, onClick)

    @JvmStatic
    fun addTextRow(
        parent: LinearLayout, title: CharSequence?, value: CharSequence?, chevron: Boolean,
        valueColor: Int, onClick: (() -> Any?)?,
    ): LinearLayout = addSettingRow(parent, title, value, chevron, valueColor, onClick)

    @JvmStatic
    fun addActionRow(
        parent: LinearLayout, title: CharSequence?, value: CharSequence?, chevron: Boolean,
        valueColor: Int, onClick: (() -> Any?)?,
    ): LinearLayout = addSettingRow(parent, title, value, chevron, valueColor, onClick)

    /** A hairline under a row, indented like the row text. */
    @JvmStatic
    fun addDivider(parent: LinearLayout) {
        val c = parent.context
        val line = View(c)
        line.tag = DIVIDER
        line.setBackgroundColor(colorDivider)
        // Half a dp, but at least one pixel. At density 3 it becomes 2px (1.5 + 0.5 = 2.0), and at
        // density 0.75 it rounds to 0, so maxOf raises it to 1.
        val lp = LinearLayout.LayoutParams(MATCH_PARENT, maxOf(1, dpToPx(c, 0.5f)))
        // The 16dp start margin matches the row's 16dp left padding, so the line begins under the
        // title text.
        lp.marginStart = dpToPx(c, 16)
        line.layoutParams = lp
        parent.addView(line)
    }

    /** Drops the divider under the last row, if the last child is one. */
    @JvmStatic
    fun removeLastDivider(parent: LinearLayout) {
        val last = parent.childCount - 1
        // Only a view tagged DIVIDER is removed. A second call, or a row or button in last place,
        // leaves the parent as it is, and an empty parent gives last = -1.
        if (last >= 0 && parent.getChildAt(last).tag == DIVIDER) parent.removeViewAt(last)
    }

    @JvmStatic
    fun closeCard(card: LinearLayout) = removeLastDivider(card)

    /** Ends a list that was filled row by row; the empty and the filled path both call it. */
    @JvmStatic
    fun addFooter(container: LinearLayout) = removeLastDivider(container)

    @JvmStatic
    fun createSpinner(context: Context): ProgressBar {
        // The caller adds the spinner to a parent; its LinearLayout params, with centring and 16dp
        // above and below, take effect only under a LinearLayout.
        val spinner = ProgressBar(context)
        val lp = LinearLayout.LayoutParams(dpToPx(context, 32), dpToPx(context, 32))
        lp.gravity = Gravity.CENTER_HORIZONTAL
        lp.setMargins(0, dpToPx(context, 16), 0, dpToPx(context, 16))
        spinner.layoutParams = lp
        return spinner
    }

    /** ?attr/selectableItemBackground: the touch ripple of clickable rows. */
    @JvmStatic
    fun getSelectableBackground(context: Context): Drawable? {
        val tv = TypedValue()
        // With resolveRefs true, the attribute resolves to a drawable resource id. A theme without
        // it leaves the id at 0, and the view then gets no background.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, tv, true)
        return if (tv.resourceId != 0) ContextCompat.getDrawable(context, tv.resourceId) else null
    }

    /** White, rounded, with a grey 1dp border: the secondary button. */
    @JvmStatic
    fun createBorderDrawable(context: Context): Drawable = rounded(context, colorWhite, colorDivider)

    /**
     * Every shape gets an 8dp corner radius. A stroke of 0 skips the border, which is why cards
     * and primary buttons have none.
     */
    private fun rounded(context: Context, fill: Int, stroke: Int) = GradientDrawable().apply {
        setColor(fill)
        cornerRadius = dpToPx(context, 8).toFloat()
        if (stroke != 0) setStroke(dpToPx(context, 1), stroke)
    }

    @JvmStatic
    fun showToast(context: Context, message: CharSequence?) {
        // A null message shows an empty toast instead of failing.
        Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showAlert(context: Context, title: CharSequence?, message: CharSequence?) {
        // The OK button has no listener and only closes the dialog.
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).show()
    }

    /** Asks before [onOk] runs; a [danger] action gets a red button. */
    @JvmStatic
    fun showConfirmDialog(
        context: Context, title: CharSequence?, message: CharSequence?, okText: CharSequence?,
        danger: Boolean, onOk: () -> Any?,
    ) {
        val dialog = AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(okText ?: "确定") { _, _ -> onOk() }
            .setNegativeButton("取消", null).show()
        // getButton returns the button only after show, so the colour is set here. The ?. skips
        // colouring if no button comes back.
        if (danger) dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(colorRed)
    }

    /** One line of text; [onOk] gets it trimmed. A [maxLength] of 0 means no limit. */
    @JvmStatic
    fun showInputDialog(
        context: Context, title: CharSequence?, hint: CharSequence?, initial: String?,
        maxLength: Int, onOk: (String) -> Any?, mask: Int = 0,
    ) {
        val input = EditText(context)
        input.hint = hint
        input.isSingleLine = true
        // With maxLength 10, the field stops taking characters after 10.
        if (maxLength > 0) input.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        input.setText(initial.orEmpty())
        // This puts the cursor after the initial text.
        input.setSelection(input.text.length)
        val frame = FrameLayout(context)
        frame.setPadding(dpToPx(context, 20), dpToPx(context, 8), dpToPx(context, 20), 0)
        frame.addView(input)
        // onOk runs only on the positive button and gets the trimmed text: "  42 " arrives as
        // "42", and whitespace alone arrives as an empty string.
        val dialog = AlertDialog.Builder(context).setTitle(title).setView(frame)
            .setPositiveButton("确定") { _, _ -> onOk(input.text.toString().trim()) }
            .setNegativeButton("取消", null).create()
        // The dialog is created before show so its window can be told to open the keyboard
        // together with it.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    /** A single-choice list; [checked] -1 marks nothing. [onPick] gets the tapped index. */
    @JvmStatic
    fun showChoiceDialog(context: Context, title: CharSequence?, items: List<*>, checked: Int, onPick: (Int) -> Any?) {
        // Items become labels through toString, so any objects can be passed.
        val labels = items.map { it.toString() }.toTypedArray<CharSequence>()
        // A tap dismisses the dialog first and then calls onPick; there is no OK button.
        AlertDialog.Builder(context).setTitle(title)
            .setSingleChoiceItems(labels, checked) { d, which -> d.dismiss(); onPick(which) }
            .setNegativeButton("取消", null).show()
    }

    /**
     * A page without header: a ScrollView over a padded column on [background]. Returns
     * (view = the ScrollView, body = the column) and leaves setContentView to the caller.
     */
    @JvmStatic
    fun createBlankPage(activity: Activity, background: Int): LayoutHolder {
        val body = column(activity)
        val scroll = ScrollView(activity)
        // fillViewport stretches a short column to the ScrollView's full height.
        scroll.isFillViewport = true
        scroll.setBackgroundColor(background)
        scroll.addView(body)
        return LayoutHolder(scroll, body, null)
    }

    /** Lays [activity] out under a transparent status bar; its top bar pads itself by [statusBarHeight]. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun drawUnderStatusBar(activity: Activity) {
        // LAYOUT_FULLSCREEN draws content under the status bar, LAYOUT_STABLE keeps the insets
        // steady, and LIGHT_STATUS_BAR asks for dark status icons on the light header.
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Sets the activity's content to a page: a white header under the (transparent) status bar
     * with a back button that finishes the activity and the title, a 1dp line, and a scrolling
     * column on the grey page. UiCallback sizes the image viewer on exactly these heights. The
     * page keeps the keyboard's height free at its bottom.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun createPageLayout(activity: Activity, title: CharSequence?, mask: Int = 0): LayoutHolder {
        drawUnderStatusBar(activity)
        val page = LinearLayout(activity)
        page.orientation = LinearLayout.VERTICAL
        page.setBackgroundColor(colorPage)
        // The bottom padding tracks the system window's bottom inset. The listener passes the
        // insets on unconsumed.
        page.setOnApplyWindowInsetsListener { v, insets -> v.setPadding(0, 0, 0, insets.systemWindowInsetBottom); insets }
        val bar = LinearLayout(activity)
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setBackgroundColor(colorWhite)
        // The top padding equals the status bar height, because drawUnderStatusBar lets the window
        // draw under it.
        bar.setPadding(0, statusBarHeight(activity), 0, 0)
        val back = createLabel(activity, "‹", 28f, colorText)
        back.gravity = Gravity.CENTER
        back.setPadding(0, 0, 0, dpToPx(activity, 4))
        back.contentDescription = "返回"
        back.background = getSelectableBackground(activity)
        back.setOnClickListener(ClickRouter(3, activity))
        // The back button is a 48dp square touch target.
        bar.addView(back, LinearLayout.LayoutParams(dpToPx(activity, 48), dpToPx(activity, 48)))
        val titleView = createLabel(activity, title, 17f, colorText)
        titleView.setPadding(0, 0, dpToPx(activity, 16), 0)
        titleView.typeface = Typeface.DEFAULT_BOLD
        // The title stays on one line and is cut with an ellipsis at its end.
        titleView.isSingleLine = true
        titleView.ellipsize = TextUtils.TruncateAt.END
        bar.addView(titleView, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        page.addView(bar, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        val line = View(activity)
        line.setBackgroundColor(colorDivider)
        page.addView(line, LinearLayout.LayoutParams(MATCH_PARENT, dpToPx(activity, 1)))
        val body = column(activity)
        val scroll = ScrollView(activity)
        scroll.isFillViewport = true
        scroll.addView(body)
        // Height 0 with weight 1 gives the scroll view all the height left under the header and
        // line.
        page.addView(scroll, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        // Unlike createBlankPage, this sets the content view itself, so a caller must not set it
        // again.
        activity.setContentView(page)
        return LayoutHolder(page, body, titleView)
    }

    @JvmStatic
    fun createPage(activity: Activity, title: CharSequence?, mask: Int = 0): LayoutHolder =
        createPageLayout(activity, title)

    /**
     * The shared column is vertical with 24dp bottom padding, so the last card does not touch the
     * bottom edge.
     */
    private fun column(context: Context) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(0, 0, 0, dpToPx(context, 24))
    }
}
