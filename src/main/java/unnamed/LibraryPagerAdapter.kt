/*
 * Builds the library screen's three fixed pages once and hands out the same fragments each time.
 * Each PageFragment finds LibraryViewModel in its host's ViewModelStore, so the pages and the
 * activity share one instance. The library pages observe its item lists and reload on resume with
 * the host's sortOrder; the collection page lists DownloadedFiles names.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.torberio.eperpuswl.id.lovelifelearn.R
import com.torberio.scoop.activity.LibraryActivity
import com.torberio.scoop.viewmodel.LibraryViewModel

/** The library screen's pages: library, internal content and the downloaded collection, each made once. */
class LibraryPagerAdapter(private val libraryActivity: LibraryActivity, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    /**
     * position is both the fragment argument and the tab index. It must match declaration order,
     * because PageFragment maps the argument back through values()[index].
     */
    enum class Page(val position: Int, val title: Int) {
        LIBRARY(0, R.string.tab_library),
        INTERNAL_CONTENT(1, R.string.tab_internal_content),
        COLLECTION(2, R.string.tab_collection)
    }

    /**
     * Built eagerly in the constructor; the page is stored in arguments so that the framework can
     * restore it with the fragment.
     */
    private val fragments = Page.values().map { page ->
        PageFragment().apply {
            arguments = Bundle().apply { putInt("page", page.position) }
            host = libraryActivity
        }
    }

    /** The tabs scroll when there are more than fit side by side. */
    fun isScrollable() = count > 3

    /**
     * Returns null, instead of throwing, for an index outside the three pages.
     */
    fun getFragment(position: Int): Fragment? = fragments.getOrNull(position)

    override fun getCount() = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = libraryActivity.getString(Page.values()[position].title)
}

/** A page's list: the items of its tab's selected catalog, reloaded when it resumes, or the downloaded files. */
class PageFragment : Fragment() {
    lateinit var host: LibraryActivity
    /**
     * Throws a NullPointerException when the fragment has no arguments.
     */
    private val page get() = LibraryPagerAdapter.Page.values()[arguments!!.getInt("page")]
    private val viewModel get() = ViewModelProviders.of(host).get(LibraryViewModel::class.java)
    private lateinit var adapter: ArrayAdapter<String>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Replaces the adapter-set host with the activity actually attaching, which a fragment
        // re-created without the adapter needs; a non-LibraryActivity context fails the cast.
        host = context as LibraryActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1)
        if (page != LibraryPagerAdapter.Page.COLLECTION) {
            val items = if (page == LibraryPagerAdapter.Page.LIBRARY) viewModel.library else viewModel.internalContent
            // Tied to viewLifecycleOwner, so the observer goes away with the view and re-creating
            // the view does not stack observers.
            items.observe(viewLifecycleOwner, Observer { list -> show(list.map { it.title }) })
        }
        return ListView(inflater.context).also { it.adapter = adapter }
    }

    override fun onResume() {
        super.onResume()
        when (page) {
            LibraryPagerAdapter.Page.LIBRARY -> viewModel.loadLibrary(true, host.sortOrder)
            LibraryPagerAdapter.Page.INTERNAL_CONTENT -> viewModel.loadInternalContent(true, host.sortOrder)
            // Read from the DownloadedFiles cache, so files added since the last reset do not
            // appear.
            LibraryPagerAdapter.Page.COLLECTION -> show(DownloadedFiles.getInstance().getFiles(host).map { it.name })
        }
    }

    private fun show(texts: List<String>) {
        // Clearing first makes a reload replace the rows instead of appending to them.
        adapter.clear()
        adapter.addAll(texts)
    }
}
