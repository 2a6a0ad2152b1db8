package ru.talrilix.school.data.model.network.homework

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] для модели [HomeworkEntry].
 * Генерируемый адаптер для сериализации/десериализации JSON.
 *
 * @generated
 */
class HomeworkEntryJsonAdapter(moshi: Moshi) : JsonAdapter<HomeworkEntry>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "atomic_objects",
        "attachment_ids",
        "attachments",
        "books",
        "created_at",
        "description",
        "duration",
        "game_apps",
        "homework",
        "homework_entry_comments",
        "homework_id",
        "is_long_term",
        "no_duration",
        "scripts",
        "student_ids",
        "tests"
    )

    // Адаптеры для типов полей. Nullable используются для полей, которые могут быть отсутствующими или null.
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "atomicObjects")
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "attachmentIds"
    )
    private val nullableListOfAttachmentResponseModelAdapter: JsonAdapter<List<AttachmentResponseModel>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AttachmentResponseModel::class.java), emptySet(), "attachments"
    )
    private val nullableHomeworkAdapter: JsonAdapter<Homework?> = moshi.adapter(Homework::class.java, emptySet(), "homework")
    private val nullableListOfHomeworkEntryCommentAdapter: JsonAdapter<List<HomeworkEntryComment>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, HomeworkEntryComment::class.java), emptySet(), "homeworkEntryComments"
    )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isLongTerm")

    override fun toString(): String = "GeneratedJsonAdapter(HomeworkEntry)"

    @Volatile
    private var constructorRef: Constructor<HomeworkEntry>? = null

    override fun fromJson(reader: JsonReader): HomeworkEntry {
        var mask0 = -1 // 0xFFFFFFFF — все значения изначально "не установлены"

        reader.beginObject()

        // Переменные для хранения полей
        var id: Int? = null
        var atomicObjects: String? = null
        var attachmentIds: List<Int>? = null
        var attachments: List<AttachmentResponseModel>? = null
        var books: String? = null
        var createdAt: String? = null
        var description: String? = null
        var duration: Int? = null
        var gameApps: String? = null
        var homework: Homework? = null
        var homeworkEntryComments: List<HomeworkEntryComment>? = null
        var homeworkId: Int? = null
        var isLongTerm: Boolean? = null
        var noDuration: Boolean? = null
        var scripts: String? = null
        var studentIds: List<Int>? = null
        var tests: String? = null

        // Чтение полей JSON
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> atomicObjects = nullableStringAdapter.fromJson(reader)
                2 -> attachmentIds = nullableListOfIntAdapter.fromJson(reader)
                3 -> attachments = nullableListOfAttachmentResponseModelAdapter.fromJson(reader)
                4 -> books = nullableStringAdapter.fromJson(reader)
                5 -> createdAt = nullableStringAdapter.fromJson(reader)
                6 -> description = nullableStringAdapter.fromJson(reader)
                7 -> duration = nullableIntAdapter.fromJson(reader)
                8 -> gameApps = nullableStringAdapter.fromJson(reader)
                9 -> homework = nullableHomeworkAdapter.fromJson(reader)
                10 -> homeworkEntryComments = nullableListOfHomeworkEntryCommentAdapter.fromJson(reader)
                11 -> homeworkId = nullableIntAdapter.fromJson(reader)
                12 -> isLongTerm = nullableBooleanAdapter.fromJson(reader)
                13 -> noDuration = nullableBooleanAdapter.fromJson(reader)
                14 -> scripts = nullableStringAdapter.fromJson(reader)
                15 -> {
                    studentIds = nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFF7FFF.toInt() // studentIds задан явно, значение по умолчанию не нужно
                }
                16 -> tests = nullableStringAdapter.fromJson(reader)
                -1 -> { // Игнорируем неизвестные поля
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Если studentIds прочитан — создаём объект напрямую
        if (mask0 == 0xFFFF7FFF.toInt()) {
            return HomeworkEntry(
                id = id,
                atomicObjects = atomicObjects,
                attachmentIds = attachmentIds,
                attachments = attachments,
                books = books,
                createdAt = createdAt,
                description = description,
                duration = duration,
                gameApps = gameApps,
                homework = homework,
                homeworkEntryComments = homeworkEntryComments,
                homeworkId = homeworkId,
                isLongTerm = isLongTerm,
                noDuration = noDuration,
                scripts = scripts,
                studentIds = studentIds,
                tests = tests
            )
        }

        // Если нужен конструктор — загружаем его (или используем кэш)
        val constructor = this.constructorRef ?: HomeworkEntry::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            String::class.java,
            List::class.java,
            List::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            Homework::class.java,
            List::class.java,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            List::class.java,
            String::class.java,
            java.lang.Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            this.constructorRef = it
        }

        // Создаём объект через рефлексию
        return constructor.newInstance(
            id,
            atomicObjects,
            attachmentIds,
            attachments,
            books,
            createdAt,
            description,
            duration,
            gameApps,
            homework,
            homeworkEntryComments,
            homeworkId,
            isLongTerm,
            noDuration,
            scripts,
            studentIds,
            tests,
            mask0,
            null // Marker для поддержки значений по умолчанию
        )
    }

    override fun toJson(writer: JsonWriter, value_: HomeworkEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)

        writer.name("atomic_objects")
        nullableStringAdapter.toJson(writer, value_.atomicObjects)

        writer.name("attachment_ids")
        nullableListOfIntAdapter.toJson(writer, value_.attachmentIds)

        writer.name("attachments")
        nullableListOfAttachmentResponseModelAdapter.toJson(writer, value_.attachments)

        writer.name("books")
        nullableStringAdapter.toJson(writer, value_.books)

        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)

        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)

        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)

        writer.name("game_apps")
        nullableStringAdapter.toJson(writer, value_.gameApps)

        writer.name("homework")
        nullableHomeworkAdapter.toJson(writer, value_.homework)

        writer.name("homework_entry_comments")
        nullableListOfHomeworkEntryCommentAdapter.toJson(writer, value_.homeworkEntryComments)

        writer.name("homework_id")
        nullableIntAdapter.toJson(writer, value_.homeworkId)

        writer.name("is_long_term")
        nullableBooleanAdapter.toJson(writer, value_.isLongTerm)

        writer.name("no_duration")
        nullableBooleanAdapter.toJson(writer, value_.noDuration)

        writer.name("scripts")
        nullableStringAdapter.toJson(writer, value_.scripts)

        writer.name("student_ids")
        nullableListOfIntAdapter.toJson(writer, value_.studentIds)

        writer.name("tests")
        nullableStringAdapter.toJson(writer, value_.tests)

        writer.endObject()
    }
}
