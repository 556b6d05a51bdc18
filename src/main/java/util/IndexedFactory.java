/*
 * Gives a ViewModelProvider a new ClearableStoreViewModel for each create call.
 */
package util;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import viewmodel.ClearableStoreViewModel;

/** Makes ClearableStoreViewModel instances for a ViewModelProvider. */
public final class IndexedFactory implements ViewModelProvider.Factory {
    public final int action;

    public IndexedFactory(int action) {
        this.action = action;
    }

    @Override // androidx.lifecycle.ViewModelProvider.Factory
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // Ignores which class was asked for; cast throws ClassCastException unless modelClass
        // accepts ClearableStoreViewModel.
        return modelClass.cast(new ClearableStoreViewModel());
    }
}
