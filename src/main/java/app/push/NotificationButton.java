package app.push;

/** One action button of a push notification and the deep link it opens. */
public final class NotificationButton {
    public final String title;
    public final String deepLink;

    public NotificationButton(String title, String deepLink) {
        this.title = title;
        this.deepLink = deepLink;
    }
}
