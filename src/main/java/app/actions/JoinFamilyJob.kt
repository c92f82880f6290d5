package app.actions

import di.AppComponent

/** 用邀请码加入家庭。 */
object JoinFamilyJob {
    /**
     * Returns the joinFamily result unchanged; code is passed without trimming or checks.
     */
    suspend fun join(code: String) =
        AppComponent.component().api().joinFamily("", code)
}
