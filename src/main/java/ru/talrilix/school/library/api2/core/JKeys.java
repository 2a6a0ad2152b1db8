/*
 * Holds string constants for keys, mostly lowercase snake_case, grouped under the section comments
 * below. There are no methods or state; everything is a static final String literal, so Java
 * treats each as a compile-time constant and copies its value into calling classes, which means a
 * changed value reaches other classes only when they are recompiled.
 */
package ru.talrilix.school.library.api2.core;

public class JKeys {

    /**
     * Sits before the first section comment, so it belongs to none of the groups below.
     */
    public static final String UNKNOWN = "unknown";

    //Стандартные параметры
    public static final String CODE = "code";
    public static final String STATUS = "status";
    public static final String REASON = "reason";

    //Параметры профиля
    public static final String ID = "id";
    public static final String ROLE = "role";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String MIDDLE_NAME = "middle_name";
    public static final String DATE_OF_BIRTH = "date_of_birth";
    public static final String NICK = "nick";
    public static final String PASSWORD = "password";
    public static final String SEX = "sex";
    public static final String CLASS_LEVEL = "class_level";
    public static final String CLASS_UNIT = "class_unit";
    /**
     * CLASS_UNIT and CLASS_UNIT_ID are separate keys, so code that reads one does not see a value
     * stored under the other.
     */
    public static final String CLASS_UNIT_ID = "class_unit_id";
    public static final String SCHOOL_ID = "school_id";
    public static final String SPEC_NAME = "spec_name";
    public static final String SPEC_ID = "spec_id";
    public static final String SPEC_USER_ID = "spec_user_id";
    public static final String SCHOOL = "school";
    public static final String USER = "user";

    public static final String SPEC_PROFILE_ID = "spec_profile_id";
    public static final String PROFILE_ID = "profile_id";
    /**
     * Has the same value as TYPE further down, so either constant names the same key; changing one
     * without the other would make them name different keys.
     */
    public static final String PROFILE_TYPE = "type";
    /**
     * STUDENT_PROFILE_IDS, PUPIL_IDS and STUDENT_IDS are three distinct strings, so each names its
     * own key even where the lists look alike.
     */
    public static final String STUDENT_PROFILE_IDS = "student_profile_ids";

    //Профили
    public static final String PROFILES = "profiles";
    public static final String STUDENT = "student";
    public static final String TEACHER = "teacher";
    public static final String STUDENT_PROFILE = "student_profile";
    /**
     * PUPIL and PUPILS differ only by the trailing s, so singular and plural are separate keys.
     */
    public static final String PUPIL = "pupil";
    public static final String PUPILS = "pupils";
    public static final String MENTOR = "mentor";
    //Параметры учебников
    public static final String PUBLISHING_HOUSE = "publishing_house";//Издательство
    public static final String PUBLISHING_HOUSE_ID = "publishing_house_id";
    public static final String PUBLISH_YEAR = "publish_year";
    public static final String RELEASE_NUMBER = "release_number";
    public static final String SUBJECT = "subject";
    public static final String LEVEL = "level";
    public static final String SUBJECTS = "subjects";
    public static final String AUTHORS = "authors";//Список авторов учебника
    public static final String FORMAT = "format";//Формат файла
    public static final String EBOOK_ID = "ebook_id";
    public static final String COMMAND = "command";
    public static final String USERS = "users";


    public static final String ANSWER = "answer";
    public static final String ANSWER_STATUS = "answer_status";

    //Поля для параметров для получения ключа/пароля
    public static final String KEY = "key";
    public static final String URL = "url";

    //Поля для параметров в ответе от сервера на запрос получения потока
    public static final String PATH = "path";
    public static final String TIME = "time";

    //Поля для параметров - значений
    public static final String NAME = "name";
    public static final String TITLE = "title";
    public static final String VERSION = "version";

    //Поля для параметров - словарей
    public static final String DEFAULTS = "defaults";
    public static final String SELECTIONS = "selections";
    public static final String PAIRS = "pairs";
    /**
     * Equal to PROFILE_TYPE; both constants spell the key as type.
     */
    public static final String TYPE = "type";

    public static final String REQUIRED_FOR_UPDATE = "required_for_update";


    //Поля ответа журнала (JSONObject)
    public static final String HISTORY = "history";
    public static final String SHOW = "show";
    public static final String CONTENT = "content";
    public static final String SINCE = "since";
    public static final String CHILDREN = "children";


    //Algebra2 API
    public static final String CALENDAR_LESSON_ID = "calendar_lesson_id";
    public static final String DESCRIPTION = "description";
    public static final String MATERIAL_TYPE = "material_type";
    public static final String USER_ID = "user_id";
    public static final String PUPIL_IDS = "pupil_ids";

    //Algebra2 Divs
    public static final String FILE = "file";
    public static final String CONDITION = "condition";
    public static final String TASKS = "tasks";
    public static final String PATHS = "paths";
    public static final String TASK_ID = "task_id";
    public static final String VARIANT_ID = "variant_id";
    public static final String VARIANTS = "variants";
    public static final String LESSON = "lesson";

    // Testing System
    public static final String MATERIAL_ID = "material_id";
    public static final String QUESTION_INDEX = "question_index";
    public static final String QUESTION_COUNT = "question_count";
    public static final String STUDENT_IDS = "student_ids";
    public static final String ROOM = "room";
    /**
     * The value joins short and name with no underscore, so it does not mirror the constant's name
     * the way the other snake_case values do.
     */
    public static final String SCHOOL_SHORT_NAME = "school_shortname";

    //Deep link
    public static final String DOMAIN = "domain";

    //Notifications
    public static final String JID = "jid";
    public static final String TO = "to"; // Пользователь, для которого предназначено сообщение
    public static final String FROM = "from"; // Пользователь-отправитель сообщения
    /**
     * Unlike nearly every other value here, this one is camelCase, which the _CAMEL suffix in the
     * constant name records.
     */
    public static final String SENDER_ID_CAMEL = "senderId"; // Id пользователя, отправляющего сообщение
    public static final String DATA = "data"; // Дополнительные данные, содержащие текст сообщения
    /**
     * The only value written in upper case with underscores, exactly like the constant name
     * itself.
     */
    public static final String DEEP_LINK_BACK_URL = "DEEP_LINK_BACK_URL";
    public static final String PUBLISHED = "published";
}
