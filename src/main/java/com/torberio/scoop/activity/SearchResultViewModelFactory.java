package com.torberio.scoop.activity;

import androidx.fragment.app.FragmentActivity;

import unnamed.rc;
import unnamed.sc;
import unnamed.zh0;
import unnamed.zj;

/**
 * Serves only the class it was constructed with; the activity argument is not stored.
 */
public final class SearchResultViewModelFactory implements sc.b {
    public final Class viewModelClass;

    public SearchResultViewModelFactory(Class viewModelClass, FragmentActivity activity) {
        this.viewModelClass = viewModelClass;
    }

    @Override
    public <T extends rc> T a(Class<T> modelClass) {
        zh0.d(modelClass, "modelClass");
        // Any other class is rejected with IllegalArgumentException.
        if (!zh0.b(modelClass, this.viewModelClass)) {
            throw new IllegalArgumentException("Unexpected argument: " + modelClass);
        }
        // The instance comes from zj.j().h(), not from modelClass.
        return (T) zj.j().h();
    }
}
