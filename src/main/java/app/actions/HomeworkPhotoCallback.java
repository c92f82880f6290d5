/*
 * Handles the two activity results of the new homework screen, chosen by kind. Kind 0 gets a
 * camera permission answer: if granted it opens ShootActivity, otherwise it suggests the album or
 * typing instead. Any other kind gets a picked image Uri and starts a coroutine in the screen's
 * lifecycle scope, which HomeworkPhotoSaver uses to process it.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import com.talralix.parent.ui.HomeworkNewActivity;
import com.talralix.parent.ui.ShootActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class HomeworkPhotoCallback implements ActivityResultCallback<Object> {
    public final int kind;
    public final HomeworkNewActivity activity;

    public HomeworkPhotoCallback(HomeworkNewActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        int kind = this.kind;
        HomeworkNewActivity homeworkNewActivity = this.activity;
        switch (kind) {
            case 0:
                // For kind 0 the result must be a Boolean, as delivered by a permission request
                // contract.
                boolean granted = ((Boolean) result).booleanValue();
                if (granted) {
                    // Request code 41 is what the activity's onActivityResult has to check to
                    // receive the shot.
                    homeworkNewActivity.startActivityForResult(new Intent(homeworkNewActivity, ShootActivity.class), 41);
                    break;
                } else {
                    UiHelper.showToast(homeworkNewActivity, "没有相机权限，可改用「从相册选」或「打字布置」");
                    break;
                }
            default:
                Uri uri = (Uri) result;
                // A null Uri, as when the picker is cancelled, ends the call with no message.
                if (uri != null) {
                    HomeworkPhotoRequest homeworkPhotoRequest = new HomeworkPhotoRequest(homeworkNewActivity, uri, null);
                    // lifecycleScope cancels the work if the activity is destroyed. The last
                    // argument is the "this image can't be read, try another" message passed to
                    // HomeworkPhotoSaver.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(homeworkNewActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HomeworkPhotoSaver(null, homeworkNewActivity, homeworkPhotoRequest, null, "这张图读不出来，换一张试试"));
                    break;
                }
                break;
        }
    }
}
