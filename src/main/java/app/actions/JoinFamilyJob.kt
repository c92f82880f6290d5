/*
 * Joins a family with an invite code through the parent API, wrapped as a suspend job.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Family


/** 用邀请码加入家庭。 */
class JoinFamilyJob(private val code: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<Family> {
    /**
     * The code is passed to joinFamily unchanged, with no check here.
     */
    override suspend fun invoke() = join(code)

    suspend fun join(code: String) =
        ParentApp.instance.api.joinFamily("", code)
}
