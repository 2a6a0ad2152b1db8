/*
 * Pairs a main Contact with initially empty, mutable lists of related contacts and groups; the
 * profile id is the main contact's id, so contact must not be null.
 */
package ru.talrilix.school.library.user.model;

import java.util.ArrayList;
import java.util.List;

import ru.talrilix.school.library.api2.model.Group;

public class UserInfo {
    public final Contact contact;
    public final List<Contact> contacts = new ArrayList();
    public final List<Group> groups = new ArrayList();

    public UserInfo(Contact contact) {
        this.contact = contact;
    }

    public int getProfileId() {
        return this.contact.getId();
    }
}
