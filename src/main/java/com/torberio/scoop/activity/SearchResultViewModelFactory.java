/*
 * Supplies SearchResultActivity's view model to ViewModelProviders: create accepts only the class
 * given to the constructor and throws IllegalArgumentException for any other.
 */
package com.torberio.scoop.activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import unnamed.zh0;
import unnamed.Injector;

public final class SearchResultViewModelFactory implements ViewModelProvider.Factory {
    public final Class viewModelClass;

    public SearchResultViewModelFactory(Class viewModelClass, FragmentActivity activity) {
        this.viewModelClass = viewModelClass;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        zh0.d(modelClass, "modelClass");
        // Only the exact constructor class passes; the activity argument is not stored.
        if (!zh0.b(modelClass, this.viewModelClass)) {
            throw new IllegalArgumentException("Unexpected argument: " + modelClass);
        }
        // The instance comes from Injector.component().searchResultViewModel(), not from modelClass.
        return (T) Injector.component().searchResultViewModel();
    }
}
