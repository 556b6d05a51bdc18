/*
 * Holds the four strings of a push event and compares instances by value.
 */
package app.push;

import kotlin.jvm.internal.Intrinsics;

public final class PushEvent {
    public final String deviceId;
    public final String pushId;
    public final String campaignId;
    public final String event;

    public PushEvent(String str, String str2, String str3, String str4) {
        this.deviceId = str;
        this.pushId = str2;
        this.campaignId = str3;
        this.event = str4;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PushEvent)) {
            return false;
        }
        PushEvent pushEvent = (PushEvent) obj;
        return Intrinsics.areEqual(this.deviceId, pushEvent.deviceId) && Intrinsics.areEqual(this.pushId, pushEvent.pushId) && Intrinsics.areEqual(this.campaignId, pushEvent.campaignId) && Intrinsics.areEqual(this.event, pushEvent.event);
    }

    public final int hashCode() {
        // Combines the four field hashes in field order with multiplier 31, covering the same
        // fields equals compares, so equal events hash alike. Unlike equals, which accepts null
        // fields, this calls hashCode on each field and so needs all four to be non-null.
        int i = this.deviceId.hashCode() * 31;
        int i1 = (this.pushId.hashCode() + i) * 31;
        int i2 = (this.campaignId.hashCode() + i1) * 31;
        return this.event.hashCode() + i2;
    }

    public final String toString() {
        return "PushEvent(deviceId=" + this.deviceId + ", pushId=" + this.pushId + ", campaignId=" + this.campaignId + ", event=" + this.event + ")";
    }
}
