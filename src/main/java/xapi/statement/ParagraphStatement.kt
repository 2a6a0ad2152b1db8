/*
 * Builds an xAPI-style statement recording that a reader opened or closed a book paragraph, with
 * Gson field names setting the JSON keys. The constructor builds the actor, verb, context and
 * object in one init block, and isOpeningFlag picks the verb and the shape of the context
 * timestamp. After construction, setTimestamp is the only way the statement changes: it replaces
 * the context and the top-level timestamp together.
 */
package xapi.statement

import app.auth.session.withEndTimestamp
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.model.BookType
import ru.talrilix.school.library.model.UserProfile
import com.google.gson.annotations.SerializedName

class ParagraphStatement(reportUuid: String,
                         userProfile: UserProfile,
                         entry: ContentEntry,
                         version: String,
                         type: BookType,
                         timestamp: String,
                         homePage: String,
                         uuid: String,
                         isOpeningFlag: Boolean,
                         status: Statement2.Status) : Statement2, TimestampSetter {


    /**
     * Serialized under the key named in the annotation, not the Kotlin property name.
     */
    @SerializedName("actor")
    private var actor: Actor

    @SerializedName("verb")
    private var verb: Verb

    @SerializedName("context")
    private var context: ReportContext

    @SerializedName("object")
    private var objectOfActivity: Object

    @SerializedName("timestamp")
    private var timestamp: String

    init {
        // The account name is the user id turned into a string by the template, so a numeric id
        // such as 7 becomes "7".
        actor = Actor(account = Actor.Account(homePage, "${userProfile.userId}"))

        // The opening flag picks one of two fixed verb ids, and the display text below is picked
        // the same way, so both always describe the same event.
        val id = if(isOpeningFlag) "https://library-stage.example/xapi/verb/paragraph_opened" else "https://library-stage.example/xapi/verb/paragraph_closed"
        val display = if(isOpeningFlag) "\u043e\u0442\u043a\u0440\u044b\u0442 \u043f\u0430\u0440\u0430\u0433\u0440\u0430\u0444 \u043a\u043d\u0438\u0433\u0438" else "\u0437\u0430\u043a\u0440\u044b\u0442 \u043f\u0430\u0440\u0430\u0433\u0440\u0430\u0444 \u043a\u043d\u0438\u0433\u0438"

        verb = Verb(id, Verb.Display(display))

        // The context carries the caller's uuid and homePage along with the user's profile, type
        // and school data.
        context = ReportContext(
                uuid,
                homePage,
                ReportContext.Extensions(
                        userInfo = ReportContext.Extensions.UserInfo(userProfile.profileId,
                                userProfile.type.typeName,
                                userProfile.type.userFriendlyName,
                                userProfile.schoolId
                        ),
                        timestamp = ReportContext.Extensions.Timestamp(
                                if(isOpeningFlag) timestamp
                                else timestamp,
                                if (isOpeningFlag) null else timestamp
                        )
                )
        )

        // Only the definition extensions change between statements; the object's id, type and name
        // come from the defaults in Object.
        objectOfActivity = Object(
                definition = Object.Definition(
                        extensions = Object.Definition.Extensions(
                                materialInfo = Object.Definition.Extensions.MaterialInfo(
                                        type.getApiParamValue(),
                                        "${entry.eBookIdForStatistics}.$version",
                                        entry.title,
                                        entry.pathForStatistics
                                )
                        )
                )
        )

        // Starts out equal to the timestamp passed into the context above.
        this.timestamp = timestamp
    }

    override fun setTimestamp(newTimestamp: String) {
        // Sets the context and the top-level field from the same value so they stay in step; the
        // context is replaced as a whole, not changed in place.
        context = context.withEndTimestamp(newTimestamp)
        this.timestamp = newTimestamp
    }

    /**
     * The status passed here is ignored, so the serialized statement is the same whatever status
     * is set.
     */
    override fun setStatus(status: Statement2.Status) {
        // nop
    }

    /**
     * The objectType default means only the account has to be given.
     */
    data class Actor(
            @SerializedName("objectType")
            val objectType: String = "Agent",

            @SerializedName("account")
            val account: Account
    ) {

        data class Account(

                @SerializedName("homePage")
                val homePage: String,

                @SerializedName("name")
                val name: String
        )

    }

    data class Verb(
            @SerializedName("id")
            val id: String,

            @SerializedName("display")
            val display: Display
    ) {

        data class Display(
                @SerializedName("ru-RU")
                val ruRU: String
        )

    }

    data class Object(
            @SerializedName("id")
            val id: String = "https://library-stage.example/xapi/objects/books_paragraph",

            @SerializedName("objectType")
            val objectType: String = "Activity",

            @SerializedName("definition")
            val definition: Definition
    ) {

        data class Definition(

                @SerializedName("name")
                val name: Name = Name(),

                @SerializedName("extensions")
                val extensions: Extensions
        ) {

            data class Name(

                    @SerializedName("en-US")
                    val enUS: String = "books_paragraph"
            )

            data class Extensions(
                    @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/material_info")
                    val materialInfo: MaterialInfo
            ) {

                /**
                 * Filled by position in the constructor: the book type's API value, the combined
                 * ebook id, the entry title and its statistics path.
                 */
                data class MaterialInfo(
                        @SerializedName("book_type")
                        val bookType: String,

                        @SerializedName("ebook_id")
                        val ebookId: String,

                        @SerializedName("name")
                        val name: String,

                        @SerializedName("path")
                        val path: String
                )
            }
        }
    }
}
