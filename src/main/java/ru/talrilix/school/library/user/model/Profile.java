/*
 * Deprecated holder for one user profile: its id, role name and, for non-guests, school and
 * Contact. Both constructors are private, so instances come only from the two static factories,
 * and the guest factory leaves school and role null. Equality and hashCode depend on profileId
 * alone, so two profiles with the same id match whatever their role or school. getType parses
 * roleName through UserType.fromString on every call.
 */
package ru.talrilix.school.library.user.model;

import org.json.JSONObject;

import ru.talrilix.school.library.api2.Profiles;
import ru.talrilix.school.library.mvp.models.SchoolDTO;

import base.app.util.common.CommonUtils;

@Deprecated
public class Profile {
    public final JSONObject rootJson;
    public final int profileId;
    public final Contact role;
    public final String roleName;
    public final SchoolDTO school;

    private Profile(int profileId, String roleName, SchoolDTO school, Contact role) {
        this.profileId = profileId;
        this.roleName = roleName;
        this.school = school;
        this.role = role;
        // Neither constructor sets rootJson, so it stays null and toString prints it as null.
        this.rootJson = null;
    }

    private Profile(int profileId, String roleName) {
        this.rootJson = null;
        this.profileId = profileId;
        this.roleName = roleName;
        this.school = null;
        this.role = null;
    }

    public static Profile createForGuest(int profileId, String roleName) {
        return new Profile(profileId, roleName);
    }

    public static Profile createForUser(int profileId, String roleName, SchoolDTO school, Contact role) {
        return new Profile(profileId, roleName, school, role);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Profile)) {
            return false;
        }
        Profile other = (Profile) o;
        return this.profileId == other.profileId;
    }

    public int getProfileId() {
        return this.profileId;
    }

    public Contact getRole() {
        return this.role;
    }

    public Profiles.UserType getType() {
        return Profiles.UserType.fromString(this.roleName);
    }

    public int hashCode() {
        return this.profileId;
    }

    /**
     * School and role are not included in the output.
     */
    public String toString() {
        StringBuilder sb = CommonUtils.newBuilder("Profile{profileId=");
        sb.append(this.profileId);
        sb.append(", roleName='");
        CommonUtils.appendAll(sb, this.roleName, '\'', ", rootJson=");
        sb.append(this.rootJson);
        sb.append('}');
        return sb.toString();
    }
}
