/*
 * Holds the signed-in user's profile on top of Contact: school id and name, contacts, groups,
 * lesson templates and calendar lessons. Calendar lessons and lesson templates are joined by
 * template id from both sides. Adding a lesson attaches a template that is already known, and
 * adding a template attaches itself to lessons already stored, so either can be loaded first. The
 * calendar lesson set is guarded by the instance lock and read through snapshot copies. Templates
 * live in a concurrent set, and groups are reached only through synchronized methods. The role
 * checks compare the inherited Contact type.
 */
package ru.talrilix.school.library.model;

import android.util.SparseArray;

import app.session2.TextBookProvider;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.talrilix.school.library.api.model.lesson.CalendarLesson;
import ru.talrilix.school.library.api2.Profiles;
import ru.talrilix.school.library.api2.model.Entity;
import ru.talrilix.school.library.api2.model.Group;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.user.model.UserInfo;

@Deprecated
public class UserProfile extends Contact {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until the first add. Membership is decided by CalendarLesson.equals and hashCode,
     * and every read and write of the set itself happens under the instance lock.
     */
    private Set<CalendarLesson> _calendarLessons;
    /**
     * Backed by a ConcurrentHashMap, so getLessonTemplateById can iterate it without taking the
     * instance lock while other threads add templates.
     */
    private final Set<LessonTemplate> lessonTemplatesSet = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Only touched inside synchronized methods, which keeps it consistent with the instance lock.
     */
    private final Set<Group> groups = new HashSet<>();
    private final List<Contact> contacts = new ArrayList<>();
    /**
     * Fixed at construction: copied from the contact in the UserInfo constructor and set to 0 by
     * the no-argument constructor.
     */
    private final long schoolId;
    private String schoolName;

    /**
     * Both ui and ui.contact must be non-null, because the school id and name are read from the
     * contact.
     */
    public UserProfile(UserInfo ui) {
        super(ui.contact);
        schoolId = ui.contact.getSchoolId();
        schoolName = ui.contact.getSchoolName();
    }

    /**
     * Returns null when no lesson was ever added, never an empty list. The copy is taken under the
     * lock so callers can iterate it freely while other threads keep adding.
     */
    private List<CalendarLesson> copyCLS() {
        List<CalendarLesson> listClone = null;
        Set<CalendarLesson> cls = _calendarLessons;
        if (cls != null) {
            synchronized (this) {
                listClone = new ArrayList<>(cls);
            }
        }
        return listClone;
    }

    /**
     * The HashSet makes the profile appear once even when it is also in the contact list. The
     * resulting order is unspecified.
     */
    private List<Contact> getAllContactsWithSelf() {
        Set<Contact> s = new HashSet<>(getContacts());
        s.add(this);
        return new ArrayList<>(s);
    }

    private boolean isTypeOf(Profiles.UserType aType) {
        return getType() == aType;
    }

    public void addCalendarLesson(CalendarLesson cl) {
        // The set is created lazily under the lock, so threads adding the first lesson at once
        // share one set. Null here means "never loaded", which
        // getCalendarLessons reports as null.
        synchronized (this) {
            if (_calendarLessons == null) {
                _calendarLessons = new HashSet<>();
            }
        }
        if (cl != null) {
            boolean added;
            synchronized (this) {
                added = _calendarLessons.add(cl);
            }
            // The template is looked up only for a newly inserted lesson. If that template is not
            // loaded yet, addLessonTemplate links it later.
            if (added) {
                LessonTemplate lt = getLessonTemplateById(cl.getLessonTemplateId());
                if (lt != null) {
                    cl.setLessonTemplate(lt);
                }
            } else {
                // A duplicate keeps the instance already stored. The rejected instance is logged
                // with a stack trace and never gets its template.
                Tags.w("Пытаемся добавить календарный урок " + cl.getId() + ", который уже и так есть. Дублирование экземпляров с одинаковым id не предусмотрено.", new Throwable(), "LESSON_TEMPLATES");
            }
        }
    }

    /**
     * A null list is ignored. A non-null empty list still creates the set, so getCalendarLessons
     * then returns an empty list instead of null. Null elements are skipped by addCalendarLesson.
     */
    public void addCalendarLessons(List<CalendarLesson> cls) {
        if (cls == null) {
            return;
        }
        synchronized (this) {
            if (_calendarLessons == null) {
                _calendarLessons = new HashSet<>();
            }
        }
        for (CalendarLesson lesson : cls) {
            addCalendarLesson(lesson);
        }
    }

    public void addContact(Contact contact) {
        contacts.add(contact);
    }

    /**
     * newGroups must be non-null. Groups equal to ones already held collapse into a single entry.
     */
    public synchronized void addGroups(List<Group> newGroups) {
        groups.addAll(newGroups);
    }

    /**
     * @param updateTB
     *            - в некоторых случаях необходимо обновлять/добавлять учебники
     *            в TextBookProvider
     */
    public void addLessonTemplate(LessonTemplate lt, boolean updateTB, boolean allowOveride) {
        // With allowOveride, an equal template is removed first, so the new instance replaces it
        // and the add below succeeds. Without it, an equal existing template is kept and only a
        // warning is logged.
        if (allowOveride) {
            lessonTemplatesSet.remove(lt);
        }
        if (lessonTemplatesSet.add(lt)) {
            Tags.d("Добавили шаблон " + lt.getId(), new Throwable(), "LESSON_TEMPLATES");
            // Relinks every stored lesson with this template id. For example, a lesson with
            // template id 7 that was added before template 7 has no template until this loop sets
            // it.
            if (_calendarLessons != null) {
                for (CalendarLesson lesson : copyCLS()) {
                    if (lesson.getLessonTemplateId() == lt.getId()) {
                        lesson.setLessonTemplate(lt);
                    }
                }
            }
            // Textbooks are pushed to the provider only on request. addLessonTemplates always
            // passes false here.
            if (updateTB) {
                TextBookProvider.getInstance().putTextBooks(lt.getTextBooks());
            }
        } else {
            Tags.w("Пытаемся добавить шаблон " + lt.getId() + ", который и уже так есть. Дублирование экземпляров с одинаковым id не предусмотрено. Все шаблоны: " + lessonTemplatesSet, new Throwable(), "LESSON_TEMPLATES");
        }
    }

    /**
     * The list must be non-null. Each template goes through the single-add path without a textbook
     * update.
     */
    public void addLessonTemplates(List<LessonTemplate> list, boolean allowOveride) {
        for (LessonTemplate lt : list) {
            addLessonTemplate(lt, false, allowOveride);
        }
    }

    public boolean containsLessonTemplate(LessonTemplate lessonTemplate) {
        return lessonTemplatesSet.contains(lessonTemplate);
    }

    /**
     * Keyed by profile id. If two contacts share an id, whichever comes later in the unordered
     * list overwrites the earlier one.
     */
    public SparseArray<Contact> getAllContactsMap() {
        SparseArray<Contact> result = new SparseArray<>();
        for (Contact c : getAllContactsWithSelf()) {
            result.put(c.getProfileId(), c);
        }
        return result;
    }

    /**
     * Returns the first lesson with this id, or null when there is none or nothing was loaded yet.
     */
    public CalendarLesson getCalendarLessonByCalendarLessonId(int id) {
        CalendarLesson r = null;
        if (_calendarLessons != null) {
            synchronized (this) {
                for (CalendarLesson lesson : copyCLS()) {
                    if (lesson.getId() == id) {
                        r = lesson;
                        break;

                    }
                }
            }
        }
        return r;
    }

    /**
     * If several lessons match, the one returned depends on HashSet iteration order.
     */
    public CalendarLesson getCalendarLessonByLessonTemplateIdAndGroupId(int lessonTemplateId, int groupId) {
        if (_calendarLessons == null) {
            return null;
        }
        for (CalendarLesson cal : copyCLS()) {
            if (cal.getLessonTemplateId() == lessonTemplateId && cal.getGroupId() == groupId) {
                return cal;
            }
        }
        return null;
    }

    public List<CalendarLesson> getCalendarLessons() {
        return copyCLS();
    }

    /**
     * Unlike getCalendarLessons, this returns an empty list rather than null when nothing was
     * loaded.
     */
    public List<CalendarLesson> getCalendarLessonsByLessonTemplateId(int aLessonTemplateId) {
        List<CalendarLesson> result;
        if (_calendarLessons == null) {
            result = new ArrayList<>();
        } else {
            result = new ArrayList<>();
            for (CalendarLesson cl : copyCLS()) {
                if (cl.getLessonTemplateId() == aLessonTemplateId) {
                    result.add(cl);
                }
            }
        }
        return result;
    }

    /**
     * Returns a copy, so changing the result does not affect the profile.
     */
    public List<Contact> getContacts() {
        return new ArrayList<>(contacts);
    }


    public List<ContentEntry> getEducationTrajectoryItems(TextBook tb) {
        List<ContentEntry> result = new ArrayList<>();
        List<Long> componentIds = new ArrayList<>();
        for (TextbookComponent component : tb.getComponents()) {
            componentIds.add(component.get_id());
        }

        return result;
    }

    public synchronized Group getGroupById(int groupId) {
        return Entity.getById(groups, groupId);
    }

    public synchronized List<Group> getGroups() {
        return new ArrayList<>(groups);
    }

    /**
     * Linear scan comparing the template's id field. Returns null when no template has this id.
     */
    public LessonTemplate getLessonTemplateById(int id) {
        for (LessonTemplate template : lessonTemplatesSet) {
            if (template.id == id) {
                return template;
            }
        }
        return null;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /**
     * True for every user type except pupil and parent, guest included.
     */
    public boolean hasPupilsContacts() {
        return !isPupilOrParent();
    }

    public boolean isAuthor() {
        return isTypeOf(Profiles.UserType.AUTHOR);
    }

    public boolean isContentDeveloper() {
        return isTypeOf(Profiles.UserType.CONTENT_DEVELOPER);
    }

    public boolean isGuest() {
        return isTypeOf(Profiles.UserType.GUEST);
    }

    public boolean isParent() {
        return isTypeOf(Profiles.UserType.PARENT);
    }

    public boolean isPupil() {
        return isTypeOf(Profiles.UserType.PUPIL);
    }

    public boolean isPupilOrParent() {
        return isTypeOf(Profiles.UserType.PUPIL) || isTypeOf(Profiles.UserType.PARENT);
    }

    public boolean isTeacher() {
        return isTypeOf(Profiles.UserType.TEACHER);
    }

    public boolean isTeacherOrContentDev() {
        return isTeacher() || isContentDeveloper();
    }

    /**
     * Replaces all contacts. The list must be non-null.
     */
    public void setContacts(List<Contact> list) {
        contacts.clear();
        contacts.addAll(list);
    }

    public boolean supportsLessonConduction() {
        return this.getType().supportsLessonConduction();
    }

    /**
     * Builds a pupil-type profile from fixed values, with school id 0 and a null school name.
     */
    public UserProfile() {
        super(-1, -1, Profiles.UserType.PUPIL, "Offline", "", "", Profiles.Gender.MALE, "");
        schoolId = 0L;
    }

}
