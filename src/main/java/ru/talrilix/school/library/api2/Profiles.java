/*
 * Holds the gender and user role enums and their parsing from strings. Gender.fromString matches
 * exact lowercase words. UserType.fromString checks a role name, ignoring case, against the
 * role-name lists of Contact.Student, Contact.Admin and the other Contact types in a fixed order,
 * and falls back to UNKNOWN. Each UserType carries a type name, a display name and a
 * lesson-conduction flag, and a fixed subset counts as supported.
 */
package ru.talrilix.school.library.api2;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import ru.talrilix.school.library.user.model.Contact;

public class Profiles
{
  public static enum Gender
  {
    MALE,  FEMALE,  UNKNOWN;
    
    private Gender() {}
    
    public static Gender fromString(String value)
    {
      // Null or empty input gives UNKNOWN; matching is case-sensitive, so "Female" is also
      // UNKNOWN.
      if (TextUtils.isEmpty(value)) {
        return UNKNOWN;
      }
      if (value.equals("female")) {
        return FEMALE;
      }
      if (value.equals("male")) {
        return MALE;
      }
      return UNKNOWN;
    }
  }
  
  public static enum UserType
  {
    PUPIL("student", "Ученик", true),
    TEACHER("teacher", "Учитель", true),
    PARENT("parent", "Родитель", true),
    DEPUTY("deputy", "Завуч", false),
    UNKNOWN("unknown", "Неизвестный", false),
    ADMIN("admin", "Администратор", false),
    DUMMY_MARKET_USER("market_user", "Пользователь", false),
    AUTHOR("author", "Автор", false),
    GUEST("demo", "Гость", false),
    CONTENT_DEVELOPER("content_developer", "Пользователь библиотеки", true);
    
    /**
     * DEPUTY, UNKNOWN and ADMIN are not listed, so isSupported is false for them.
     */
    private static final List<UserType> supportedRoles = Arrays.asList(new UserType[] { PUPIL, TEACHER, AUTHOR, DUMMY_MARKET_USER, PARENT, GUEST, CONTENT_DEVELOPER });
    private final String name;
    private final boolean supportsLessonConduction;
    private final String userFriendlyName;
    
    UserType(String name, String userFriendlyName, boolean supportsLessonConduction)
    {
      this.name = name;
      this.userFriendlyName = userFriendlyName;
      this.supportsLessonConduction = supportsLessonConduction;
    }
    
    /**
     * Linear scan with equalsIgnoreCase, which is false for a null role, so null never matches.
     */
    private static boolean checkRole(String[] roleNames, String role)
    {
      int i = 0;
      int length = roleNames.length;
      while (i < length)
      {
        if (roleNames[i].equalsIgnoreCase(role)) {
          return true;
        }
        i++;
      }
      return false;
    }
    
    /**
     * The first list that matches wins: a name found in both the student and teacher lists yields
     * PUPIL. DUMMY_MARKET_USER is never returned, and the enum's own type name is not consulted,
     * so getTypeName output need not parse back to the same constant.
     */
    public static UserType fromString(String role)
    {
      if (checkRole(Contact.Student.getRoleNames(), role)) {
        return PUPIL;
      }
      if (checkRole(Contact.Admin.getRoleNames(), role)) {
        return ADMIN;
      }
      if (checkRole(Contact.Teacher.getRoleNames(), role)) {
        return TEACHER;
      }
      if (checkRole(Contact.Deputy.getRoleNames(), role)) {
        return DEPUTY;
      }
      if (checkRole(Contact.Parent.getRoleNames(), role)) {
        return PARENT;
      }
      if (checkRole(Contact.Author.getRoleNames(), role)) {
        return AUTHOR;
      }
      if (checkRole(Contact.Guest.getRoleNames(), role)) {
        return GUEST;
      }
      if (checkRole(Contact.ContentDeveloper.getRoleNames(), role)) {
        return CONTENT_DEVELOPER;
      }
      return UNKNOWN;
    }
    
    public String getTypeName()
    {
      return name;
    }
    
    public String getUserFriendlyName()
    {
      return userFriendlyName;
    }
    
    public boolean isSupported()
    {
      return supportedRoles.contains(this);
    }
    
    /**
     * Jabber support uses the same flag as lesson conduction.
     */
    public boolean supportsJabber()
    {
      return supportsLessonConduction();
    }
    
    public boolean supportsLessonConduction()
    {
      return supportsLessonConduction;
    }
  }
}
