/*
 * Shows an update prompt built from the fragment's arguments and opens OtaDownloadActivity to
 * download the update. onCreateDialog lays out the version, a readable package size and, when
 * present, a scrollable changelog. The upgrade button reaches openDownload through
 * DialogClickListener mode 0. The remind-later button, added only when the update is not forced,
 * records the time and version through mode 1. openDownload sets downloadOpened, and onDismiss
 * reads it so a forced prompt starts the download at most once from here.
 */
package app.actions;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.talralix.parent.ui.OtaDownloadActivity;

import java.util.Arrays;

/**
 * Reads the argument keys version, changelog, size, force and url. A missing key, or a missing
 * Bundle, falls back to an empty string, 0 or false.
 */
public final class OtaDialogFragment extends DialogFragment {
    /** Set once openDownload has started the download screen, so onDismiss does not start it again. */
    private boolean downloadOpened;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = requireContext();

        // Each argument is read through its own getArguments() call with a null check, so a
        // fragment created without arguments still builds a dialog.
        BaseBundle arguments = getArguments();
        String versionName = arguments != null ? arguments.getString("version") : null;
        if (versionName == null) {
            versionName = "";
        }

        BaseBundle changelogArgs = getArguments();
        // When the changelog is empty the notes section is not added.
        String changelog = changelogArgs != null ? changelogArgs.getString("changelog") : null;
        if (changelog == null) {
            changelog = "";
        }

        BaseBundle sizeArgs = getArguments();
        // A missing size reads as 0, which the size branch below treats like any non-positive
        // size.
        long fileSize = sizeArgs != null ? sizeArgs.getLong("size") : 0;

        BaseBundle forceArgs = getArguments();
        boolean force = forceArgs != null ? forceArgs.getBoolean("force") : false;

        BaseBundle urlArgs = getArguments();
        String downloadUrl = urlArgs != null ? urlArgs.getString("url") : null;
        if (downloadUrl == null) {
            downloadUrl = "";
        }

        int padding = UiHelper.dpToPx(ctx, 24);

        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        // The top padding is half the side padding, so 24 dp on the sides gives 12 dp on top; the
        // bottom padding is 0.
        content.setPadding(padding, padding / 2, padding, 0);

        TextView version = new TextView(ctx);
        String versionPrefix = "发现新版本 v";
        version.setText(versionPrefix.concat(versionName));
        version.setTextSize(18.0f);
        int textColor = UiHelper.colorText;

        version.setTextColor(textColor);
        version.setIncludeFontPadding(false);
        int gapDp = 12;
        int versionGap = UiHelper.dpToPx(ctx, gapDp);
        version.setPadding(0, 0, 0, versionGap);
        content.addView(version);

        TextView sizeText = new TextView(ctx);
        StringBuilder sb = new StringBuilder("\u5B89\u88C5\u5305\u5927\u5C0F\uFF1A");

        String sizeLabel;

        // Picks the unit by powers of 1024. Sizes under 1024 are whole bytes, under 1048576 are KB
        // with one decimal, under 1073741824 are MB with one decimal, and anything larger is GB
        // with two decimals. For example, 1536000 is at least 1048576, so it divides to about 1.46
        // and shows as 1.5 MB.
        if (fileSize <= 0L) {
            sizeLabel = "\u672A\u77E5";
        }
        else if (fileSize < 1024L) {
            sizeLabel = fileSize + " B";
        }
        else if (fileSize < 1048576L) {
            // String.format without a Locale uses the device's default locale, so the decimal
            // separator follows that locale. Arrays.copyOf only builds the varargs array.
            sizeLabel = String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(((double) fileSize) / 1024.0d)}, 1)) + " KB";
        }
        else if (fileSize < 1073741824L) {
            sizeLabel = String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(((double) fileSize) / 1048576.0d)}, 1)) + " MB";
        }
        else {
            sizeLabel = String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(((double) fileSize) / 1073741824.0d)}, 1)) + " GB";
        }

        sb.append(sizeLabel);

        sizeText.setText(sb.toString());
        sizeText.setTextSize(14.0f);
        sizeText.setTextColor(UiHelper.colorHint);
        int sizeGap = UiHelper.dpToPx(ctx, gapDp);
        sizeText.setPadding(0, 0, 0, sizeGap);
        content.addView(sizeText);

        if (changelog.length() > 0) {
            TextView textView = new TextView(ctx);
            textView.setText("更新内容：");
            textView.setTextSize(14.0f);
            textView.setTextColor(UiHelper.colorHint);
            textView.setPadding(0, 0, 0, UiHelper.dpToPx(ctx, 4));
            content.addView(textView);

            ScrollView scrollView = new ScrollView(ctx);
            // The notes area matches the parent width (-1 is MATCH_PARENT) and is fixed at 160 dp
            // tall, so longer notes scroll inside the ScrollView.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, UiHelper.dpToPx(ctx, 160));
            scrollView.setLayoutParams(lp);

            TextView releaseNotesView = new TextView(ctx);
            releaseNotesView.setText(changelog);
            releaseNotesView.setTextSize(14.0f);
            releaseNotesView.setTextColor(UiHelper.colorText);
            releaseNotesView.setMovementMethod(new ScrollingMovementMethod());
            releaseNotesView.setPadding(0, 0, UiHelper.dpToPx(ctx, 8), 0);
            scrollView.addView(releaseNotesView);
            content.addView(scrollView);
        }

        String updateDialogTitle = "\u8F6F\u4EF6\u66F4\u65B0";
        String updateDialogAction = "\u7ACB\u5373\u5347\u7EA7";
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(updateDialogTitle);
        builder.setView(content);
        // A forced update cannot be dismissed
        setCancelable(!force);
        // The listener holds this fragment and the URL read above, which may be empty. A click
        // calls openDownload with that URL.
        DialogClickListener upgradeListener = new DialogClickListener(this, 0, downloadUrl);
        builder.setPositiveButton(updateDialogAction, upgradeListener);

        // A forced prompt gets no negative button, leaving the upgrade button as the only one.
        if (!force) {
            String updateDialogRemindLater = "\u7A0D\u540E\u63D0\u9192";
            // This listener gets the context rather than the fragment. On click it writes the
            // current time and this version name to OtaPreferences.
            DialogClickListener remindListener = new DialogClickListener(ctx, 1, versionName);
            builder.setNegativeButton(updateDialogRemindLater, remindListener);
        }

        return builder.create();
    }

    /**
     * Nothing starts unless both getContext() and the host activity are non-null.
     */
    public final void openDownload(String downloadUrl) {
        Context context = getContext();
        if (context != null) {
            FragmentActivity host = getActivity();
            Context hostContext = host;
            if (hostContext != null) {
                // The intent carries the URL and the version, re-read from the arguments with an
                // empty fallback. OtaDownloadClickListener later reads the url extra from this
                // intent.
                Intent intent = new Intent(context, OtaDownloadActivity.class);
                intent.putExtra("url", downloadUrl);
                BaseBundle arguments = getArguments();
                String version = arguments != null ? arguments.getString("version") : null;
                if (version == null) {
                    version = "";
                }
                intent.putExtra("version", version);
                // The activity is started from the host activity. downloadOpened is set only after
                // the start call, so it stays false when either context is null.
                hostContext.startActivity(intent);
                downloadOpened = true;
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first. force and url are then re-read from the arguments rather
        // than kept from onCreateDialog.
        super.onDismiss(dialog);
        BaseBundle arguments = getArguments();
        boolean force = arguments != null ? arguments.getBoolean("force") : false;
        BaseBundle urlArgs = getArguments();
        String downloadUrl = urlArgs != null ? urlArgs.getString("url") : null;
        if (downloadUrl == null) {
            downloadUrl = "";
        }
        // A forced update starts the download on any dismissal, so closing the dialog does not
        // skip it, unless 立即升级 already started it; an empty URL starts nothing.
        if (force && !downloadOpened && downloadUrl.length() > 0) {
            openDownload(downloadUrl);
        }
    }
}
