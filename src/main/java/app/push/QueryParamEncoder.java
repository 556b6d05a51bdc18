/*
 * Turns a pair of name and value strings into one query parameter, URL-encoding only the value as
 * UTF-8.
 */
package app.push;

import java.net.URLEncoder;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;

public final class QueryParamEncoder extends Lambda implements Function1 {
    /**
     * A shared instance with no state. The 1 passed to Lambda is the function's arity.
     */
    public static final QueryParamEncoder INSTANCE = new QueryParamEncoder(1);

    public QueryParamEncoder(int i) {
        super(i);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            Pair pair = (Pair) obj;
            Intrinsics.checkNotNullParameter(pair, "<name for destructuring parameter 0>");
            // The name is added as is. Example: the pair q and "a b" gives q=a+b, since URLEncoder
            // writes a space as a plus sign.
            return ((String) pair.getFirst()) + "=" + URLEncoder.encode((String) pair.getSecond(), Charsets.UTF_8.name());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the exception unchanged, including checked ones from URLEncoder
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
