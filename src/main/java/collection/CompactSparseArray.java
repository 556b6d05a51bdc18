package collection;

/** The values and size of a sparse array store, as ClearableStoreViewModel reads them. */
public final class CompactSparseArray {
    public Object[] values = new Object[10];
    public int size;
}
