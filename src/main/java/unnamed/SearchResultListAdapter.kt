/*
 * Keeps search results appended page by page for a RecyclerView and passes the tapped item to
 * onItemClick.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torberio.scoop.model.organization.CatalogItem

/** The search results, one title a row; a tapped row goes to onItemClick. */
class SearchResultListAdapter(private val onItemClick: eh0<CatalogItem, *>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<CatalogItem>()

    /** Appends a page. */
    fun addItems(page: List<CatalogItem>) {
        items.addAll(page)
        // Example: with 20 rows, a page of 10 is announced as rows 20 to 29 inserted.
        notifyItemRangeInserted(items.size - page.size, page.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
    ) {}

    /**
     * The cast holds because the root of simple_list_item_1 is a TextView.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].title
        // The position is read at click time, so a row that has moved since binding still reports
        // the item it now shows.
        holder.itemView.setOnClickListener { onItemClick(items[holder.adapterPosition]) }
    }
}
