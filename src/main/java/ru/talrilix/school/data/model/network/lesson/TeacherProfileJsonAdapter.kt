/*
 * Maps TeacherProfile objects to and from the snake_case JSON object exchanged over the network,
 * using Moshi's streaming reader and writer. The constructor asks the given Moshi instance for one
 * delegate adapter per distinct property type, and each delegate is reused by every property of
 * that type. fromJson matches incoming keys against a fixed name table whose positions are the
 * branch numbers, gathers values into nullable locals, then rejects absent required properties
 * before building the profile. toJson writes all 37 properties back in the same table order.
 * Between calls the adapter keeps only its delegates; all parsing state lives in locals.
 */
package ru.talrilix.school.data.model.network.lesson

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.talrilix.school.data.model.ClassUnit
import ru.talrilix.school.data.model.network.Comment
import ru.talrilix.school.data.model.network.Subject
import ru.talrilix.school.data.model.network.WeekDay

/**
 * Every delegate lookup happens in the constructor, so a property type the given Moshi instance
 * cannot handle (Building, ClassUnit, Comment, Room, Subject or WeekDay, for example) fails when
 * this adapter is built rather than on the first parse.
 */
class TeacherProfileJsonAdapter(moshi: Moshi) : JsonAdapter<TeacherProfile>() {
    /**
     * An entry's position is the number selectName returns and the branch fromJson takes, so
     * inserting, removing or reordering an entry shifts every later index and must be mirrored in
     * the when branches; for example "id" sits at 17 and lands in branch 17.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "assigned_ae_group_ids",
        "assigned_ec_group_ids",
        "assigned_group_ids",
        "building_ids",
        "updated_at",
        "buildings",
        "class_unit_ids",
        "class_units",
        "comment",
        "deleted_at",
        "created_at",
        "deleted",
        "education_level_ids",
        "for_consideration",
        "guid",
        "group_ids",
        "gusoev_login",
        "id",
        "is_gap_allowed",
        "is_newcomer",
        "managed_class_unit_ids",
        "managed_class_units",
        "mobility",
        "name",
        "replacement_groups_ids",
        "roles",
        "room_ids",
        "rooms",
        "school_id",
        "subject_ids",
        "subjects",
        "teacher_week_days",
        "type",
        "user",
        "user_id",
        "week_day_ids",
        "workload"
    )

    /**
     * One instance serves all twelve List<Int> properties; the trailing name is only a label for
     * Moshi's lookup error messages, so it naming the first property does not tie the adapter to
     * it.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "assignedAeGroupIds")

    /**
     * Same String type as stringAdapter; the two differ only in Kotlin nullability, because
     * Moshi's String adapter already yields null for a JSON null, and callers of the non-null one
     * turn that null into an error themselves.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "updatedAt")

    private val listOfBuildingAdapter: JsonAdapter<List<Building>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Building::class.java), emptySet(), "buildings")

    private val listOfClassUnitAdapter: JsonAdapter<List<ClassUnit>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ClassUnit::class.java), emptySet(), "classUnits")

    /**
     * Nullable, so after parsing a JSON null comment and an absent comment look the same: both
     * leave the property null.
     */
    private val nullableListOfCommentAdapter: JsonAdapter<List<Comment>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Comment::class.java), emptySet(), "comment")

    /**
     * The primitive class token selects Moshi's boolean adapter without null handling, so a JSON
     * null for deleted, for_consideration or is_gap_allowed is rejected by the reader itself
     * before the elvis check at the branch is reached.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "deleted")

    /**
     * Same primitive rule as booleanAdapter: id, school_id and workload must be JSON numbers that
     * fit an Int, so null, 1.5 or 3000000000 is rejected by the reader instead of being rounded or
     * wrapped.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    /**
     * The boxed type token gives the null-tolerant variant, so is_newcomer may be true, false,
     * null or absent.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isNewcomer")

    /**
     * Same list type as listOfClassUnitAdapter, kept as a separate field only so managedClassUnits
     * can hold a JSON null while class_units rejects one.
     */
    private val nullableListOfClassUnitAdapter: JsonAdapter<List<ClassUnit>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ClassUnit::class.java), emptySet(), "managedClassUnits")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "mobility")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "roles")

    private val listOfRoomAdapter: JsonAdapter<List<Room>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Room::class.java), emptySet(), "rooms")

    private val listOfSubjectAdapter: JsonAdapter<List<Subject>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Subject::class.java), emptySet(), "subjects")

    private val listOfWeekDayAdapter: JsonAdapter<List<WeekDay>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WeekDay::class.java), emptySet(), "teacherWeekDays")

    /**
     * Reading Any gives Moshi's generic form: objects become maps, arrays become lists and every
     * number becomes a Double; on write, the runtime class of each value picks how it is written.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "user")

    /**
     * Boxed Int so user_id may be null or absent; a non-null value must still fit the Int range.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "userId")

    /**
     * Gives logs and error traces a readable name for the target type instead of the default
     * identity string.
     */
    override fun toString(): String = "GeneratedJsonAdapter(TeacherProfile)"

    /**
     * Each local starts null, meaning not seen yet; a key repeated in the input is read again and
     * the last value wins. Required properties therefore fail in two places: an explicit JSON null
     * at its branch, an absent key after the loop.
     */
    override fun fromJson(reader: JsonReader): TeacherProfile {
        var assignedAeGroupIds: List<Int>? = null
        var assignedEcGroupIds: List<Int>? = null
        var assignedGroupIds: List<Int>? = null
        var buildingIds: List<Int>? = null
        var updatedAt: String? = null
        var buildings: List<Building>? = null
        var classUnitIds: List<Int>? = null
        var classUnits: List<ClassUnit>? = null
        var comment: List<Comment>? = null
        var deletedAt: String? = null
        var createdAt: String? = null
        var deleted: Boolean? = null
        var educationLevelIds: List<Int>? = null
        var forConsideration: Boolean? = null
        var guid: String? = null
        var groupIds: List<Int>? = null
        var gusoevLogin: String? = null
        var id: Int? = null
        var isGapAllowed: Boolean? = null
        var isNewcomer: Boolean? = null
        var managedClassUnitIds: List<Int>? = null
        var managedClassUnits: List<ClassUnit>? = null
        var mobility: String? = null
        var name: String? = null
        var replacementGroupsIds: List<Int>? = null
        var roles: List<String>? = null
        var roomIds: List<Int>? = null
        var rooms: List<Room>? = null
        var schoolId: Int? = null
        var subjectIds: List<Int>? = null
        var subjects: List<Subject>? = null
        var teacherWeekDays: List<WeekDay>? = null
        var type: String? = null
        var user: Any? = null
        var userId: Int? = null
        var weekDayIds: List<Int>? = null
        var workload: Int? = null

        // Throws if the next token is not an object, such as a top-level array or JSON null;
        // wrapping with nullSafe() is how a null profile is accepted.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the name only when it matches an options entry and then returns
            // that index; on no match it returns -1 and leaves the name in the stream, which is
            // why that branch must skip the name before the value.
            when (reader.selectName(options)) {
                // Worked case: {"assigned_ae_group_ids": null} makes the list adapter return null,
                // and the elvis throws the JsonDataException built by unexpectedNull, naming the
                // Kotlin property, the JSON key and the reader path.
                0 -> assignedAeGroupIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assignedAeGroupIds", "assigned_ae_group_ids", reader)
                1 -> assignedEcGroupIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assignedEcGroupIds", "assigned_ec_group_ids", reader)
                2 -> assignedGroupIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assignedGroupIds", "assigned_group_ids", reader)
                3 -> buildingIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buildingIds", "building_ids", reader)
                // No elvis here: null and absent both leave updatedAt null, and it has no check
                // after the loop.
                4 -> updatedAt = nullableStringAdapter.fromJson(reader)
                5 -> buildings = listOfBuildingAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buildings", "buildings", reader)
                6 -> classUnitIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("classUnitIds", "class_unit_ids", reader)
                7 -> classUnits = listOfClassUnitAdapter.fromJson(reader) ?: throw Util.unexpectedNull("classUnits", "class_units", reader)
                8 -> comment = nullableListOfCommentAdapter.fromJson(reader)
                9 -> deletedAt = nullableStringAdapter.fromJson(reader)
                10 -> createdAt = nullableStringAdapter.fromJson(reader)
                11 -> deleted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "deleted", reader)
                12 -> educationLevelIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("educationLevelIds", "education_level_ids", reader)
                13 -> forConsideration = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forConsideration", "for_consideration", reader)
                14 -> guid = nullableStringAdapter.fromJson(reader)
                15 -> groupIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupIds", "group_ids", reader)
                16 -> gusoevLogin = nullableStringAdapter.fromJson(reader)
                17 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                18 -> isGapAllowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isGapAllowed", "is_gap_allowed", reader)
                19 -> isNewcomer = nullableBooleanAdapter.fromJson(reader)
                20 -> managedClassUnitIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("managedClassUnitIds", "managed_class_unit_ids", reader)
                21 -> managedClassUnits = nullableListOfClassUnitAdapter.fromJson(reader)
                22 -> mobility = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobility", "mobility", reader)
                23 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                24 -> replacementGroupsIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("replacementGroupsIds", "replacement_groups_ids", reader)
                25 -> roles = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roles", "roles", reader)
                26 -> roomIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomIds", "room_ids", reader)
                27 -> rooms = listOfRoomAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rooms", "rooms", reader)
                28 -> schoolId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schoolId", "school_id", reader)
                29 -> subjectIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subjectIds", "subject_ids", reader)
                30 -> subjects = listOfSubjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subjects", "subjects", reader)
                31 -> teacherWeekDays = listOfWeekDayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teacherWeekDays", "teacher_week_days", reader)
                32 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                // Whatever shape user has, from a scalar to a nested object, is kept in the
                // generic form from nullableAnyAdapter; nothing here checks its structure.
                33 -> user = nullableAnyAdapter.fromJson(reader)
                34 -> userId = nullableIntAdapter.fromJson(reader)
                35 -> weekDayIds = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weekDayIds", "week_day_ids", reader)
                36 -> workload = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workload", "workload", reader)
                // Unknown property: skip its name and value
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        // Consumes the closing brace; the required checks come after it, so a missing key is
        // reported only once the whole object has been read.
        reader.endObject()

        // The 27 checks run in this order and the first failure wins, so with both id and name
        // absent the error names id. Each throw also lets Kotlin smart-cast the local to non-null
        // for the constructor; the ten nullable properties have no check.
        if (assignedAeGroupIds == null) throw Util.missingProperty("assignedAeGroupIds", "assigned_ae_group_ids", reader)
        if (assignedEcGroupIds == null) throw Util.missingProperty("assignedEcGroupIds", "assigned_ec_group_ids", reader)
        if (assignedGroupIds == null) throw Util.missingProperty("assignedGroupIds", "assigned_group_ids", reader)
        if (buildingIds == null) throw Util.missingProperty("buildingIds", "building_ids", reader)
        if (buildings == null) throw Util.missingProperty("buildings", "buildings", reader)
        if (classUnitIds == null) throw Util.missingProperty("classUnitIds", "class_unit_ids", reader)
        if (classUnits == null) throw Util.missingProperty("classUnits", "class_units", reader)
        if (deleted == null) throw Util.missingProperty("deleted", "deleted", reader)
        if (educationLevelIds == null) throw Util.missingProperty("educationLevelIds", "education_level_ids", reader)
        if (forConsideration == null) throw Util.missingProperty("forConsideration", "for_consideration", reader)
        if (groupIds == null) throw Util.missingProperty("groupIds", "group_ids", reader)
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (isGapAllowed == null) throw Util.missingProperty("isGapAllowed", "is_gap_allowed", reader)
        if (managedClassUnitIds == null) throw Util.missingProperty("managedClassUnitIds", "managed_class_unit_ids", reader)
        if (mobility == null) throw Util.missingProperty("mobility", "mobility", reader)
        if (name == null) throw Util.missingProperty("name", "name", reader)
        if (replacementGroupsIds == null) throw Util.missingProperty("replacementGroupsIds", "replacement_groups_ids", reader)
        if (roles == null) throw Util.missingProperty("roles", "roles", reader)
        if (roomIds == null) throw Util.missingProperty("roomIds", "room_ids", reader)
        if (rooms == null) throw Util.missingProperty("rooms", "rooms", reader)
        if (schoolId == null) throw Util.missingProperty("schoolId", "school_id", reader)
        if (subjectIds == null) throw Util.missingProperty("subjectIds", "subject_ids", reader)
        if (subjects == null) throw Util.missingProperty("subjects", "subjects", reader)
        if (teacherWeekDays == null) throw Util.missingProperty("teacherWeekDays", "teacher_week_days", reader)
        if (type == null) throw Util.missingProperty("type", "type", reader)
        if (weekDayIds == null) throw Util.missingProperty("weekDayIds", "week_day_ids", reader)
        if (workload == null) throw Util.missingProperty("workload", "workload", reader)

        // Named arguments bind each local to its parameter regardless of order; a nullable
        // property not seen in the input is passed as an explicit null, so any default the
        // constructor might declare for it is not used.
        return TeacherProfile(
            assignedAeGroupIds = assignedAeGroupIds,
            assignedEcGroupIds = assignedEcGroupIds,
            assignedGroupIds = assignedGroupIds,
            buildingIds = buildingIds,
            updatedAt = updatedAt,
            buildings = buildings,
            classUnitIds = classUnitIds,
            classUnits = classUnits,
            comment = comment,
            deletedAt = deletedAt,
            createdAt = createdAt,
            deleted = deleted,
            educationLevelIds = educationLevelIds,
            forConsideration = forConsideration,
            guid = guid,
            groupIds = groupIds,
            gusoevLogin = gusoevLogin,
            id = id,
            isGapAllowed = isGapAllowed,
            isNewcomer = isNewcomer,
            managedClassUnitIds = managedClassUnitIds,
            managedClassUnits = managedClassUnits,
            mobility = mobility,
            name = name,
            replacementGroupsIds = replacementGroupsIds,
            roles = roles,
            roomIds = roomIds,
            rooms = rooms,
            schoolId = schoolId,
            subjectIds = subjectIds,
            subjects = subjects,
            teacherWeekDays = teacherWeekDays,
            type = type,
            user = user,
            userId = userId,
            weekDayIds = weekDayIds,
            workload = workload
        )
    }

    /**
     * Every property is written unconditionally; empty lists and false flags are not skipped, so
     * an empty rooms list comes out as [].
     */
    override fun toJson(writer: JsonWriter, value: TeacherProfile?) {
        // Only the top-level value is checked here; a nullSafe() wrapper writes JSON null instead
        // of reaching this line.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Keys are written in options order, whatever order the input had, and keys dropped by
        // fromJson's -1 branch are not written back, so reading and then writing a profile loses
        // them.
        writer.beginObject()
        writer.name("assigned_ae_group_ids")
        listOfIntAdapter.toJson(writer, value.assignedAeGroupIds)
        writer.name("assigned_ec_group_ids")
        listOfIntAdapter.toJson(writer, value.assignedEcGroupIds)
        writer.name("assigned_group_ids")
        listOfIntAdapter.toJson(writer, value.assignedGroupIds)
        writer.name("building_ids")
        listOfIntAdapter.toJson(writer, value.buildingIds)
        writer.name("updated_at")
        // When updatedAt is null, Moshi's writer drops the pending name unless serializeNulls is
        // on, so the key is omitted rather than written as null; the same holds for each nullable
        // property below.
        nullableStringAdapter.toJson(writer, value.updatedAt)
        writer.name("buildings")
        listOfBuildingAdapter.toJson(writer, value.buildings)
        writer.name("class_unit_ids")
        listOfIntAdapter.toJson(writer, value.classUnitIds)
        writer.name("class_units")
        listOfClassUnitAdapter.toJson(writer, value.classUnits)
        writer.name("comment")
        nullableListOfCommentAdapter.toJson(writer, value.comment)
        writer.name("deleted_at")
        nullableStringAdapter.toJson(writer, value.deletedAt)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.name("deleted")
        booleanAdapter.toJson(writer, value.deleted)
        writer.name("education_level_ids")
        listOfIntAdapter.toJson(writer, value.educationLevelIds)
        writer.name("for_consideration")
        booleanAdapter.toJson(writer, value.forConsideration)
        writer.name("guid")
        nullableStringAdapter.toJson(writer, value.guid)
        writer.name("group_ids")
        listOfIntAdapter.toJson(writer, value.groupIds)
        writer.name("gusoev_login")
        nullableStringAdapter.toJson(writer, value.gusoevLogin)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("is_gap_allowed")
        booleanAdapter.toJson(writer, value.isGapAllowed)
        writer.name("is_newcomer")
        nullableBooleanAdapter.toJson(writer, value.isNewcomer)
        writer.name("managed_class_unit_ids")
        listOfIntAdapter.toJson(writer, value.managedClassUnitIds)
        writer.name("managed_class_units")
        nullableListOfClassUnitAdapter.toJson(writer, value.managedClassUnits)
        writer.name("mobility")
        stringAdapter.toJson(writer, value.mobility)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("replacement_groups_ids")
        listOfIntAdapter.toJson(writer, value.replacementGroupsIds)
        writer.name("roles")
        listOfStringAdapter.toJson(writer, value.roles)
        writer.name("room_ids")
        listOfIntAdapter.toJson(writer, value.roomIds)
        writer.name("rooms")
        listOfRoomAdapter.toJson(writer, value.rooms)
        writer.name("school_id")
        intAdapter.toJson(writer, value.schoolId)
        writer.name("subject_ids")
        listOfIntAdapter.toJson(writer, value.subjectIds)
        writer.name("subjects")
        listOfSubjectAdapter.toJson(writer, value.subjects)
        writer.name("teacher_week_days")
        listOfWeekDayAdapter.toJson(writer, value.teacherWeekDays)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("user")
        // The generic value from nullableAnyAdapter is written as read, so {"user": {"n": 5}}
        // comes back out as {"user": {"n": 5.0}} because the number was read as a Double.
        nullableAnyAdapter.toJson(writer, value.user)
        writer.name("user_id")
        nullableIntAdapter.toJson(writer, value.userId)
        writer.name("week_day_ids")
        listOfIntAdapter.toJson(writer, value.weekDayIds)
        writer.name("workload")
        intAdapter.toJson(writer, value.workload)
        // Closes the object opened by beginObject; layout such as indentation is set on the
        // writer, not by this adapter.
        writer.endObject()
    }
}
