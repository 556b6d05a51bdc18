package runtime;

import kotlin.jvm.internal.Intrinsics;

/**
 * The Kotlin runtime checks that the app's code calls by this name; each hands on to
 * kotlin.jvm.internal.Intrinsics.
 */
public final class KotlinIntrinsics {
    private KotlinIntrinsics() {}

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void throwUninitializedPropertyAccessException(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
