/*
 * Fast-login entry for a pupil: every role flag is false, and the class is kept.
 */
package ru.talrilix.school.library.user.model;

public class PupilLoginItem extends FastLoginItem {
    public PupilLoginItem(String login, String password, String klass) {
        super(login, password, false, false, false, klass);
    }
}
