/*
 * Holds the fixed set of hosts the app accepts, plus two string helpers. One quotes text as a
 * JavaScript string literal. The other returns an input URL unchanged or replaces it with a fixed
 * home page. sanitizeUrl reads allowedHosts, which ActivityActionTask also refers to.
 */
package app.push;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Locale;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public abstract class UrlUtils {
    public static final LinkedHashSet allowedHosts;

    static {
        String[] hosts = {"site.example", "www.site.example", "site-ir.example", "www.site-ir.example"};
        // mapCapacity(4) sizes the set so that four entries fit without rehashing, and
        // LinkedHashSet keeps insertion order.
        LinkedHashSet<String> set = new LinkedHashSet<>(MapsKt.mapCapacity(4));
        for (int i = 0; i < 4; i++) {
            set.add(hosts[i]);
        }
        allowedHosts = set;
    }

    /** Quotes the string as a JavaScript string literal. */
    public static String toJsStringLiteral(String str) {
        StringBuilder sb = new StringBuilder(str.length() + 2);
        sb.append('\"');
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if (charAt == '\\') {
                sb.append("\\\\");
            } else if (charAt == '\"') {
                sb.append("\\\"");
            } else if (charAt == '\n') {
                sb.append("\\n");
            } else if (charAt == '\r') {
                sb.append("\\r");
            } else if (charAt != '\t') {
                if (charAt < ' ') {
                    sb.append("\\u");
                    CharsKt.checkRadix(16);
                    String num = Integer.toString(charAt, 16);
                    Intrinsics.checkNotNullExpressionValue(num, "toString(...)");
                    sb.append(StringsKt.padStart(num, 4, '0'));
                } else {
                    sb.append(charAt);
                }
            } else {
                sb.append("\\t");
            }
        }
        sb.append('\"');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return sb2;
    }

    /** Returns the trimmed URL if it is https on an allowed host, otherwise the home page. */
    public static String sanitizeUrl(String str) {
        String str2;
        if (str != null) {
            str2 = StringsKt.trim((CharSequence) str).toString();
        } else {
            str2 = null;
        }
        if (str2 == null) {
            str2 = "";
        }
        // Null, empty and whitespace-only input all fall back to the home page.
        if (str2.length() == 0) {
            return "https://site.example/";
        }
        try {
            // A string that java.net.URI cannot parse throws URISyntaxException, which is caught
            // below and mapped to the home page.
            URI uri = new URI(str2);
            String scheme = uri.getScheme();
            if (scheme == null) {
                return "https://site.example/";
            }
            // The scheme check ignores case, so HTTPS passes and http does not.
            if (!scheme.equalsIgnoreCase("https")) {
                return "https://site.example/";
            }
            String host = uri.getHost();
            if (host != null) {
                // Hosts are compared in lower case using Locale.ROOT, so an upper-case host still
                // matches. A port or path does not affect the check, because getHost returns only
                // the host name.
                String lowerCase = host.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                if (!allowedHosts.contains(lowerCase)) {
                    return "https://site.example/";
                }
                // The trimmed string is returned rather than a rebuilt URI, so the path, query and
                // fragment stay as given.
                return str2;
            }
            // A null host, as URI returns when it cannot find a server authority, also falls back.
            return "https://site.example/";
        } catch (Exception unused) {
            return "https://site.example/";
        }
    }
}
