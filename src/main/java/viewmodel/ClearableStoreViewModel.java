package viewmodel;

import androidx.lifecycle.ViewModel;

import checks.TypeChecks;

import collection.CompactSparseArray;

import util.IndexedFactory;

/**
 * FACTORY makes this model for a ViewModelProvider; it is built with 6.
 */
public final class ClearableStoreViewModel extends ViewModel {
    public static final IndexedFactory FACTORY = new IndexedFactory(6);

    public final CompactSparseArray store = new CompactSparseArray();

    @Override // ViewModel
    public final void onCleared() {
        CompactSparseArray store = this.store;
        int size = store.size;
        if (size > 0) {
            // a non-empty store hands its first entry to the type check before its slots are cleared
            TypeChecks.check(store.values[0]);
        }
        // Nulling slots up to size and then zeroing size keeps the backing array reusable without
        // holding old values.
        Object[] values = store.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        store.size = 0;
    }
}
