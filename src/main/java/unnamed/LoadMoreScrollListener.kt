/*
 * Requests the next page when the user scrolls down onto the last row, then does nothing more
 * until setLoaded is called after that page arrives.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Loads more when the list is scrolled down to its last row, once until the awaited page has come (setLoaded). */
class LoadMoreScrollListener(private val layoutManager: RecyclerView.LayoutManager, private val loadMore: tg0<*>) : RecyclerView.OnScrollListener() {
    private var waiting = false

    fun setLoaded() {
        waiting = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The cast throws unless the list uses a LinearLayoutManager.
        val last = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // Example: with 20 rows, a downward scroll that shows row 19 triggers a load; upward
        // scrolls (dy < 0) never do.
        if (!waiting && dy > 0 && last == layoutManager.itemCount - 1) {
            waiting = true
            loadMore.a()
        }
    }
}
