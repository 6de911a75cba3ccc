/*
 * Runs the tabbed library screen: a ViewPager whose pages are named by LibraryPagerAdapter.Page, a
 * catalog spinner in the toolbar, a search view with suggestions, a sort dialog and a navigation
 * drawer. onCreate builds the sort dialog, wires the layout and then subscribes to the LiveData of
 * LibraryViewModel. The selected tab decides which catalog list, which saved catalog and which
 * loader (loadLibrary or loadInternalContent) apply, because isInternalTabSelected reads the
 * TabLayout each time it is called. The sort choice is kept in sortOrder and passed to every
 * reload and search, and results from launched activities come back through onActivityResult keyed
 * by request code.
 */
package com.torberio.scoop.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.torberio.eperpuswl.id.lovelifelearn.R
import com.torberio.scoop.model.RequestState
import com.torberio.scoop.viewmodel.LibraryViewModel
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.lapism.searchview.SearchView

import unnamed.Catalog
import unnamed.CategoryHelper
import unnamed.DownloadedFiles
import unnamed.Injector
import unnamed.LibraryPagerAdapter
import unnamed.SearchTracker
import unnamed.SuggestionText
import unnamed.createReviewDialog
import unnamed.h20
import unnamed.la
import unnamed.logEvent
import unnamed.m20
import unnamed.n20
import unnamed.showMessageDialog
import unnamed.wv0

class LibraryActivity : BaseActivity() {

    /**
     * Get the isInternal
     */
    val isInternal get() = isInternalTabSelected()
    /**
     * Stays empty until the first choice in the sort dialog; it is passed unchanged to every load
     * and to SearchResultActivity, and only this class can assign it.
     */
    var sortOrder: String = ""
        private set
    /**
     * Holds the latest text handed to the query listener; it re-filters suggestions when they
     * arrive or when the search item is tapped, and it is cleared before a search is launched.
     */
    private var searchText: String = ""

    /**
     * Created in onCreate before initSortDialog uses it; the dialog and the inflated view v are
     * built once and reused by every showSortDialog call.
     */
    private lateinit var customDialog: AlertDialog.Builder
    lateinit var dialog: Dialog
        private set
    lateinit var v: View
    /**
     * The spinner's first laid-out width, captured once in a posted block; adjustSpinnerWidth uses
     * it as the upper bound, and 0 means it has not been measured yet.
     */
    private var spinnerWidth = 0
    private lateinit var spinnerAdapter: ArrayAdapter<Catalog>

    /**
     * Created lazily, so the first access in onCreate happens after the activity is attached; the
     * factory hands back the Injector instance only for LibraryViewModel and throws for any other
     * class.
     */
    private val viewModel: LibraryViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                if (modelClass == LibraryViewModel::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return Injector.component().libraryViewModel() as T
                }
                throw IllegalArgumentException("Unexpected argument: $modelClass")
            }
        }).get(LibraryViewModel::class.java)
    }

    /**
     * Inflates the sort layout with no parent and wraps it in a dialog whose window background is
     * transparent, so only the layout's own drawing shows.
     */
    private fun initSortDialog() {
        v = layoutInflater.inflate(R.layout.item_popup_sort, null)
        customDialog.setView(v)
        dialog = customDialog.create()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    /**
     * Order matters: customDialog must exist before initSortDialog, and setupLayout (through
     * setupSearchView) must initialise searchAdapter before observeViewModel registers the
     * suggestions observer that uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        la.f(this, R.layout.activity_library)
        // Registers the view model as a lifecycle observer so it receives this activity's
        // lifecycle events.
        lifecycle.addObserver(viewModel)

        customDialog = AlertDialog.Builder(this)
        initSortDialog()
        setupLayout()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // When the search view is present and its t() returns true, k(true) is posted 300 ms
        // later; the query kept by SearchTracker is then reset to an empty string.
        if (findViewById<SearchView>(R.id.searchViewLapism) != null && findViewById<SearchView>(R.id.searchViewLapism).t()) {
            Handler().postDelayed({ findViewById<SearchView>(R.id.searchViewLapism).k(true) }, 300)
        }
        SearchTracker.setQuery("")
    }

    /**
     * Handles request code 11 by showing the "message" extra as a long toast.
     */
    private fun showToast(data: Intent) {
        val message = data.getStringExtra("message")
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Handles request code 100: saves the returned category for the tab named by "is_internal"
     * (default false), then reloads that tab's list with the current sortOrder.
     */
    private fun handleCategoryResult(data: Intent) {
        val isInternal = data.getBooleanExtra("is_internal", false)
        val selectedCategory = data.getStringExtra("selected_category")

        CategoryHelper.saveSelectedCategory(selectedCategory, this, isInternal)

        if (isInternal) {
            viewModel.loadInternalContent(true, sortOrder)
        } else {
            viewModel.loadLibrary(true, sortOrder)
        }
    }

    /**
     * Handles request codes 976 and 977. The review dialog appears only when both flags are false,
     * e.g. resultAddReview=false and reviewStatus=false; if either is true, nothing happens.
     * Missing ids default to 0.
     */
    private fun handleReviewResult(data: Intent) {
        val resultAddReview = data.getBooleanExtra("resultAddReview", false)
        val reviewStatus = data.getBooleanExtra("reviewStatus", false)

        if (!resultAddReview && !reviewStatus){
            val borrowingId = data.getLongExtra("borrowingId", 0L)
            val itemId = data.getLongExtra("itemId", 0L)
            val itemTitle = data.getStringExtra("itemTitle")
            createReviewDialog(borrowingId, itemId, itemTitle).show()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK, or that carry no data, are dropped; request codes not
        // listed below are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                100 -> {
                    handleCategoryResult(data)
                }
                976, 977 -> {
                    handleReviewResult(data)
                }
                11 -> {
                    showToast(data)

                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent with "viewDownloadedFile" set to true switches to the COLLECTION page; any
        // other intent switches to LIBRARY.
        findViewById<ViewPager>(R.id.viewpager)?.currentItem = if (intent.getBooleanExtra("viewDownloadedFile", false)) LibraryPagerAdapter.Page.COLLECTION.position else LibraryPagerAdapter.Page.LIBRARY.position
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button opens the drawer from the start edge; the super result is
        // still returned.
        if (item.itemId == android.R.id.home) {
            findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(GravityCompat.START)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Built in setupLayout; the tab listener asks it for page fragments by position.
     */
    private lateinit var viewPagerAdapter: LibraryPagerAdapter

    /**
     * Stays null until onCreateOptionsMenu runs, so tab changes made before then skip the search
     * item toggling through the safe calls.
     */
    private var menu: Menu? = null

    private fun setupLayout() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_menu)
        }

        // The user id is converted with toInt() before it is handed to the view model.
        viewModel.setUserId(userId.toInt())

        // Set up the search view
        setupSearchView()

        // Setup ViewPager with its adapter
        viewPagerAdapter = LibraryPagerAdapter(this, supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager)?.adapter = viewPagerAdapter


        // Initialize TabLayout and set it to scrollable if needed
        findViewById<TabLayout>(R.id.tablayout)?.apply {
            // The adapter must be attached before this point, because isScrollable() picks between
            // scrollable and fixed tabs.
            tabMode = if (viewPagerAdapter.isScrollable()) {
                TabLayout.MODE_SCROLLABLE
            } else {
                TabLayout.MODE_FIXED
            }
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // The COLLECTION page hides the search item, calls k(true) on the search view
                    // when its t() is true, and shows the default title, which also hides the
                    // spinner.
                    if (tab.position == LibraryPagerAdapter.Page.COLLECTION.position) {
                        menu?.findItem(R.id.action_search)?.isVisible = false
                        this@LibraryActivity.findViewById<SearchView>(R.id.searchViewLapism)?.apply {
                            if (t()) {
                                k(true)
                            }
                        }
                        setToolbarTitle(getString(R.string.eperpus_title_toolbar))
                    } else {
                        menu?.findItem(R.id.action_search)?.isVisible = true

                        if (tab.position == LibraryPagerAdapter.Page.LIBRARY.position) {
                            // Other pages show the search item and call onResume on their fragment
                            // directly; the !! throws if the adapter has no fragment at that
                            // position. refreshSpinner then loads catalogs for the newly selected
                            // tab.
                            viewPagerAdapter.getFragment(LibraryPagerAdapter.Page.LIBRARY.position)!!.onResume()
                        } else {
                            viewPagerAdapter.getFragment(LibraryPagerAdapter.Page.INTERNAL_CONTENT.position)!!.onResume()
                        }

                        refreshSpinner()
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }
            })
        }

        // Set the offscreen page limit, the TabLayoutOnPageChangeListener and the initial page
        findViewById<ViewPager>(R.id.viewpager)?.apply {
            // Keeps up to two pages on each side of the current one alive, so switching tabs does
            // not recreate nearby fragments.
            offscreenPageLimit = 2
            addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(this@LibraryActivity.findViewById(R.id.tablayout)))
            // An intent extra set to true opens COLLECTION; when the extra is absent, the default
            // is whether the internal tab is selected at this moment, and false leads to LIBRARY.
            currentItem = if (intent.getBooleanExtra("viewDownloadedFile", isInternalTabSelected())) LibraryPagerAdapter.Page.COLLECTION.position else LibraryPagerAdapter.Page.LIBRARY.position
        }

        // Set up the spinner
        val catalogs = getCatalogs()!!
        spinnerAdapter = ArrayAdapter<Catalog>(
            this, R.layout.custom_spinner_item, catalogs
        )
        // The closed spinner uses custom_spinner_item, while the open list uses the platform
        // dropdown row.
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<AppCompatSpinner>(R.id.spinner_switcher)?.apply {
            adapter = spinnerAdapter
            // Apply color filter to the spinner background to change its color to white
            this.background.constantState?.newDrawable()?.apply {
                setColorFilter(ContextCompat.getColor(this@LibraryActivity, android.R.color.white), PorterDuff.Mode.SRC_ATOP)
            }?.also {
                this.background = it
            }

            // Runs after layout, so width holds the measured size; it is captured only while
            // spinnerWidth is still 0. The selection listener is also installed inside this posted
            // block.
            post {
                if (spinnerWidth == 0) {
                    spinnerWidth = width
                    adjustSpinnerWidth()
                }

                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>, view: View?, position: Int, id: Long
                    ) {
                        // Saves the chosen catalog for the current tab, but reloads only when the
                        // LIBRARY tab is selected; the internal tab is not reloaded here. The
                        // width is then refitted to the new label.
                        val selectedCatalog = parent.getItemAtPosition(position) as Catalog
                        userPreference.setSelectedCatalog(selectedCatalog, isInternalTabSelected())
                        // after select catalog, refresh data
                        this@LibraryActivity.findViewById<TabLayout>(R.id.tablayout).apply {
                            if (selectedTabPosition == LibraryPagerAdapter.Page.LIBRARY.position) {
                                viewModel.loadLibrary(true, sortOrder)
                            }
                        }

                        adjustSpinnerWidth()
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                }
            }

        }

        findViewById<NavigationView>(R.id.navigation_drawer)?.apply {
            setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
                override fun onNavigationItemSelected(item: MenuItem): Boolean {
                    // Closes the drawer first, then passes the matching activity class to wv0.c
                    // with an empty array; returning false leaves the item unmarked as selected.
                    this@LibraryActivity.findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawers()
                    when (item.itemId) {
                        R.id.menu_about -> wv0.c(this@LibraryActivity, AboutActivity::class.java, arrayOf())
                        R.id.menu_profile -> wv0.c(this@LibraryActivity, ProfileActivity::class.java, arrayOf())
                        R.id.menu_history -> wv0.c(this@LibraryActivity, BorrowedHistoryActivity::class.java, arrayOf())
                        R.id.menu_watchlist -> wv0.c(this@LibraryActivity, WatchlistActivity::class.java, arrayOf())
                    }
                    return false
                }
            })

            // Bind the TabLayout with the ViewPager
            this@LibraryActivity.findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(this@LibraryActivity.findViewById<ViewPager>(R.id.viewpager))

            // Joined with one space, e.g. "Ana" and "Lee" give "Ana Lee".
            val userFullName = String.format("%s %s", userPreference.firstName, userPreference.lastName)
            getHeaderView(0)?.apply {
                findViewById<TextView>(R.id.drawer_name).text = userFullName
                findViewById<TextView>(R.id.drawer_email).text = userPreference.email
            }
        }
    }

    private fun observeViewModel() {
        viewModel.apply {
            // Null lists are ignored. Each value becomes an n20 with the search icon and
            // SuggestionText.format text; the list goes to searchAdapter.j and is filtered at once
            // by the current searchText, so late results still match what is typed.
            suggestions.observe(this@LibraryActivity, Observer { data ->
                data?.let {
                    mutableListOf<n20>().apply {
                        it.forEach { value ->
                            n20(
                                R.drawable.ic_search_black_24dp, SuggestionText.format(value)
                            ).run { add(this) }
                        }
                    }.also { list ->
                        searchAdapter.j(list)
                        searchAdapter.getFilter().filter(searchText)
                    }

                }
            })

            // `preference` resolves to the view model's preference here, because apply makes
            // viewModel the innermost receiver.
            watermarkData.observe(this@LibraryActivity, Observer { data ->
                preference.setWatermarkData(data)
            })

            requestState.observe(this@LibraryActivity, Observer { state ->
                state?.let {
                    // Only UN_AUTHORIZED triggers an action; every other state is ignored.
                    when (it) {
                        RequestState.UN_AUTHORIZED -> this@LibraryActivity.handleUnauthorized(this@LibraryActivity)
                        else -> {}
                    }
                }
            })

            loading.observe(this@LibraryActivity, Observer { refreshing ->
                refreshing?.let {
                    if (it) {
                        showLoading()
                    } else {
                        hideLoading()
                    }
                }
            })

            errorMessage.observe(this@LibraryActivity, Observer { message ->
                message?.let {
                    // Any non-null message opens a dialog with the close label as its button.
                    this@LibraryActivity.showMessageDialog(it, getString(R.string.eperpus_btn_close))
                }
            })
        }
    }

    /**
     * Each call replaces the radio group's listener. The first button sets "item_release_date
     * desc", the second sets "item_release_date asc", and any other index keeps the old order but
     * still reloads.
     */
    private fun showSortDialog() {
        dialog.show()
        v.findViewById<RadioGroup>(R.id.radioGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                val radioButton = v.findViewById<View>(checkedId) as RadioButton
                when (v.findViewById<RadioGroup>(R.id.radioGroup).indexOfChild(radioButton)) {
                    0 -> {
                        sortOrder = "item_release_date desc" // Order by release date, newest first
                        // hide() rather than dismiss() keeps the dialog instance for the next
                        // showSortDialog call.
                        dialog.hide()

                    }
                    1 -> {
                        sortOrder = "item_release_date asc" // Order by release date, oldest first
                        dialog.hide()

                    }
                }
                // The library always reloads; internal content reloads as well only while the
                // internal tab is selected.
                viewModel.loadLibrary(true, sortOrder)
                if (isInternal) viewModel.loadInternalContent(true, sortOrder)
            }
    }

    /**
     * Both are created in setupSearchView, which must run before the menu or query callbacks use
     * them.
     */
    private lateinit var searchAdapter: h20
    private lateinit var mHistoryDatabase: m20

    /**
     * Stores the menu for the tab listener. The search item calls y(true) on the search view and
     * re-filters by searchText, and the sort item opens the sort dialog.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_library, menu)
        this.menu = menu
        val searchItem = menu.findItem(R.id.action_search)
        val sortItem = menu.findItem(R.id.action_sort)
        searchItem.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                findViewById<SearchView>(R.id.searchViewLapism)?.y(true)
                searchAdapter.filter?.filter(searchText)
                return true
            }
        })

        sortItem.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                showSortDialog()
                return true
            }
        })
        val isOpenDownloadedFile = intent.getBooleanExtra("viewDownloadedFile", false)
        // When opened to view downloaded files, DownloadedFiles is reset and search is hidden;
        // otherwise search stays visible.
        if (isOpenDownloadedFile) {
            DownloadedFiles.getInstance().reset()
            searchItem.isVisible = false
        } else {
            searchItem.isVisible = true
        }
        return true
    }

    private fun clearSearchText() {
        searchText = ""
    }

    private fun performSearch(query: String) {
        // Calls p() on the search view, then logs a "search" event whose bundle holds the query
        // under "search".
        findViewById<SearchView>(R.id.searchViewLapism)?.p()

        Bundle().apply {
            putString("search", query)
            this@LibraryActivity.logEvent("search", this)
        }

        // After 300 ms the query is passed as an n20 to mHistoryDatabase.a and
        // SearchResultActivity is launched; is_internal is read when the delayed block runs, not
        // when the query was submitted.
        Handler().postDelayed({
            mHistoryDatabase.a(n20(query))
            wv0.c(this@LibraryActivity, SearchResultActivity::class.java, arrayOf("keyword" to query, "sort" to sortOrder, "is_internal" to isInternalTabSelected()))
        }, 300)
    }

    private fun setupSearchView() {
        // The constants passed to the search view's setters are used as given.
        mHistoryDatabase = m20(this@LibraryActivity)
        findViewById<SearchView>(R.id.searchViewLapism)?.apply {
            setVersion(1001)
            setVersionMargins(2001)
            setTextSize(16f)
            setHint("Search")
            setVoice(false)
            setTheme(3000, true)
            setShadowColor(ContextCompat.getColor(this@LibraryActivity, R.color.search_shadow_layout))
        }

        // Starts with an empty list; the suggestions observer replaces its contents later.
        searchAdapter = h20(
            this, emptyList()
        )
        searchAdapter.i(object : h20.b {
            override fun a(view: View, position: Int) {
                // Takes the text of the clicked row's R.id.textView and logs it with the typed
                // searchText, before clearSearchText wipes that text.
                view.findViewById<TextView>(R.id.textView).text.toString().also {
                    SearchTracker.log(
                        SearchTracker.Action.SelectedSuggetion,
                        searchText,
                        it
                    )
                    clearSearchText()
                    performSearch(it)
                }
            }

        })

        findViewById<SearchView>(R.id.searchViewLapism)?.apply {
            setAdapter(searchAdapter)
            setOnQueryTextListener(object : SearchView.j {

                override fun a(newText: String): Boolean {

                    // Stores the text and loads suggestions using the selected catalog's href for
                    // the current tab; with no selected catalog, no request is made, but the text
                    // is still kept.
                    val selectedCatalog = viewModel.preference.getSelectedCatalog(isInternalTabSelected())
                    searchText = newText
                    selectedCatalog?.also { catalog ->
                        viewModel.loadSuggestions(searchText, catalog.href)
                    }

                    return true
                }

                // Submitting clears searchText first, so the next session starts unfiltered, then
                // runs the same search path as a suggestion click.
                override fun b(query: String): Boolean {
                    clearSearchText()
                    performSearch(query)
                    return true
                }
            })
        }
    }

    /**
     * This is a method to adjust the spinner width
     */
    private fun adjustSpinnerWidth() {
        // Does nothing when the adapter is empty. The selected label is measured with no
        // constraints, and padding is added: for a 150 px label and 20 px padding, the width is
        // 170; with spinnerWidth 160, 170 ≥ 160, so it becomes 160 minus dp_22 in pixels.
        findViewById<Spinner>(R.id.spinner_switcher)?.takeIf { !spinnerAdapter.isEmpty }?.apply {
            val selectedView = spinnerAdapter.getView(
                selectedItemPosition, null, this
            )
            val textView = selectedView.findViewById<TextView>(android.R.id.text1)
            val params = layoutParams

            textView.measure(0, 0)
            params.width = textView.measuredWidth + paddingRight
            if (params.width >= spinnerWidth) {
                params.width = spinnerWidth - resources.getDimension(R.dimen.dp_22).toInt()
                layoutParams = params
            } else {
                layoutParams = params
            }
        }
    }

    /**
     * The title and the spinner are exclusive: showing a title always hides the spinner.
     */
    private fun setToolbarTitle(title: String) {
        supportActionBar?.also { actionBar ->
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setTitle(title)
        }
        findViewById<Spinner>(R.id.spinner_switcher)?.also { it.visibility = View.GONE }
    }

    /**
     * This is a method to refresh the spinner
     */
    private fun refreshSpinner() {
        // With more than one catalog, the title is hidden, the adapter refilled and the saved href
        // matched case-insensitively, e.g. saved "y" against hrefs "x","Y" selects index 1.
        // Otherwise the spinner is hidden and the title is the first catalog's title, or the
        // default string when the list is empty; a null list sets nothing.
        findViewById<Spinner>(R.id.spinner_switcher)?.also { spinner ->
            if (hasMultipleCatalogs()) {
                supportActionBar?.setDisplayShowTitleEnabled(false)
                spinnerAdapter.apply {
                    clear()
                    getCatalogs()?.also { catalogs -> addAll(catalogs) }
                    notifyDataSetChanged()
                }
                getCatalogs()?.also { catalogs ->
                    val catalogKey = userPreference.getSelectedCatalog(isInternalTabSelected())?.href
                    val selectedCatalog = catalogs.firstOrNull {
                        it.href.equals(catalogKey, ignoreCase = true)
                    }
                    spinner.setSelection(catalogs.indexOf(selectedCatalog))
                }
                spinner.visibility = View.VISIBLE
            } else {
                spinner.visibility = View.GONE
                // Set a default title, handle the scenario when there are no catalogs at all
                getCatalogs()?.also { catalogs ->
                    val title = if (hasSubscribedCatalogs()) catalogs[0].title else {
                        getString(R.string.eperpus_title_toolbar)
                    }
                    setToolbarTitle(title)
                }
            }
        }
    }

    /**
     * This is a method to select the first tab
     */
    fun selectFirstTab() {
        // Smooth-scrolls to position 0; the page change listener then updates the tabs.
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager?.setCurrentItem(0, true)
    }

    /**
     * This is a method to check if the catalogs are greater than 1
     *
     * @return Boolean value true if the catalogs are greater than 1
     * and vice versa
     */
    private fun hasMultipleCatalogs(): Boolean {
        // A null list counts as not multiple; exactly one catalog gives false.
        val catalogs = getCatalogs()
        return catalogs != null && catalogs.size > 1
    }

    /**
     * This is a method to check if has at least one subscribed catalogs
     *
     * @return Boolean value true if the catalogs are not empty
     * and vice versa
     */
    private fun hasSubscribedCatalogs(): Boolean {
        // A null list and an empty list both give false.
        val catalogs = getCatalogs()
        return catalogs != null && catalogs.isNotEmpty()
    }

    /**
     * This is a method to get all the catalogs
     *
     * @return List of Catalog
     */
    private fun getCatalogs(): List<Catalog>? {
        // Each tab has its own catalog list, chosen by isInternalTabSelected at the time of the
        // call.
        return userPreference.getCatalogs(isInternalTabSelected())
    }

    /**
     * This is a method to check if the internal tab is selected
     *
     * @return Boolean value true if the internal tab is selected
     * and vice versa
     */
    private fun isInternalTabSelected(): Boolean {
        // Without a TabLayout in the view tree, the comparison is against null and yields false.
        return findViewById<TabLayout>(R.id.tablayout)
            ?.selectedTabPosition == LibraryPagerAdapter.Page.INTERNAL_CONTENT.position
    }

    /**
     * This is a method to start the [Activity] with a fade animation
     */
    override fun startActivity(intent: Intent) {
        // Every launch that goes through this startActivity(Intent) gets the fade in/out
        // transition.
        super.startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        // While the search view's t() is true, back calls k(true) instead of leaving the activity.
        if (findViewById<SearchView>(R.id.searchViewLapism) != null && findViewById<SearchView>(
                R.id.searchViewLapism
            ).t()
        ) {
            findViewById<SearchView>(R.id.searchViewLapism).k(true)
        } else {
            super.onBackPressed()
        }

    }
}
