/*
 * Value object holding two flags, compared by value.
 */
package app.push;

public final class RegisterResult {
    public final boolean rememberToken;
    public final boolean clearLinkToken;

    /**
     * The class stores the two flags and acts on neither. Whatever reads a RegisterResult decides
     * what they mean.
     */
    public RegisterResult(boolean z, boolean z2) {
        this.rememberToken = z;
        this.clearLinkToken = z2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RegisterResult)) {
            return false;
        }
        RegisterResult registerResult = (RegisterResult) obj;
        return this.rememberToken == registerResult.rememberToken && this.clearLinkToken == registerResult.clearLinkToken;
    }

    public final int hashCode() {
        // Uses the usual two-field scheme: the first flag's hash times 31 plus the second's, so
        // equal results hash alike.
        return Boolean.hashCode(this.clearLinkToken) + (Boolean.hashCode(this.rememberToken) * 31);
    }

    public final String toString() {
        return "RegisterResult(rememberToken=" + this.rememberToken + ", clearLinkToken=" + this.clearLinkToken + ")";
    }
}
