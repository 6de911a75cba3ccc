/*
 * Shows search results for a keyword taken from the launching intent, with a search bar that
 * offers suggestions and starts new searches. onCreate binds the layout, builds the suggestion
 * adapter and result list, subscribes to the view model's loading, request-state, suggestion and
 * result streams, and then requests the first page. Requests go out through SearchResultViewModel
 * and come back through the results observer, which appends items and updates the empty-result
 * binding. performSearch clears the list before a new query, while the load-more listener repeats
 * the current query so items accumulate. keyword and sort are shared state read by every search
 * path.
 */
package com.torberio.scoop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.torberio.eperpuswl.id.lovelifelearn.R;
import com.torberio.scoop.databinding.ActivitySearchResultBinding;
import com.torberio.scoop.model.RequestState;
import com.torberio.scoop.model.organization.CatalogItem;
import com.torberio.scoop.view.DynamicRecyclerViewLinear;
import com.torberio.scoop.viewmodel.SearchResultViewModel;
import com.lapism.searchview.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import unnamed.ae0;
import unnamed.ai0;
import unnamed.be0;
import unnamed.AnalyticsKt;
import unnamed.eh0;
import unnamed.h20;
import unnamed.LoadMoreScrollListener;
import unnamed.SearchResultListAdapter;
import unnamed.la;
import unnamed.m20;
import unnamed.n20;
import unnamed.SearchTracker;
import unnamed.tg0;
import unnamed.wv0;
import unnamed.zh0;

public final class SearchResultActivity extends BaseActivity {
    /**
     * Holder whose getValue() yields the m20 built by RecentSearchesInitializer; read only through
     * getRecentSearches(), which performSearch uses to record each submitted keyword.
     */
    public final ae0 recentSearches;
    /**
     * Holder for the SearchResultViewModel produced by ViewModelInitializer, read through
     * getViewModel() by every search, suggestion and observer path.
     */
    public final ae0 viewModel;
    /**
     * Holder for the "is_internal" intent extra (false when absent), read through
     * isInternalSearch() and passed to every search and suggestion request.
     */
    public final ae0 internalFlag;
    /**
     * Current query text: set from the intent in onCreate, by performSearch and by each non-blank
     * text change in the search bar, then reused by load-more requests and suggestion filtering.
     */
    public String keyword = "";
    /**
     * Value of the "sort" intent extra, passed unchanged to every search request.
     */
    public String sort = "";
    public ActivitySearchResultBinding binding;
    public HashMap viewCache;
    /**
     * Suggestion adapter created in setupSearchView and refilled by updateSuggestions.
     */
    public h20 searchAdapter;
    /**
     * Result list adapter created in setupResultList; the results observer appends to it and
     * performSearch clears it.
     */
    public SearchResultListAdapter searchResultListAdapter;
    /**
     * Assigned only when the result list has a layout manager; the results observer calls
     * setLoaded() on it after every batch.
     */
    public LoadMoreScrollListener loadMoreScroll;

    public SearchResultActivity() {
        final class RecentSearchesInitializer extends ai0<m20> implements tg0<m20> {
            @Override
            public final m20 a() {
                return new m20(SearchResultActivity.this);
            }

            public RecentSearchesInitializer() {
                super(0);
            }
        }
        this.recentSearches = be0.a(new RecentSearchesInitializer());

        final class InternalFlagInitializer extends ai0 implements tg0 {
            @Override
            public final Object a() {
                return this.isInternal();
            }

            public boolean isInternal() {
                return SearchResultActivity.this.getIntent().getBooleanExtra("is_internal", false);
            }

            public InternalFlagInitializer() {
                super(0);
            }
        }
        this.internalFlag = be0.a(new InternalFlagInitializer());

        final class ViewModelInitializer extends ai0<SearchResultViewModel> implements tg0<SearchResultViewModel> {
            @Override
            public final SearchResultViewModel a() {
                final Class<SearchResultViewModel> clazz = SearchResultViewModel.class;
                // ViewModelProviders scopes the instance to this activity, so the same view model
                // comes back across configuration changes; the factory refuses any class other
                // than the one passed to it.
                ViewModel viewModel1 = ViewModelProviders.of(SearchResultActivity.this, new SearchResultViewModelFactory(clazz, SearchResultActivity.this)).get(SearchResultViewModel.class);
                zh0.c(viewModel1, "ViewModelProviders.of(th\u2026      }\n    }).get(clazz)");
                return (SearchResultViewModel) viewModel1;
            }

            public ViewModelInitializer() {
                super(0);
            }
        }
        this.viewModel = be0.a(new ViewModelInitializer());
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so it replaces the exit animation with a fade-out; both
        // navigation-icon listeners in setupSearchView close the screen through this method.
        this.overridePendingTransition(0, android.R.anim.fade_out);
    }

    public final m20 getRecentSearches() {
        return (m20) this.recentSearches.getValue();
    }

    public final boolean isInternalSearch() {
        return ((Boolean) this.internalFlag.getValue()).booleanValue();
    }

    public final SearchResultViewModel getViewModel() {
        return (SearchResultViewModel) this.viewModel.getValue();
    }

    /**
     * Pushes the empty-result flag and the current keyword into the layout binding; the results
     * observer calls it after every batch.
     */
    public final void updateBindingState(boolean isEmpty) {
        ActivitySearchResultBinding binder = this.binding;
        if (binder == null) {
            zh0.n("binding");
            throw null;
        }
        binder.setIsEmptyResult(Boolean.valueOf(isEmpty));
        binder.setKeyword(keyword);
        // Applies the two values now rather than on the next frame, so the empty view and the
        // keyword change together.
        binder.executePendingBindings();
        // Logs CompleteWithNoResult on every call; the label is "empty list" only when isEmpty is
        // true.
        SearchTracker.log(SearchTracker.Action.CompleteWithNoResult, isEmpty ? "empty list" : "", keyword);
    }


    /**
     * Starts a fresh search: clears the shown results so the next batch starts a new list, logs a
     * "search" analytics event, asks the view model for results, records the keyword with the
     * recent searches and writes it back into the search bar.
     */
    public final void performSearch(String keyword) {
        this.keyword = keyword;
        SearchResultListAdapter adapter = this.searchResultListAdapter;
        if (adapter == null) {
            zh0.n("searchResultListAdapter");
            throw null;
        }
        adapter.clear();

        Bundle bundle = new Bundle();
        bundle.putString("search", keyword);
        AnalyticsKt.logEvent(this, "search", bundle);

        // The third argument is true only here; onCreate and the load-more listener pass false.
        this.getViewModel().search(keyword, this.isInternalSearch(), true, this.sort);
        this.getRecentSearches().a(new n20(keyword));
        SearchView scp = (SearchView) this.findCachedView(R.id.searchViewLapism);
        if (scp != null) {
            scp.setTextOnly(keyword);
            // Drops focus from the bar after the keyword is shown, both after a submit and after a
            // suggestion tap.
            scp.clearFocus();
        }
    }

    /**
     * Wraps each suggestion string in an n20, hands the whole list to searchAdapter through j,
     * then runs the adapter's filter with the current keyword.
     */
    public final void updateSuggestions(List<String> suggestions) {
        ArrayList finalKeys = new ArrayList();

        for (String key : suggestions) {
            finalKeys.add(new n20(key));
        }

        h20 adapter = this.searchAdapter;
        // onCreate runs setupResultList, which creates this adapter through setupSearchView,
        // before observeViewModel subscribes, so a suggestion cannot arrive before it exists.
        if (adapter == null) {
            zh0.n("searchAdapter");
            throw null;
        }
        adapter.j(finalKeys);
        Filter filter = adapter.getFilter();
        if (filter != null) {
            filter.filter(this.keyword);
        }

    }

    public final void setupSearchView() {
        List searchItems = CollectionsKt.emptyList();
        // The adapter starts with an empty list; entries come only from updateSuggestions.
        h20 adapter = new h20(this, searchItems);
        this.searchAdapter = adapter;
        if (this.searchAdapter == null) {
            zh0.n("searchAdapter");
            throw null;
        }
        adapter.i(new h20.b() {
            @Override
            public void a(View adapterView, int position) {
                // The chosen keyword is read from the tapped row's R.id.textView, so the
                // suggestion row layout must contain that view.
                final TextView textView = (TextView) adapterView.findViewById(R.id.textView);
                zh0.c(textView, "adapterView");
                final String keyword = textView.getText().toString();
                // Logged before performSearch so the tracker receives the previous keyword
                // together with the chosen one.
                SearchTracker.log(SearchTracker.Action.SelectedSuggetion, SearchResultActivity.this.keyword, keyword);
                SearchResultActivity.this.performSearch(keyword);
            }
        });
        final SearchView scp = (SearchView) this.findCachedView(R.id.searchViewLapism);
        if (scp != null) {
            h20 currentAdapter = this.searchAdapter;
            if (currentAdapter == null) {
                zh0.n("searchAdapter");
                throw null;
            }
            scp.setAdapter(currentAdapter);

            // Shows the keyword from the intent without starting a new query.
            scp.setTextOnly(this.keyword);
            scp.setVersion(1000);
            scp.setVersionMargins(2001);
            scp.setTextSize(16.0F);
            scp.setHint(this.getString(R.string.eperpus_hint_search));
            scp.setVoice(false);
            scp.setTheme(3000, true);
            scp.setShadowColor(ContextCompat.getColor(this, R.color.search_shadow_layout));
            scp.setNavigationIcon(R.drawable.ic_arrow_back);
            scp.setNavigationIconClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    SearchResultActivity.this.finish();
                }
            });
            // Both this callback and the click listener above close the screen.
            scp.setOnNavigationIconClickListener(new SearchView.h() {
                @Override
                public void a(float progress) {
                    SearchResultActivity.this.finish();
                }
            });
            scp.setOnQueryTextListener(new SearchView.j() {
                @Override
                public boolean a(String newText) {
                    zh0.d(newText, "newText");
                    // When the text is blank, the keyword is left unchanged and no suggestion
                    // request is made.
                    if (StringsKt.isBlank(newText)) {
                        return true;
                    }

                    // keyword follows the typed text before any submit, so updateSuggestions
                    // filters with it and a later load-more request also uses it.
                    SearchResultActivity.this.keyword = newText;
                    getViewModel().loadSuggestions(newText, SearchResultActivity.this.isInternalSearch());

                    return true;
                }

                @Override
                public boolean b(String query) {
                    // A submitted query takes the same path as a tapped suggestion.
                    zh0.d(query, "query");
                    performSearch(query);
                    return true;
                }
            });
        }
    }

    /**
     * Builds the suggestion bar and the result list; must run before observeViewModel, whose
     * results observer uses searchResultListAdapter and loadMoreScroll.
     */
    public final void setupResultList() {
        // Runs first so searchAdapter exists before any suggestion is delivered.
        this.setupSearchView();
        CatalogItemClickHandler listener = new CatalogItemClickHandler();

        this.searchResultListAdapter = new SearchResultListAdapter(listener);

        final DynamicRecyclerViewLinear content = (DynamicRecyclerViewLinear) this.findCachedView(R.id.content);
        if (content != null) {
            SearchResultListAdapter adapter = this.searchResultListAdapter;
            if (adapter != null) {
                content.setAdapter(adapter);
                content.setNestedScrollingEnabled(true);
                content.setHasFixedSize(true);
                RecyclerView.LayoutManager layoutManager = content.getLayoutManager();
                if (layoutManager != null) {
                    // The scroll listener invokes this callback to fetch the next batch for the
                    // current query.
                    LoadMoreListener loadMoreListener = new LoadMoreListener();
                    loadMoreScroll = new LoadMoreScrollListener(layoutManager, loadMoreListener);
                }

                LoadMoreScrollListener scrollListener = this.loadMoreScroll;
                content.addOnScrollListener(scrollListener);
            } else {
                zh0.n("searchResultListAdapter");
                throw null;
            }
        }

    }

    /**
     * Subscribes to the view model with this activity as lifecycle owner, so each observer
     * receives values only while the activity is active and is removed when it is destroyed.
     */
    public final void observeViewModel() {
        final SearchResultViewModel it = this.getViewModel();
        it.getLoading().observe(this, (Observer) (new Observer<Boolean>() {
            public final void onChanged(Boolean it) {
                // Only an explicit true shows the loading; null and false both hide it.
                if (it != null && it) {
                    SearchResultActivity.this.showLoading();
                } else {
                    SearchResultActivity.this.hideLoading();
                }

            }
        }));
        it.getRequestState().observe(this, (Observer) (new Observer<RequestState>() {
            public final void onChanged(RequestState it) {
                if (it != null) {
                    // Only UN_AUTHORIZED and FAILURE cause a reaction; every other state is
                    // ignored.
                    switch (it) {
                        case UN_AUTHORIZED:
                            SearchResultActivity.this.handleUnauthorized(SearchResultActivity.this);
                            break;
                        case FAILURE:
                            // The network error message is shown with an empty title.
                            SearchResultActivity.this.showMessage("", SearchResultActivity.this.getString(R.string.eperpus_message_network_error));
                            break;
                    }

                }

            }
        }));
        it.getSuggestions().observe(this, (Observer) (new Observer<List<String>>() {
            public final void onChanged(List<String> it) {
                if (it != null) {
                    SearchResultActivity.this.updateSuggestions(it);
                }

            }
        }));
        it.getResults().observe(this, (Observer) (new Observer<List<CatalogItem>>() {
            public final void onChanged(List<CatalogItem> it) {
                if (it != null) {
                    SearchResultListAdapter adapter = SearchResultActivity.this.searchResultListAdapter;
                    if (adapter == null) {
                        zh0.n("searchResultListAdapter");
                        throw null;
                    }
                    // addItems appends, so load-more batches accumulate; only performSearch
                    // empties the list.
                    adapter.addItems(it);
                    SearchResultActivity.this.loadMoreScroll.setLoaded();

                    // The empty state uses the adapter's total count rather than this batch: a
                    // load-more batch of 0 items after 20 earlier ones gives isEmpty false, while
                    // 0 items after performSearch gives true.
                    SearchResultActivity.this.updateBindingState(SearchResultActivity.this.searchResultListAdapter.getItemCount() == 0);
                }

            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySearchResultBinding activityBinding = (ActivitySearchResultBinding) la.f(this, R.layout.activity_search_result);
        zh0.c(activityBinding, "it");
        // Stored before setupResultList and observeViewModel so that updateBindingState finds the
        // binding.
        this.binding = activityBinding;

        // getStringExtra returns null when the launching intent lacks the extra.
        this.keyword = getIntent().getStringExtra("keyword");
        this.sort = getIntent().getStringExtra("sort");

        this.setupResultList();
        this.observeViewModel();

        // The first request goes out after the observers are attached, so its results reach the
        // list.
        getViewModel().search(keyword, this.isInternalSearch(), false, sort);


        // Logs Started with a null label and the initial keyword.
        SearchTracker.log(SearchTracker.Action.Started, null, keyword);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsKt.logScreenView(this, "Search Result Screen");
        this.setCurrentScreen("Search Result Screen");
    }

    // Looks up a view by id once and caches it for later calls
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Opens DetailActivity with the item's href under key DetailActivity.EXTRA_HREF, then logs the tapped title
     * together with the keyword.
     */
    private final class CatalogItemClickHandler extends ai0 implements eh0 {
        public CatalogItemClickHandler() {
            super(1);
        }

        public void onItemClicked(CatalogItem catalogItem) {
            zh0.d(catalogItem, "catalogItem");
            wv0.c(SearchResultActivity.this, DetailActivity.class, new Pair[]{TuplesKt.to(DetailActivity.EXTRA_HREF, catalogItem.href)});
            SearchTracker.log(SearchTracker.Action.TappedOnResult, catalogItem.title, keyword);
        }

        @Override
        public Object invoke(Object o) {
            onItemClicked((CatalogItem) o);
            return Unit.INSTANCE;
        }
    }

    /**
     * Callback handed to LoadMoreScrollListener in setupResultList; a() repeats the search with
     * the current keyword, internal flag and sort without clearing the list, so the next batch is
     * appended.
     */
    private final class LoadMoreListener extends ai0 implements tg0 {
        public LoadMoreListener() {
            super(0);
        }

        @Override
        public Object a() {
            triggerLoadMore();
            return Unit.INSTANCE;
        }

        private void triggerLoadMore() {
            getViewModel().search(keyword, isInternalSearch(), false, sort);
        }
    }
}
