// Stand-in for data binding's DataBindingUtil, which no registry serves here: it sets the layout as
// the activity's content and returns the binding class that the layout's root names in its tag.
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Builds the binding by reflection from the root view's tag, not through a generated mapper.
 */
object la {
    @JvmStatic
    fun f(activity: Activity, layout: Int): Any? {
        activity.setContentView(layout)
        val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        return (root.tag as? String)?.let { Class.forName(it).getConstructor(View::class.java).newInstance(root) }
    }
}
