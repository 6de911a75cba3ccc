/*
 * Builds the one AppComponent at startup, before any screen runs, so that Injector.component() has
 * something to return.
 */
package com.torberio.scoop

import android.app.Application
import unnamed.AppComponent
import unnamed.Injector

/** Creates what Injector hands out. */
class ScoopApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Injector.init(AppComponent(this))
    }
}
