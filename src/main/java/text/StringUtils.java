package text;

import kotlin.text.StringsKt;

/** The Kotlin string helpers that the app's code calls by this name; each hands on to kotlin.text.StringsKt. */
public final class StringUtils {
    private StringUtils() {}

    public static CharSequence trim(String text) {
        return StringsKt.trim((CharSequence) text);
    }

    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }

    public static boolean contains(String text, String other) {
        return StringsKt.contains((CharSequence) text, (CharSequence) other, false);
    }
}
