/*
 * Models a school-library user as a Contact whose concrete nested subclass fixes its role type.
 * Name, school and subject data are filled in through setters, public fields or, for students, a
 * profile DTO. Two factories map a role string to a subclass, one covering every role type and one
 * only the supported roles; both fall back to Unknown. Equality and hashing both rest on id,
 * school and userId. Subjects are held in a set and returned as a fresh list.
 */
package ru.talrilix.school.library.user.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import base.app.util.common.CommonUtils;

import ru.talrilix.school.library.api2.Profiles.Gender;
import ru.talrilix.school.library.api2.Profiles.UserType;
import ru.talrilix.school.library.api2.model.Entity;
import ru.talrilix.school.library.model.Subject;
import ru.talrilix.school.library.mvp.models.SchoolDTO;
import ru.talrilix.school.library.mvp.models.StudentProfileDTO;

public abstract class Contact extends Entity {
    public String dateOfBirth;
    /**
     * Defaults to an empty string so that name formatting starts from empty text rather than null
     * unless a setter stores null.
     */
    public String firstName = "";
    public String fullName;
    public String gender;
    public String lastName = "";
    public String middleName;
    public SchoolDTO school;
    /**
     * Filled from the DTO id by the Student profile constructor; otherwise it stays 0.
     */
    public int studentProfileId;
    public int userId;
    /**
     * A HashSet, so a subject already present by Subject's equals is stored only once, and
     * iteration order is not insertion order.
     */
    private final Set<Subject> subjects = new HashSet<>();

    /**
     * Maps all eight concrete role types, including author, deputy and admin, to their subclass;
     * any other type gives Unknown.
     */
    private static Contact fromRole(String role) {
        UserType utype = UserType.fromString(role);
        switch (utype) {
            case AUTHOR:
                return new Author();
            case TEACHER:
                return new Teacher();
            case DEPUTY:
                return new Deputy();
            case ADMIN:
                return new Admin();
            case PUPIL:
                return new Student();
            case GUEST:
                return new Guest();
            case CONTENT_DEVELOPER:
                return new ContentDeveloper();
            case PARENT:
                return new Parent();
            default:
                break;
        }
        return new Unknown();
    }

    /**
     * Only teacher, pupil, guest, content developer and parent give a concrete subclass; author,
     * deputy, admin and anything unmapped give Unknown.
     */
    public static Contact fromSupportedRole(String role) {
        UserType utype = UserType.fromString(role);
        switch (utype) {
            case TEACHER:
                return new Teacher();
            case PUPIL:
                return new Student();
            case GUEST:
                return new Guest();
            case CONTENT_DEVELOPER:
                return new ContentDeveloper();
            case PARENT:
                return new Parent();
            default:
                break;
        }
        return new Unknown();
    }

    /**
     * True exactly when fromSupportedRole gives something other than Unknown, e.g. a role mapping
     * to TEACHER gives true and one mapping to ADMIN gives false.
     */
    public static boolean isSupportedRoleName(String role) {
        return !(fromSupportedRole(role) instanceof Unknown);
    }

    /**
     * A null list is skipped, so callers may pass optional data straight through.
     */
    public void addDisciplines(List<Subject> disciplines) {
        if (disciplines != null) {
            subjects.addAll(disciplines);
        }
    }

    /**
     * Unlike addDisciplines this has no null check, so the list passed in must not be null.
     */
    public void addSubjects(List<Subject> subjects) {
        this.subjects.addAll(subjects);
    }

    /**
     * Only id, school and userId are compared; names and role type are not, so a Teacher and a
     * Student with the same three values are equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof Contact)) {
            return false;
        }
        Contact otherContacts = (Contact) other;
        if (id != otherContacts.id) {
            return false;
        }
        // A null school matches only another null school.
        if (school == null) {
            if (otherContacts.school != null) {
                return false;
            }
        } else if (!school.equals(otherContacts.school)) {
            return false;
        }
        return userId == otherContacts.userId;
    }

    public String getClassName() {
        return "";
    }

    public String getFirstName() {
        return this.firstName;
    }

    /**
     * Joins the first, middle and last name with single spaces, leaving out empty or null parts.
     * For example, first "a", middle "b", last "c" gives "a b c" for a teacher but "a c" for a
     * pupil, and an empty first name with last name "c" gives "c" with no leading space.
     */
    public String getFormattedName() {
        boolean hasMiddleName;
        boolean hasLastName = true;
        StringBuilder sbNames = new StringBuilder();
        boolean hasFirstName = this.firstName != null && this.firstName.length() > 0;
        // Pupils never show a middle name, whatever is stored.
        if (getType() == UserType.PUPIL || this.middleName == null || this.middleName.length() <= 0) {
            hasMiddleName = false;
        } else {
            hasMiddleName = true;
        }
        if (this.lastName == null || this.lastName.length() <= 0) {
            hasLastName = false;
        }
        sbNames.append(hasFirstName ? this.firstName : "");
        // The space after the first name is written only when a middle name follows;
        // otherwise the next separator adds it.
        sbNames.append(sbNames.length() > 0 && hasMiddleName ? " " : "");
        sbNames.append(hasMiddleName ? this.middleName : "");
        sbNames.append(sbNames.length() > 0 && hasLastName ? " " : "");
        sbNames.append(hasLastName ? this.lastName : "");
        return sbNames.toString();
    }

    /**
     * A null, empty or literal "null" gender counts as MALE; any other value is upper-cased and
     * must name a Gender constant, otherwise valueOf throws IllegalArgumentException.
     */
    public Gender getGender() {
        if (this.gender == null || this.gender.length() == 0 || this.gender.equalsIgnoreCase("null")) {
            return Gender.MALE;
        }
        return Gender.valueOf(this.gender.toUpperCase());
    }

    @Override
    public int getId() {
        return this.id;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    /**
     * Returns 0 when no school is set.
     */
    public long getSchoolId() {
        if (this.school == null) {
            return 0;
        }
        return (long) this.school.getId();
    }

    /**
     * Returns an empty string when there is no school or the school has no name.
     */
    public String getSchoolName() {
        if (this.school == null) {
            return "";
        }
        return this.school.getName() != null ? this.school.getName() : "";
    }

    /**
     * Returns a new list, so changes to it do not reach this contact; its order follows the set's
     * iteration.
     */
    public List<Subject> getSubjects() {
        return new ArrayList(this.subjects);
    }

    public abstract UserType getType();

    public int getUserId() {
        return this.userId;
    }

    /**
     * Uses the same three fields as equals, which keeps equal contacts hashing alike; e.g. id 1,
     * no school and userId 2 give (32*31+0)*31+2 = 30754.
     */
    public int hashCode() {
        int result = ((this.id + 31) * 31) + (this.school == null ? 0 : this.school.hashCode());
        return (result * 31) + this.userId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Lists every field except id; the nested subclasses all override toString with their role
     * name, so this form is reached only through super.
     */
    public String toString() {
        StringBuilder sb = CommonUtils.newBuilder("Contact{school=");
        sb.append(this.school);
        sb.append(", userId=").append(this.userId);
        sb.append(", firstName='");
        CommonUtils.appendAll(sb, this.firstName, '\'', ", lastName='");
        CommonUtils.appendAll(sb, this.lastName, '\'', ", middleName='");
        CommonUtils.appendAll(sb, this.middleName, '\'', ", fullName='");
        CommonUtils.appendAll(sb, this.fullName, '\'', ", dateOfBirth='");
        CommonUtils.appendAll(sb, this.dateOfBirth, '\'', ", gender='");
        CommonUtils.appendAll(sb, this.gender, '\'', ", studentProfileId=");
        sb.append(this.studentProfileId);
        sb.append(", subjects=").append(this.subjects);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Extends Teacher, as Admin and Deputy do, so these instances also pass an instanceof Teacher
     * check.
     */
    public static class Author extends Teacher {
        /**
         * toString returns the first entry of this array.
         */
        public static String[] getRoleNames() {
            return new String[]{"author"};
        }

        @Override
        public UserType getType() {
            return UserType.AUTHOR;
        }

        public String toString() {
            return getRoleNames()[0];
        }
    }

    public static class Admin extends Teacher {
        public static String[] getRoleNames() {
            return new String[]{"admin", "methodist"};
        }

        /**
         * Private, so only code inside Contact, such as fromRole, can create an Admin.
         */
        private Admin() {
        }

        @Override
        public UserType getType() {
            return UserType.ADMIN;
        }

        public String toString() {
            return getRoleNames()[0];
        }
    }

    public static class ContentDeveloper extends Contact {
        public static String[] getRoleNames() {
            return new String[]{"content_developer"};
        }

        @Override
        public UserType getType() {
            return UserType.CONTENT_DEVELOPER;
        }

        public String toString() {
            return getRoleNames()[0];
        }
    }

    public static class Deputy extends Teacher {
        public static String[] getRoleNames() {
            return new String[]{"deputy", "principal"};
        }

        /**
         * Private, so only code inside Contact, such as fromRole, can create a Deputy.
         */
        private Deputy() {
        }

        @Override
        public UserType getType() {
            return UserType.DEPUTY;
        }

        public String toString() {
            return getRoleNames()[0];
        }
    }

    public static class Guest extends Contact {
        public static String[] getRoleNames() {
            return new String[]{"demo"};
        }

        @Override
        public UserType getType() {
            return UserType.GUEST;
        }

        public String toString() {
            return getRoleNames()[0];
        }
    }

    public static class Parent extends Contact {
        public static String[] getRoleNames() {
            return new String[]{"parent"};
        }

        @Override
        public UserType getType() {
            return UserType.PARENT;
        }

        public String toString() {
            return getRoleNames()[0];
        }
    }

    public static class Student extends Contact {
        public String shortName;

        public static String[] getRoleNames() {
            return new String[]{"student"};
        }

        public Student() {
        }

        /**
         * The short name is split on single spaces and read as last name then first name; "x y"
         * gives last "x" and first "y", a single word becomes the first name with lastName left as
         * "", and any further words are ignored.
         */
        public Student(StudentProfileDTO studentProfileDTO) {
            this.id = studentProfileDTO.getId();
            // The DTO id fills both id and studentProfileId.
            this.studentProfileId = studentProfileDTO.getId();
            this.userId = studentProfileDTO.getUserId();
            String[] names = studentProfileDTO.getShortName().split(" ");
            this.fullName = studentProfileDTO.getShortName();
            if (names.length > 1) {
                this.firstName = names[1];
                this.lastName = names[0];
            } else if (names.length > 0) {
                this.firstName = names[0];
            }
        }

        @Override
        public UserType getType() {
            return UserType.PUPIL;
        }

        public String toString() {
            return getRoleNames()[0];
        }
    }

    public static class Teacher extends Contact {
        public static String[] getRoleNames() {
            return new String[]{"teacher"};
        }

        @Override
        public UserType getType() {
            return UserType.TEACHER;
        }

        public String toString() {
            return getRoleNames()[0];
        }
    }

    /**
     * Fallback type for unmapped roles; its private constructor means only Contact's own factories
     * produce it.
     */
    public static class Unknown extends Contact {
        private Unknown() {
        }

        @Override
        public UserType getType() {
            return UserType.UNKNOWN;
        }

        public String toString() {
            return "unknown";
        }
    }
}
