// Stand-in for anko's startActivity, which no registry serves here: it starts the activity with the
// pairs as extras.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * Casts every extra to Serializable, while anko also takes Parcelable values.
 */
object wv0 {
    @JvmStatic
    fun c(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        context.startActivity(Intent(context, activity).apply { params.forEach { (key, value) -> putExtra(key, value as Serializable?) } })
}
