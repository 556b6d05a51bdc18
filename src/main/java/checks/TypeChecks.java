package checks;

import kotlin.jvm.internal.Intrinsics;

public final class TypeChecks {
    private TypeChecks() {}

    /** Throws NullPointerException when value is null. */
    public static void check(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
