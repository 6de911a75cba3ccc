/*
 * Gives the drawer's simple screens an up arrow that closes them. DetailActivity also shows the
 * href from its intent as plain text.
 */
package com.torberio.scoop.activity

import android.os.Bundle
import android.widget.TextView

/** A plain screen with its title and a back arrow; what it holds lies outside this code. */
open class PlainScreenActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true tells the support library that the up press was handled, so no parent
        // activity is navigated to.
        finish()
        return true
    }
}

class AboutActivity : PlainScreenActivity()

class ProfileActivity : PlainScreenActivity()

class BorrowedHistoryActivity : PlainScreenActivity()

class WatchlistActivity : PlainScreenActivity()

/** An item's page, which reads the item's href. */
class DetailActivity : PlainScreenActivity() {
    companion object {
        /** The key of the item's href. */
        const val EXTRA_HREF = "href"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives null, which the TextView shows as empty text.
        setContentView(TextView(this).apply { text = intent.getStringExtra(EXTRA_HREF) })
    }
}
