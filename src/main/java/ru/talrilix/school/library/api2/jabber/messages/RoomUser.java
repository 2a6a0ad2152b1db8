/*
 * Tracks one participant of a chat room: a nick, user id, mutable role and the set of
 * nick/resource pairs through which that user is connected. Callers add pairs as connections
 * appear, remove them by resource, and use hasResources to see whether any connection remains.
 */
package ru.talrilix.school.library.api2.jabber.messages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RoomUser {
    public enum Role {
        MODERATOR,
        PARTICIPANT
    }

    /**
     * A value pair whose equals and hashCode use both nick and resource, so both must be non-null.
     */
    public static class NickResource {
        private final String nick, resource;

        public NickResource(String nick, String resource) {
            this.nick = nick;
            this.resource = resource;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NickResource that = (NickResource) o;
            return nick.equals(that.nick) && resource.equals(that.resource);
        }

        public String getResource() {
            return resource;
        }

        @Override
        public int hashCode() {
            int result = nick.hashCode();
            result = 31 * result + resource.hashCode();
            return result;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("NickResource{");
            sb.append("nick='").append(nick).append('\'');
            sb.append(", resource='").append(resource).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    private final String nick;
    private final int userId;
    /**
     * Being a set, adding a pair equal to one already stored leaves it unchanged.
     */
    private final Set<NickResource> resources = new HashSet<>();
    private Role role;

    public RoomUser(String nick, int userId, Role role) {
        this.nick = nick;
        this.userId = userId;
        this.role = role;
    }

    public void addNickResource(NickResource nickResource) {
        this.resources.add(nickResource);
    }

    /**
     * Matches on resource only, ignoring nick, by scanning every stored pair.
     */
    public boolean containsResource(String resource) {
        for(NickResource nickResource : resources)
            if(nickResource.getResource().equals(resource))
                return true;
        return false;
    }

    /**
     * Returns the stored set itself, so changes made through it affect this user.
     */
    public Set<NickResource> getResources() {
        return resources;
    }

    public Role getRole() {
        return role;
    }

    public boolean hasResources() {
        return !resources.isEmpty();
    }

    /**
     * Removes only the first pair found with this resource and stops; another pair with the same
     * resource but a different nick stays, and an unknown resource changes nothing.
     */
    public void removeResource(String resource) {
        Iterator<NickResource> it = resources.iterator();
        while(it.hasNext()) {
            NickResource nickResource = it.next();
            if(nickResource.getResource().equals(resource)) {
                it.remove();
                break;
            }
        }
    }

    public void setRole(Role role) {
        this.role = role;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RoomUser{");
        sb.append("nick='").append(nick).append('\'');
        sb.append(", userId=").append(userId);
        sb.append(", role=").append(role);
        sb.append(", resources=").append(resources);
        sb.append('}');
        return sb.toString();
    }
}
