/*
 * Wraps a CommonMessage carrying a presence update, reading the sender's domain, user id and
 * connection resource from the "from" object and the "show" status from the details; the
 * constructor throws JSONException if any of these is missing. Equality and hashing depend on the
 * user id alone.
 */
package ru.talrilix.school.library.api2.jabber.messages;

import org.json.JSONException;
import org.json.JSONObject;

import base.app.util.common.CommonUtils;

public class Presence extends CommonMessage {
    private static final String ONLINE = "online";

    private final String domain, connectionId, show;

    private final int userId;

    public Presence(CommonMessage message) throws JSONException {
        super(message);
        JSONObject from = message.getDetails().getJSONObject("from");
        domain = from.getString("domain");
        userId = from.getInt("user");
        connectionId = from.getString("resource");
        show = getDetails().getString("show");
    }

    /**
     * Only userId is compared, so presences of the same user from different connections or with
     * different status are equal, matching hashCode.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (getClass() != object.getClass())
            return false;
        Presence other = (Presence) object;
        if (this.userId != other.userId)
            return false;
        return true;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public String getShow() {
        return show;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Equals 31 + userId, so equal users always hash alike.
        return prime + userId;
    }

    /**
     * Case-insensitive substring check; for example a connection id "IBClient-42" counts as a
     * desk.
     */
    public boolean isDesk() {
        return connectionId.toLowerCase().contains("ibclient");
    }

    public boolean isOnline() {
        // Case-insensitive, so "Online" and "ONLINE" both count.
        return show.equalsIgnoreCase(ONLINE);
    }

    @Override
    public String toString() {
        return CommonUtils.appendTwo(CommonUtils.newBuilder("Presence [domain=").append(domain).append(", userId=")
                .append(userId).append(", connectionId=").append(connectionId).append(", show="), show, "]");
    }
}
