/*
 * A logging front end: string tag constants, per-priority shortcuts and log, which sends one
 * message through Timber once for each tag given. println maps Android Log priority values onto
 * Timber's methods. With no tags, log substitutes APP after logging a complaint. getAllTags uses
 * reflection to gather every public static String constant into an array that is cached after the
 * first call, so adding a constant here makes it appear there with no further change. CONSOLE_TAGS
 * and LESSON_TAGS are preset groups drawn from the same constants.
 */
package ru.talrilix.school.library.api2.util;

import android.util.Log;

import timber.log.Timber;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Tags {
    /**
     * APP is also the fallback tag log uses when a call passes no tags.
     */
    public static final String APP = "APP";
    public static final String OGRE = "OGRE";
    public static final String JABBER = "JABBER";
    public static final String JABBER_ROSTERS = "ROSTERS";
    public static final String SESSION = "SESSION";
    public static final String UCHEBNIK_AUTH = "UCHEBNIK_AUTH";
    public static final String NOTIFIABLE_ACTIVITY = "NOTIFIABLE_ACTIVITY";
    public static final String CALENDAR_LESSON = "CALENDAR_LESSON";
    public static final String LESSON_STATISTICS = "LESSON_STATISTICS";
    public static final String QUESTION_STATISTICS = "QUESTION_STATISTICS";
    public static final String QUESTION_INFO = "QUESTION_INFO";
    public static final String LESSON_LIFECYCLE = "LESSON_LIFECYCLE";
    public static final String TEST_QUESTION_STATISTICS = "TEST_QUESTION_STATISTICS";
    public static final String LESSON_SAVED_STATE = "LESSON_SAVED_STATE";
    public static final String PUSH_MESSAGES = "PUSH_MESSAGES";
    public static final String CONDUCTION_LISTENERS = "CONDUCTION_LISTENERS";
    public static final String MATERIAL_LIBRARY = "MATERIAL_LIBRARY";
    public static final String ENTITY_TYPE = "ENTITY_TYPE";
    public static final String WEB = "WEB";
    public static final String CONTENT = "CONTENT";
    public static final String BOOK_USAGE_STATISTICS = "BOOK_USAGE_STATISTICS";
    public static final String FILE_UTILS = "FILE_UTILS";
    public static final String MODAL_DIALOG_CONTROLLER = "MODAL_DIALOG_CONTROLLER";
    public static final String LESSON_HOMEWORK = "LESSON_HOMEWORK";
    public static final String MUC_MESSAGE_LISTENERS = "MUC_MESSAGE_LISTENERS";
    public static final String START_TEST_IN_LESSON = "START_TEST_IN_LESSON";
    public static final String START_LESSON_BUTTONS = "START_LESSON_BUTTONS";
    public static final String LRS_STATISTICS = "LRS_STATISTICS";
    public static final String TEACHER_LESSON_STAGE_CONTENTS_ADAPTER = "TEACHER_LESSON_STAGE_CONTENTS_ADAPTER";
    public static final String PROVIDER = "PROVIDER";
    public static final String STUDENTS_ALLOCATION_FRAGMENT = "STUDENTS_ALLOCATION_FRAGMENT";
    public static final String INIT_FACADE = "INIT_FACADE";
    public static final String UI_HELPER = "UI_HELPER";
    public static final String TEST = "TEST";
    public static final String JOURNAL = "JOURNAL";
    public static final String MUC_COMMAND_HANDLER = "MUC_COMMAND_HANDLER";
    public static final String IN_LESSON = "IN_LESSON";
    public static final String JS_CONTROLLERS = "JS_CONTROLLERS";
    public static final String UNDELIVERABLE_NETWORK = "UNDELIVERABLE_NETWORK";
    public static final String COMPILATION_COUNT = "COMPILATION_COUNT";
    public static final String TIMER_LESSON = "TIMER_LESSON";
    public static final String COMPONENT_STATUSES = "COMPONENT_STATUSES";
    public static final String IS_ACTIVE = "IS_ACTIVE";
    public static final String JAVASCRIPT = "JAVASCRIPT";
    public static final String EXCEPTION_HANDLER = "EXCEPTION_HANDLER";
    public static final String DEEP_LINK = "DEEP_LINK";
    public static final String REQUEST_QUEUE = "REQUEST_QUEUE";
    public static final String DIFFERENCE_WITH_SERVER = "DIFFERENCE_WITH_SERVER";
    public static final String CONTENT_ACTIVITY = "CONTENT_ACTIVITY";
    public static final String LESSON_TEMPLATES = "LESSON_TEMPLATES";
    public static final String MEDIA_PLAYER = "MEDIA_PLAYER";
    public static final String APP_LINK = "APP_LINK";
    public static final String CONTENT_LIFECYCLE = "CONTENT_LIFECYCLE";
    public static final String SCHEDULE = "SCHEDULE";
    public static final String LESSON_TEMPLATE_NEW_FORMAT = "LESSON_TEMPLATE_NEW_FORMAT";
    public static final String UDACL = "UDACL";
    public static final String HOMEWORK_FRAGMENT = "HOMEWORK_FRAGMENT";
    public static final String MUC_TEACHER_GAD = "MUC_TEACHER_GAD";
    public static final String SIMPLE_DATA_PROVIDER = "SIMPLE_DATA_PROVIDER";
    public static final String SETTINGS = "SETTINGS";
    public static final String SET_MARK = "SET_MARK";
    public static final String SQLITE = "SQLITE";
    public static final String TESTING_SYSTEM = "TESTING_SYSTEM";
    /**
     * The value "DATABASE" differs from the constant name; anything matching tags compares these
     * string values, not the names.
     */
    public static final String DB = "DATABASE";
    public static final String MUC_PINGS = "MUC_PINGS";
    public static final String BASES_DOWNLOADING = "BASES_DOWNLOADING";
    public static final String LAUNCH_LESSON = "LAUNCH_LESSON";
    /**
     * Unlike the other constants, this value is mixed case, and string matching is exact.
     */
    public static final String HTTP_REQUESTS = "HttpRequests";
    public static final String SD_CARDS = "SD_CARDS";
    public static final String NOTIFICATION_MANAGER = "NOTIFICATION_MANAGER";
    public static final String LIBRARY_FILTERS = "LIBRARY_FILTERS";
    public static final String MUC_MESSAGE_HANDLING_PAUSE = "MUC_MESSAGE_HANDLING_PAUSE";

    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException. Every entry here also appears in LESSON_TAGS.
     */
    public static final List<String> CONSOLE_TAGS = Arrays.asList(
            LESSON_LIFECYCLE, IN_LESSON, JABBER, JABBER_ROSTERS, LESSON_SAVED_STATE);

    /**
     * A public mutable array; neither this nor CONSOLE_TAGS ends up in getAllTags, because only
     * String-typed fields are collected.
     */
    public static final String[] LESSON_TAGS = {
            LESSON_LIFECYCLE, IN_LESSON, MUC_PINGS, LESSON_SAVED_STATE, MUC_COMMAND_HANDLER,
            JABBER, JABBER_ROSTERS, LESSON_HOMEWORK, START_TEST_IN_LESSON,
            START_LESSON_BUTTONS, QUESTION_STATISTICS, QUESTION_INFO,
            TIMER_LESSON, COMPILATION_COUNT, HOMEWORK_FRAGMENT, LESSON_TEMPLATES,
            MUC_MESSAGE_HANDLING_PAUSE, CONDUCTION_LISTENERS
    };

    /**
     * Private, so getAllTags skips it even though it is a static String.
     */
    private static final String MILESTONE_DIVIDER = "**************************";


    /**
     * Filled on the first getAllTags call and returned as is afterwards.
     */
    private static String[] allTags;

    public static void d(String msg, String... categories) {
        log(Log.DEBUG, msg, null, categories);
    }

    public static void e(String msg, String... categories) {
        log(Log.ERROR, msg, null, categories);
    }

    /**
     * Scans the declared fields of Tags and keeps those that are public, static and of type
     * String. Private MILESTONE_DIVIDER and the list and array fields are skipped. Reflection does
     * not promise field order, so the array order should not be relied on. The cached array itself
     * is returned, so a caller writing into it changes what later calls see.
     */
    public static String[] getAllTags() {
        if (allTags == null) {
            ArrayList<String> result = new ArrayList<>();
            for (Field field : Tags.class.getDeclaredFields()) {
                try {
                    boolean isStaticStringField = field.getType().equals(String.class)
                            && Modifier.isStatic(field.getModifiers());
                    if (Modifier.isPublic(field.getModifiers()) && isStaticStringField) {
                        // field.get(null) works because the field is static; an
                        // IllegalAccessException would just leave that field out.
                        String fieldValue = (String) field.get(null);
                        result.add(fieldValue);
                    }
                } catch (IllegalAccessException ignore) {
                }
            }
            allTags = result.toArray(new String[result.size()]);
        }
        return allTags;
    }

    public static void i(String msg, String... categories) {
        log(Log.INFO, msg, null, categories);
    }

    /**
     * Has no body; calling it only makes sure the class is loaded and its static fields
     * initialised.
     */
    public static void init() {
    }

    /**
     * Writes the message once per tag: tags {JABBER, SESSION} produce two Timber calls, each with
     * its own tag. The throwable may be null, as every shortcut without one passes.
     */
    public static void log(@LogPriority int priority, String msg, Throwable t, String... tags) {
        // A null or empty array is replaced with APP.
        if (tags == null || tags.length == 0) {
            tags = new String[]{APP};
            // The complaint is logged at error level before the real message goes out under APP.
            Timber.e("!!!ERROR! You use no tags for your message");
        }

        for (String tag : tags) {
            println(priority, tag, t, msg);
        }
    }

    /**
     * With msg "Lesson started" the format yields the divider, a space, "Lesson started", a space
     * and the divider again, logged at INFO under the given categories.
     */
    public static void logMilestone(String msg, String... categories) {
        String format = "%1$s %2$s %1$s";
        log(Log.INFO, String.format(format, MILESTONE_DIVIDER, msg), null, categories);
    }

    /**
     * Each Android Log level from VERBOSE to ERROR maps to its Timber method; any other value,
     * ASSERT included, falls through to wtf.
     */
    private static void println(@LogPriority int priority, String tag, Throwable t, String msg) {
        switch (priority) {
            case Log.VERBOSE:
                Timber.tag(tag).v(t, msg);
                break;

            case Log.DEBUG:
                Timber.tag(tag).d(t, msg);
                break;

            case Log.INFO:
                Timber.tag(tag).i(t, msg);
                break;

            case Log.WARN:
                Timber.tag(tag).w(t, msg);
                break;

            case Log.ERROR:
                Timber.tag(tag).e(t, msg);
                break;

            default:
                Timber.tag(tag).wtf(t, msg);
        }
    }

    /**
     * Like the other shortcuts without a throwable, this passes null for it.
     */
    public static void v(String msg, String... categories) {
        log(Log.VERBOSE, msg, null, categories);
    }

    public static void w(String msg, String... categories) {
        log(Log.WARN, msg, null, categories);
    }

    /**
     * Calling these Throwable overloads with no categories still logs, under APP via the fallback
     * in log.
     */
    public static void d(String msg, Throwable t, String... categories) {
        log(Log.DEBUG, msg, t, categories);
    }

    public static void e(String msg, Throwable t, String... categories) {
        log(Log.ERROR, msg, t, categories);
    }

    public static void i(String msg, Throwable t, String... categories) {
        log(Log.INFO, msg, t, categories);
    }

    public static void w(String msg, Throwable t, String... categories) {
        log(Log.WARN, msg, t, categories);
    }

    /**
     * Kept in class files only, so it is not visible through reflection at runtime; it marks
     * priority parameters but does not restrict their values by itself.
     */
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.PARAMETER})
    public @interface LogPriority {
    }
}
