/*
 * Loads the child list from the app-wide Api. FetchChildrenAction ignores both constructor
 * arguments and just runs that call.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Child

suspend fun fetchChildrenAction(): ApiOut<List<Child>> {
    return ParentApp.instance.api.children()
}

class FetchChildrenAction(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<List<Child>> { override suspend fun invoke() = fetchChildrenAction() }
