// Stand-ins for lapism's search adapter (h20), search history table (m20) and search item (n20),
// which no registry serves here, written from what this app calls.
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torberio.eperpuswl.id.lovelifelearn.R

/** A search item: its text, and an icon when given. */
class n20(val icon: Int, val text: CharSequence) {
    constructor(text: CharSequence) : this(0, text)
}

/** The searched texts, newest first, kept in SQLite. */
class m20(context: Context) : SQLiteOpenHelper(context, "search_history.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE history (text TEXT PRIMARY KEY, time INTEGER)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Adds an item, or moves it to the top. */
    fun a(item: n20) = writableDatabase.execSQL(
        "INSERT OR REPLACE INTO history (text, time) VALUES (?, ?)", arrayOf<Any>(item.text.toString(), System.nanoTime())
    )

    fun items(): List<n20> = readableDatabase.rawQuery("SELECT text FROM history ORDER BY time DESC", null).use { cursor ->
        List(cursor.count) { cursor.moveToNext(); n20(cursor.getString(0)) }
    }
}

/** Offers the stored history and the given items whose text holds the typed text. */
class h20(context: Context, private var items: List<n20>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /** A listener of taps on a row. */
    interface b {
        fun a(view: android.view.View, position: Int)
    }

    private val history = m20(context)
    private val listeners = mutableListOf<b>()
    private var shown = emptyList<n20>()

    fun i(listener: b) {
        listeners += listener
    }

    /** Replaces the items. */
    fun j(items: List<n20>) {
        this.items = items
    }

    override fun getFilter() = object : Filter() {
        override fun performFiltering(text: CharSequence?) = FilterResults().apply {
            values = (history.items() + items).filter { it.text.contains(text ?: "", true) }.distinctBy { it.text.toString() }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(text: CharSequence?, results: FilterResults) {
            shown = results.values as List<n20>
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
        id = R.id.textView
        setPadding(32, 24, 32, 24)
        compoundDrawablePadding = 24
        setBackgroundColor(0xFFFFFFFF.toInt())
        setTextColor(0xFF212121.toInt())
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        view.text = shown[position].text
        view.setCompoundDrawablesWithIntrinsicBounds(shown[position].icon, 0, 0, 0)
        view.setOnClickListener { listeners.forEach { it.a(view, holder.adapterPosition) } }
    }
}
