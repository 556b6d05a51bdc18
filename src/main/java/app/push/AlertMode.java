package app.push;

/** How a post alerts: with sound and vibration, and whether only the first post alerts. */
public final class AlertMode {
    public final boolean audible;
    public final boolean onlyAlertOnce;

    public AlertMode(boolean audible, boolean onlyAlertOnce) {
        this.audible = audible;
        this.onlyAlertOnce = onlyAlertOnce;
    }
}
