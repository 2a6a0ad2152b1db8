/*
 * Fast-login entry with only the teacher flag set and an empty class.
 */
package ru.talrilix.school.library.user.model;

public class TeacherLoginItem extends FastLoginItem {
    public TeacherLoginItem(String login, String password) {
        super(login, password, true, false, false, "");
    }
}
