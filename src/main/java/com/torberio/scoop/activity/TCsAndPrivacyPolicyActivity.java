/*
 * Shows either the terms and conditions or the privacy policy in a WebView. The
 * "pref.TCsAndPrivacyPolicy" extra picks the page: "terms" selects the terms, and any other value
 * selects the privacy policy. When "pref.isNeedAgreement" is set, the screen hides up navigation,
 * ignores back and shows an agree/disagree footer. Agree stores a boolean preference for the shown
 * page and finishes with RESULT_OK, while disagree only shows a dialog. onCreate must read
 * pageType before setupViews, because the title, the URL and the saved flag all depend on it.
 */
package com.torberio.scoop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.torberio.eperpuswl.id.lovelifelearn.R;

import java.util.Arrays;
import java.util.HashMap;

import unnamed.ae0;
import unnamed.ai0;
import unnamed.be0;
import unnamed.AnalyticsKt;
import unnamed.ih;
import unnamed.la;
import unnamed.tg0;
import unnamed.zh0;

public final class TCsAndPrivacyPolicyActivity extends BaseActivity {
    /**
     * Holder for the "pref.isNeedAgreement" extra, read through isAgreementNeeded(); false when
     * the intent or the extra is missing.
     */
    public final ae0 needsAgreement;
    /**
     * "terms" selects the terms page; any other value, null included, selects the privacy policy
     * for the title, the URL, the saved flag and the screen name.
     */
    public String pageType;
    public HashMap viewCache;

    public TCsAndPrivacyPolicyActivity() {
        final class NeedsAgreementInitializer extends ai0 implements tg0 {
            @Override
            public final Object a() {
                return this.readNeedsAgreement();
            }

            public boolean readNeedsAgreement() {
                Intent intent = TCsAndPrivacyPolicyActivity.this.getIntent();
                return intent != null ? intent.getBooleanExtra("pref.isNeedAgreement", false) : false;
            }

            public NeedsAgreementInitializer() {
                super(0);
            }
        }
        this.needsAgreement = be0.a(new NeedsAgreementInitializer());

    }

    public final boolean isAgreementNeeded() {
        return ((Boolean) this.needsAgreement.getValue()).booleanValue();
    }

    public final void setupViews() {
        Toolbar toolbar = (Toolbar) this.findCachedView(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // In agreement mode no up arrow is shown, matching onBackPressed, which ignores back
            // in that mode.
            if (!this.isAgreementNeeded()) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
            // Only pageType "terms" gives the terms title; null or any other value gives the
            // privacy policy title.
            actionBar.setTitle(zh0.b(this.pageType, "terms") ? R.string.eperpus_title_terms_and_conditions : R.string.eperpus_title_privacy_policy);
        }
        final WebView webView = (WebView) this.findCachedView(R.id.web_view);
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDefaultFontSize(22);
            // Wide viewport with overview mode makes the WebView zoom out to fit the page's width
            // on screen.
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient((WebChromeClient) (new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    zh0.d(view, "view");
                    super.onProgressChanged(view, progress);
                    // The bar is hidden only at 100 percent, so it stays visible if
                    // loading never completes.
                    if (progress == 100) {
                        ProgressBar progressBar = (ProgressBar) TCsAndPrivacyPolicyActivity.this.findCachedView(R.id.progressbar);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                }
            }));
            // The URL follows the same "terms" test as the title, so the title always matches the
            // loaded page.
            webView.loadUrl(zh0.b(this.pageType, "terms") ? this.getString(R.string.eperpus_url_terms_and_conditions) : this.getString(R.string.eperpus_url_privacy_policy));
        }

        if (this.isAgreementNeeded()) {
            View view = this.findCachedView(R.id.layout_footer);
            if (view != null) {
                // The agree/disagree footer appears only in agreement mode.
                view.setVisibility(View.VISIBLE);
            }

            TextView button = (TextView) this.findCachedView(R.id.tv_agree);
            if (button != null) {
                button.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View it) {
                        // The file is named after the package.
                        SharedPreferences preferences = TCsAndPrivacyPolicyActivity.this.getSharedPreferences("com.torberio.eperpuswl.id.lovelifelearn", MODE_PRIVATE);
                        zh0.c(preferences, "getSharedPreferences(Bui\u2026ID, Context.MODE_PRIVATE)");
                        SharedPreferences.Editor edit = preferences.edit();
                        String type = TCsAndPrivacyPolicyActivity.this.pageType;
                        SharedPreferences.Editor editor;
                        // Records agreement to the terms, anything else counts as the privacy policy
                        if (type != null) {
                            // The hash case is followed by equals, so only an exact "terms" takes
                            // the first branch; null or any other value falls through to the
                            // privacy policy flag below.
                            switch (type.hashCode()) {
                                case 110250375:
                                    if (type.equals("terms")) {
                                        editor = edit.putBoolean("pref.isAgreeTermsAndConditions", true);
                                        editor.apply();
                                        // apply() writes in the background, but
                                        // the in-memory preference already holds true when the
                                        // caller resumes.
                                        TCsAndPrivacyPolicyActivity.this.setResult(RESULT_OK);
                                        TCsAndPrivacyPolicyActivity.this.finish();
                                        return;
                                    }
                                    break;
                            }
                        }

                        // Privacy policy branch, reached for every pageType except "terms".
                        editor = edit.putBoolean("pref.isAgreePrivacyPolicy", true);
                        editor.apply();
                        TCsAndPrivacyPolicyActivity.this.setResult(RESULT_OK);
                        TCsAndPrivacyPolicyActivity.this.finish();
                    }
                }));
            }

            button = (TextView) this.findCachedView(R.id.tv_disagree);
            if (button != null) {
                button.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View it) {
                        // Disagree saves nothing and leaves the screen open; it shows a dialog
                        // titled with the action bar title, or an empty title when there is none,
                        // with the error_agreement message and an OK button.
                        ih.d builder = new ih.d(TCsAndPrivacyPolicyActivity.this);
                        builder.d(false);
                        builder.e(false);
                        ActionBar bar = TCsAndPrivacyPolicyActivity.this.getSupportActionBar();
                        CharSequence title;
                        if (bar == null || (title = bar.getTitle()) == null) {
                            title = "";
                        }
                        builder.G(title);
                        builder.i(TCsAndPrivacyPolicyActivity.this.getString(R.string.error_agreement));
                        builder.C(TCsAndPrivacyPolicyActivity.this.getString(R.string.eperpus_btn_ok));
                        builder.E();
                    }
                }));
            }
        }

    }

    @Override
    public void onBackPressed() {
        // In agreement mode back is ignored, so in this code the screen closes only through the
        // agree button, which finishes with RESULT_OK.
        if (!this.isAgreementNeeded()) {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        zh0.d(item, "item");
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button goes through onBackPressed, so it follows the same agreement
                // rule.
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        la.f(this, R.layout.activity_tcs_and_privacy_policy);
        // Read before setupViews, which chooses the title, the URL and the preference key from it.
        this.pageType = this.getIntent().getStringExtra("pref.TCsAndPrivacyPolicy");
        // The raw value names the screen, for example "terms screen"; a missing extra concatenates
        // as "null screen".
        AnalyticsKt.logScreenView(this, this.pageType + " screen");
        this.setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName;

        // Both branches format "%s Page" with the localized page title, so a title T becomes "T
        // Page".
        if (zh0.b(this.pageType, "terms")) {
            String format = "%s Page";
            Object[] args = new Object[]{this.getString(R.string.eperpus_title_terms_and_conditions)};
            screenName = String.format(format, Arrays.copyOf(args, args.length));
            zh0.c(screenName, "java.lang.String.format(format, *args)");
        } else {
            String format = "%s Page";
            Object[] args = new Object[]{this.getString(R.string.eperpus_title_privacy_policy)};
            screenName = String.format(format, Arrays.copyOf(args, args.length));
            zh0.c(screenName, "java.lang.String.format(format, *args)");
        }

        this.setCurrentScreen(screenName);
    }

    // Looks up a view by id once and caches it for later calls
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
