/*
 * Value object whose fields are all final, holding fast-login credentials, three role flags and an
 * optional class. toString gives the login, followed by a space and the class when the class is
 * non-empty; for example, login "u1" with class "5A" prints "u1 5A".
 */
package ru.talrilix.school.library.user.model;

import android.text.TextUtils;

import base.app.util.common.CommonUtils;

public class FastLoginItem {
    private final boolean isContentDev;
    private final boolean isParent;
    private final boolean isTeacher;
    /**
     * Null or empty means no class, and TeacherLoginItem passes an empty string.
     */
    private final String klass;
    private final String login;
    private final String password;

    public FastLoginItem(String login, String password, boolean isTeacher, boolean isParent, boolean isContentDev, String klass) {
        this.login = login;
        this.password = password;
        this.isTeacher = isTeacher;
        this.isParent = isParent;
        this.isContentDev = isContentDev;
        this.klass = klass;
    }

    public String getClassUnit() {
        return this.klass;
    }

    public String getLogin() {
        return this.login;
    }

    public String getPassword() {
        return this.password;
    }

    public boolean isContentDev() {
        return this.isContentDev;
    }

    public boolean isParent() {
        return this.isParent;
    }

    public boolean isTeacher() {
        return this.isTeacher;
    }

    public String toString() {
        return this.login + (TextUtils.isEmpty(this.klass) ? "" : CommonUtils.newBuilder(" ").append(this.klass).toString());
    }
}
