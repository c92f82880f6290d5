/*
 * Edits a child profile with nickname, gender and birthday, and offers deletion for an existing
 * child. With no child_id extra, the empty form is drawn at once. With one, FetchChildrenAction
 * runs under a busy view and its result goes to ChildEditCallback. renderForm rebuilds the whole
 * form from the fields child, gender and birthday. Its rows call back into this activity through
 * ChildEditActionHandler codes 0 to 3 and through ChildClickAction. rebuildKeepingNick redraws the
 * form without losing what was typed as the nickname.
 */
package com.talralix.parent.ui;

import app.actions.ChildClickAction;

import app.actions.ChildEditCallback;
import app.actions.ChildEditActionHandler;
import app.actions.FetchChildrenAction;
import app.actions.UiUtils;
import app.actions.UiHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talralix.parent.core.Child;
import com.talralix.parent.core.Validate;

import base.HostActivity;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class ChildEditActivity extends HostActivity {
    public static final List GENDER_LABELS = CollectionsKt.listOf(new String[]{"未填", "男", "女"});
    public EditText etNick;
    /**
     * Starts at 0; the form shows it through Validate.genderLabel.
     */
    public int gender;
    /**
     * Null while adding a new child; the nickname prefill and the delete card depend on it being
     * set.
     */
    public Child child;
    public LinearLayout body;
    /**
     * Empty means a new child; onCreate fills it from the child_id extra.
     */
    public String childId = "";
    /**
     * Empty means no birthday: the row then shows a placeholder and the clear row is left out.
     */
    public String birthday = "";

    /** Opens the editor for [child], or for a new child when it is null. */
    public static Intent createIntent(Context context, Child child) {
        Intent intent = new Intent(context, ChildEditActivity.class);
        return child == null ? intent : intent.putExtra("child_id", child.getId());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        String extra;
        super.onCreate(bundle);
        Intent intent = getIntent();
        String id = "";
        if (intent != null && (extra = intent.getStringExtra("child_id")) != null) {
            id = extra;
        }
        childId = id;
        // Adding (no id) and editing use different title resources.
        int titleRes = id.length() == 0 ? 2131623963 : 2131624166;
        String heading = getString(titleRes);
        LinearLayout pageBody = UiHelper.createPage(this, heading, 28).content;
        body = pageBody;
        if (childId.length() == 0) {
            renderForm();
        } else {
            LinearLayout content = this.body;
            UiUtils.showBusy(this, content, false, null, null, new FetchChildrenAction(1, null), new ChildEditCallback(this, 0), 14);
        }
    }

    public final void renderForm() {
        // Read once into a local so that the nickname prefill and the delete card see the same
        // child.
        Child child = this.child;
        LinearLayout linearLayout = this.body;
        // Clearing first makes repeated calls replace the form instead of stacking copies.
        linearLayout.removeAllViews();
        LinearLayout card = UiHelper.addCard(this.body, false);
        String nickLabel = getString(2131624008);
        String nickname = "";
        if (child != null) {
            nickname = child.getNickname();
            if (nickname == null) {
                nickname = "";
            }
        }
        this.etNick = UiUtils.addEditRow(this, card, nickLabel, "孩子昵称，如「小满」", nickname, 32, 48);
        String genderTitle = getString(2131624019);
        UiHelper.addValueRow(card, genderTitle, Validate.INSTANCE.genderLabel(gender), false, 0, new ChildEditActionHandler(this, 0), 24);
        String birthdayTitle = getString(2131624013);
        String birthdayValue = this.birthday;
        UiHelper.addValueRow(card, birthdayTitle, birthdayValue.length() == 0 ? "没填" : birthdayValue, false, 0, new ChildEditActionHandler(this, 1), 24);
        // The clear-birthday row exists only while a birthday is set.
        if (this.birthday.length() > 0) {
            UiHelper.addActionRow(card, "清除生日", "", false, UiHelper.COLOR_MUTED, new ChildEditActionHandler(this, 2));
        }
        UiHelper.closeCard(card);
        String buttonLabel = getString(2131623977);
        UiHelper.addButton(this.body, buttonLabel, true, new ChildEditActionHandler(this, 3));
        // Deletion is offered only for an existing child, in a separate danger-styled card.
        if (child != null) {
            LinearLayout dangerCard = UiHelper.addCard(this.body, true);
            UiHelper.addActionRow(dangerCard, "删除孩子档案", "", false, UiHelper.COLOR_DANGER, new ChildClickAction(this, 1, child));
            UiHelper.closeCard(dangerCard);
        }
    }

    public final void rebuildKeepingNick() {
        // The nickname field does not exist before the form was first rendered.
        EditText editText = this.etNick;
        String nick;
        if (editText != null) {
            nick = editText.getText().toString();
        } else {
            nick = "";
        }
        renderForm();
        // renderForm created a new field, so the saved text is restored and the cursor moved to
        // its end.
        this.etNick.setText(nick);
        this.etNick.setSelection(nick.length());
    }

}
