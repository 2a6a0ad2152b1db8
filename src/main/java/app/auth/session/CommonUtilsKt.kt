/*
 * Top-level helpers shared across the app: view visibility, click, keyboard and toast shortcuts,
 * role checks on UserSessionData, map and string utilities, testing-API URL builders, RxJava retry
 * and pairing operators, date formatting, a content-URI-to-path resolver, and the
 * LessonTemplateDTO-to-LessonTemplate conversion. Most functions stand alone; many aliases funnel
 * into setVisible, setSafeOnClickListener, toDateString or getColorFromAttr, so changing those
 * changes every alias. The URL builders all read apiBaseUrl, which is looked up afresh on each
 * call. validateForHudlit sets isValid on book-version materials in place, and toLessonTemplate
 * reads that flag when it builds stage items and used materials.
 */
@file:JvmName("CommonUtilsKt")

package app.auth.session

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import xapi.statement.ReportContext
import app.book.BookContentCache
import app.book.content.NavigationDirection
import app.di2.AppComponent
import app.di2.MainComponent
import app.session.init.AppComponentHolder
import app.folder.model.FolderViewModel
import app.downloads.interactor.ComponentIdsMapper
import app.factory.network.BaseCacheManager
import app.downloads.interactor.NonEmptyLoader
import app.library.model.LibraryCardViewModel
import app.library.mapping.BookMapper
import app.auth.session.feature.library.material.details.model.ContentType2
import app.fragment.binding.rx.FlatMapMapper
import app.fragment.binding.rx.PairWithOther
import app.session3.Session
import app.session3.SessionManager
import app.session.UserSessionData
import app.lesson.modal.UiUtils
import app.lesson.modal.ContentTypes.ContentKind
import app.scheduler.RetryTransformer
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import java.util.Collections
import java.util.Date

import kotlin.NoWhenBranchMatchedException
import kotlin.math.ceil

import ru.talrilix.school.R
import ru.talrilix.school.library.api2.Profiles
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.jni.ContentType
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import ru.talrilix.school.library.library.core.repository.model.FolderDTO
import ru.talrilix.school.library.library.core.repository.model.LessonTemplateDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindAtomicDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindBookVersionDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindComposedDocumentDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindTestSpecificationDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.BindTestTaskDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.DatfTestVariantDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.EquipmentDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.LessonStageDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.LessonStageDataDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.SlideDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.TestSpecificationDataDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.LessonTemplate
import ru.talrilix.school.library.model.Subject
import ru.talrilix.school.library.model.lesson_new_format.used_materials.AtomicObject
import ru.talrilix.school.library.model.lesson_new_format.used_materials.BindTestSpecification
import ru.talrilix.school.library.model.lesson_new_format.used_materials.BindTestTask
import ru.talrilix.school.library.model.lesson_new_format.used_materials.BookVersion
import ru.talrilix.school.library.model.lesson_new_format.used_materials.ComposedDocument
import ru.talrilix.school.library.model.lesson_new_format.used_materials.UsedMaterial
import ru.talrilix.school.library.user.auth.login.core.repository.model.EposSessionDTO
import ru.talrilix.school.library.user.model.Contact
import ru.talrilix.school.library.user.model.UserInfo

import com.nostra13.universalimageloader.core.DisplayImageOptions

/**
 * Mutable top-level image display options, starting as null; configA, configB and config are three
 * independent variables.
 */
var configB: DisplayImageOptions? = null

/**
 * getString is asked with a null default, so deffValue is returned both when the key is absent and
 * when null was stored for it.
 */
fun SharedPreferences.getStringOrDefault(key: String, deffValue: String): String = getString(key, null) ?: deffValue

/**
 * Builds apiBaseUrl + /variants/{studentId}/answers/user/{taskId}; for example, 12 and 7 give
 * .../variants/12/answers/user/7. getTaskAnswersUrl uses the singular 'variant' segment instead.
 */
fun getUserAnswersUrl(studentId: Int, taskId: Int) = apiBaseUrl + "/variants/$studentId/answers/user/$taskId";

/**
 * Pupils get 'favorite_student'; every other user type, guests and parents included, gets
 * 'favorite'.
 */
fun UserSessionData.getUserFavoriteType(): String = if (isPupil()) "favorite_student" else "favorite"

fun UserSessionData.isContentDeveloper() = type == Profiles.UserType.CONTENT_DEVELOPER;

/**
 * Separate nullable options holder, not linked to configA or configB.
 */
var config: DisplayImageOptions? = null

/**
 * Clamps to the range 0..100 and rounds up inside it: -3 gives 0, 42.1 gives 43, 99.01 gives 100,
 * and 150 gives 100. NaN passes both comparisons, and ceil(NaN).toInt() yields 0.
 */
fun percentToPercentInt(percent: Float): Int {
    if (percent < 0) return 0
    if (percent > 100) return 100
    return ceil(percent.toDouble()).toInt()
}

/** VISIBLE, or when hidden GONE (INVISIBLE with showInvisible, so the view keeps its space). */
@JvmOverloads
fun View.setVisible(visible: Boolean, showInvisible: Boolean = false) {
    visibility = if (visible) View.VISIBLE else if (showInvisible) View.INVISIBLE else View.GONE
}

/**
 * ComponentIdsMapper turns the list into the collection handed to NonEmptyLoader. The casts only
 * widen mapper's parameter to Collection<*> and narrow the result back to Single<R>, so at runtime
 * that collection must really be a List<Long> and mapper must return Single<R>.
 */
@Suppress("UNCHECKED_CAST")
fun <R> Single<List<BaseCacheManager.BaseAndVersion>>.mapToBaseIds(mapper: (List<Long>) -> Single<R>): Single<R> = map(ComponentIdsMapper).flatMap(NonEmptyLoader(mapper as (Collection<*>) -> Single<Any>)) as Single<R>;

/**
 * Like setVisible without showInvisible, it hides with GONE, but it returns the view so calls can
 * be chained.
 */
fun View.visibleBy(visible: Boolean): View {
    visibility = if (visible) View.VISIBLE else View.GONE
    return this
}

fun Fragment.setHideKeyboardOnTouch(view: View) {
    // EditText views get no listener, so touching a field does not hide the keyboard; every other
    // view hides it on touch.
    if (view !is EditText) {
        // setOnTouchListener replaces any touch listener already set on this view.
        view.setOnTouchListener { _, _ ->
            activity?.let { activity ->
                activity.window.decorView?.let { decorView ->
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(decorView.windowToken, 0)
                }
            }
            // Returning false leaves the touch unconsumed, so the view's own click and scroll
            // handling still runs.
            false;
        }
    }

    //If a layout container, iterate over children
    if (view is ViewGroup) {
        // Recurses through every child, so one call on a root layout covers the hierarchy as it is
        // now; views added later get no listener.
        for (i in 0 until view.childCount) {
            val innerView = view.getChildAt(i)
            setHideKeyboardOnTouch(innerView);
        }
    }
}

/**
 * The component is fetched on the first read of the Lazy, not when the delegate is created, and
 * the result is then cached. The !! throws if sessionComponent is still null at that first read.
 */
fun <T> lazyFromMainAppModel(func: (MainComponent) -> T): Lazy<T> = lazy {
    func(AppComponentHolder.sessionComponent().getSettingsComponent().sessionComponent!!)
}

/**
 * Same deferred, cached lookup, with func run on AppComponentHolder.sessionComponent() as its
 * receiver.
 */
fun <T> lazyFromAppComponent(func: AppComponent.() -> T): Lazy<T> = lazy {
    func(AppComponentHolder.sessionComponent())
}

/**
 * Shows the text through UiUtils.showMessage, the same call that showMessage makes.
 */
fun logText(text: String) = UiUtils.showMessage(text);

/**
 * True only for VISIBLE; INVISIBLE and GONE both read as false.
 */
inline val View.isVisible: Boolean get() = visibility == View.VISIBLE;

fun logInt(integer: Int) = logText(integer.toString());

/**
 * Switches only between INVISIBLE and VISIBLE, so the view keeps its layout space when hidden;
 * invisibleBy is the chaining form.
 */
fun View.makeInvisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

/**
 * A null on either side gives false, so two nulls are not equal. Otherwise == compares values, so
 * 1000 and 1000 give true even when boxed separately.
 */
fun areIntegersEqual(a: Int?, b: Int?): Boolean { return a != null && b != null && a == b; }

/**
 * Returns null when stringToSplit is null and Unit otherwise. Blank input adds nothing. Words are
 * appended, so earlier entries and duplicates stay in listResult.
 */
fun addWordsIfNotBlank(listResult: MutableList<String>, stringToSplit: String?): Unit? = stringToSplit?.let {
    if (!it.isBlank()) {
        listResult.addAll(splitAndLowercaseWords(it))
    }
}

/**
 * Chaining form of makeInvisible; it returns the same view.
 */
fun View.invisibleBy(invisible: Boolean): View {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
    return this
}

var configA: DisplayImageOptions? = null;

fun UserSessionData.isGuest() = type == Profiles.UserType.GUEST;

/**
 * A null entry gives false; otherwise only the test and question content types match.
 */
fun ContentEntry?.isTestOrQuestion(): Boolean =
    this != null && (contentType == ContentType.test || contentType == ContentType.question)

fun UserSessionData.isGuestOrContentDeveloper() = isGuest() || isContentDeveloper()

fun UserSessionData.isPupil() = type == Profiles.UserType.PUPIL;

/**
 * PARENT has no helper of its own here, so its type is compared directly alongside isPupil.
 */
fun UserSessionData.isPupilOrParent() = isPupil() || type == Profiles.UserType.PARENT;

fun UserSessionData.isTeacher() = type == Profiles.UserType.TEACHER;

fun UserSessionData.isTeacherOrContentDeveloper() = isTeacher() || isContentDeveloper();

/**
 * Compares by identity, which for enum constants gives the same result as equals; an empty values
 * list gives false.
 */
fun <E : Enum<E>> isAnyOf(value: E, vararg values: E): Boolean {
    for (candidate in values) {
        if (value === candidate) {
            return true
        }
    }
    return false
}

/**
 * Each putNotNull overload turns its value into text and defers to the provider form, so a null
 * value leaves the map unchanged. Booleans become true or false, and numbers use toString.
 */
fun MutableMap<String, String>.putNotNull(key: String, value: Boolean?): String? = putNotNull(key) { value?.toString() }

fun MutableMap<String, String>.putNotNull(key: String, value: Number?): String? = putNotNull(key) { value?.toString() }

fun MutableMap<String, String>.putNotNull(key: String, value: String?): String? = putNotNull(key) { value }

/**
 * Lists are joined with commas and no spaces; for example, [1, 2] is stored as '1,2', and an empty
 * list stores an empty string.
 */
fun MutableMap<String, String>.putNotNull(key: String, value: List<*>?): String? = putNotNull(key) { value?.joinToString(",") }

/**
 * Returns what put returns, which is the previous value for the key or null, when something is
 * stored; it returns null when nothing is stored. A null result therefore does not tell the two
 * cases apart.
 */
fun MutableMap<String, String>.putNotNull(key: String, valueProvider: () -> String?): String? {
    val value = valueProvider()
    return if (value != null) put(key, value) else null
}

/**
 * Queries only the _data column and returns it from the first row. It returns null when the
 * provider gives no cursor or no rows. use closes the cursor on the early return too, and
 * getColumnIndexOrThrow throws if the column is absent.
 */
fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
    val column = "_data"
    context.contentResolver.query(uri, arrayOf(column), selection, selectionArgs, null)?.use { cursor ->
        if (cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndexOrThrow(column))
        }
    }
    return null
}

/**
 * Resolves a file-system path in three ways: document URIs by provider authority, other content
 * URIs through the _data column, and file URIs through their path. Document URIs of any other
 * authority, or a non-primary storage volume, yield null.
 */
fun getPathFromUri(context: Context, uri: Uri): String? {
    if (DocumentsContract.isDocumentUri(context, uri)) { // DocumentProvider
        // ExternalStorageProvider
        if ("com.android.externalstorage.documents" == uri.authority) {
            val docId = DocumentsContract.getDocumentId(uri)
            // Document ids have the form type:rest. For example, 'primary:Download/a.pdf' splits
            // into 'primary' and 'Download/a.pdf'. With more colons, only the text between the
            // first two is used, so 'primary:a:b' keeps 'a'.
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
            val type = split[0]

            if ("primary".equals(type, ignoreCase = true)) {
                // Appends the relative part to the external storage root with a slash between
                // them.
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            }
        }
        // MediaProvider
        else if ("com.android.providers.media.documents" == uri.authority) {
            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
            // For media documents the type before the colon selects the image, video or audio
            // collection, and the part after it becomes the _id selection argument.
            val type = split[0]
            val contentUri: Uri?
            when (type) {
                "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> contentUri = null
            }

            val selection = "_id=?"
            val selectionArgs = arrayOf(split[1])

            // The _id match picks one row of the chosen collection, and getDataColumn returns its
            // _data value or null.
            return getDataColumn(context, contentUri!!, selection, selectionArgs)
        } else if ("com.android.providers.downloads.documents" == uri.authority) {
            var id = DocumentsContract.getDocumentId(uri)
            // An id starting with 'raw:' is returned with that prefix removed; for example,
            // 'raw:/storage/x.pdf' gives '/storage/x.pdf'.
            if (id.isNotEmpty() && id.startsWith("raw:")) {
                return id.replaceFirst("raw:".toRegex(), "")
            }
            // Otherwise the id is parsed as a numeric row id and tried against each downloads base
            // in this order, returning the first non-null path.
            val contentUri = arrayOf("content://downloads/public_downloads", "content://downloads/my_downloads", "content://downloads/all_downloads")
            for (uriStr in contentUri) {
                // path starts as the base string, so if Long.valueOf or the query throws before
                // assignment, the log message names the base that failed.
                var path: String? = uriStr
                try {
                    // A non-numeric id makes Long.valueOf throw on every base. Each throw is
                    // caught and logged, so the loop ends and the function returns null.
                    path = getDataColumn(context, ContentUris.withAppendedId(Uri.parse(uriStr), java.lang.Long.valueOf(id)), null, null)
                    if (path != null) return path
                } catch (e: java.lang.Exception) {
                    val msg = StringBuilder().append("Не смогли получить путь для uri: ").append(uri.toString()).append(" префикс: ").append(path).toString()
                    Tags.w(msg, e, "FILE_UTILS")
                }

            }
            return null
        }
    } else if ("content".equals(uri.scheme, ignoreCase = true)) {
        // Plain content URIs skip the authority checks and go straight to the _data query.
        return getDataColumn(context, uri, null, null)
    } else if ("file".equals(uri.scheme, ignoreCase = true)) {
        // File URIs need no query; their path component is the answer.
        return uri.path
    }

    return null
}

/**
 * Uses the singular 'variant' segment; for example, 5 and 9 give apiBaseUrl +
 * /variant/5/answers/task/9.
 */
fun getTaskAnswersUrl(studentId: Int, taskId: Int) = apiBaseUrl + "/variant/$studentId/answers/task/$taskId"

/**
 * Fetched through the session component on every read, so each URL helper uses the current base
 * URL rather than a cached copy.
 */
val apiBaseUrl: String get() = AppComponentHolder.sessionComponent().getPlayerComponent().api.getTestingSystemBaseUrl()

fun Completable.retryCompletableOnSslError(): Completable {
    // SslErrorMatcher selects SSLException for RetryTransformer, which decides when and how often
    // to resubscribe. The cast only adapts the transformer to retryWhen's parameter type.
    val retryTransformer = RetryTransformer<Any>(SslErrorMatcher)
    @Suppress("UNCHECKED_CAST")
    return retryWhen(retryTransformer as io.reactivex.functions.Function<Flowable<Throwable>, org.reactivestreams.Publisher<*>>)
}

/**
 * Same retry scheme for Single, built with SslErrorMatcherAlt, which applies the same SSLException
 * test.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Single<T>.retrySingleOnSslError(): Single<T> =
    retryWhen(RetryTransformer<T>(SslErrorMatcherAlt) as io.reactivex.functions.Function<Flowable<Throwable>, org.reactivestreams.Publisher<*>>)

// text is set only when it is not forced and the view stays visible
fun TextView.renderText(value: CharSequence, textChanged: Boolean) {
    // Empty text hides the view with GONE and anything else makes it VISIBLE, so the isVisible
    // check below depends on this call running first.
    visibleBy(value.isNotEmpty())
    // New text is written only when textChanged is false and the view was just made visible; an
    // empty value is never written.
    if (!textChanged && isVisible) {
        text = value;
    }
}

/**
 * Splits on single whitespace characters, so runs of spaces produce empty pieces, which the blank
 * filter drops. For example, ' Foo  BAR ' gives [foo, bar], and null gives an empty list.
 * toLowerCase uses the default locale.
 */
fun splitAndLowercaseWords(stringToSplit: String?): List<String> =
    stringToSplit?.split("\\s".toRegex())?.map { it.trim().toLowerCase() }?.filter { !it.isBlank() } ?: emptyList()

/**
 * Adds one to testId, so studentId 3 and testId 0 give apiBaseUrl + /control_test/3/1.
 */
fun getControlTestUrl(studentId: Int, testId: Int) = apiBaseUrl + "/control_test/$studentId/" + (testId + 1);

/**
 * Matches names case-insensitively, so 'Video' gives VIDEO. A null or unlisted name gives null.
 */
fun contentTypeByName(name: String?): ContentType2? = when {
    name.equals("laboratory", true) -> ContentType2.LABORATORY
    name.equals("image", true) -> ContentType2.IMAGE
    name.equals("text", true) -> ContentType2.TEXT
    name.equals("video", true) -> ContentType2.VIDEO
    name.equals("sound", true) -> ContentType2.SOUND
    name.equals("test", true) -> ContentType2.TEST
    name.equals("file", true) -> ContentType2.FILE
    else -> null
}

/**
 * Only 'Book' looks at isFiction; any type not listed returns an empty string.
 */
fun getMaterialTypeTitle(type: String, isFiction: Boolean): String {
    when (type) {
        "TestSpecification" -> return "тестовая спецификация"
        "LessonTemplate" -> return "сценарий урока"
        "Book" -> return if (isFiction) "худ.лит" else "учебник"
        "AtomicObject" -> return "дидактический материал"
        "ComposedDocument" -> return "электронное учебное пособие"
        "GameApp" -> return "приложение"
    }
    return ""
}

fun Session.applyEposSession(s: EposSessionDTO): Session {
    // The cookie ids are strings, and toInt throws NumberFormatException when they are not
    // numeric.
    userId = s.cookies.userId.toInt()
    this.authToken = s.cookies.authenticationToken
    // Adding an empty list leaves the cookies as they were.
    this.cookies.addAll(emptyList())
    profileId = s.cookies.profileId.toInt()
    this.hasAnswers = true
    // The role comes from the main session's current profile, not from s, and is passed on as is
    // even when null.
    val contact = Contact.fromSupportedRole(SessionManager.getMainSession().currentProfile?.roleName)
    contact.id = s.cookies.profileId.toInt()
    contact.userId = s.cookies.userId.toInt()
    // This session's id is set to 0 every time a session is applied.
    this.id = 0
    val profile = this.currentProfile
    // When this session already has a current profile, its profileId replaces the cookie value
    // assigned above.
    if (profile != null) {
        this.profileId = profile.profileId
    }
    this.userInfo = UserInfo(contact)
    return this
}

/**
 * Converts in four passes: device availability for userType, a key-to-material index, one
 * LessonStage per stage DTO, and then every indexed material as a UsedMaterial. Missing
 * jsonContent, stages or usedMaterials throw IllegalStateException before any stage is built.
 */
fun LessonTemplateDTO.toLessonTemplate(userType: Profiles.UserType): LessonTemplate {
    val lessonTemplate = LessonTemplate();
    lessonTemplate.id = id.toInt()
    lessonTemplate.setupLessonStages();
    if (jsonContent == null) throw IllegalStateException("LessonTemplateDTO.jsonContent is null. Check jsonContent deserializer");
    if (jsonContent.stages == null) throw IllegalStateException("JsonContent.stages is null. Check jsonContent deserializer");
    if (jsonContent.usedMaterials == null) throw IllegalStateException("JsonContent.usedMaterials is null. Check jsonContent deserializer");

    var allEquipment = equipments
    // Every device starts unavailable. Only equipment whose restricted list contains the user's
    // value switches its device on, so null equipment leaves all three false.
    val availableDevicesMap = mutableMapOf(
            LessonStageBookItem.DeviceType.TEACHER_TABLET to false,
            LessonStageBookItem.DeviceType.PUPIL_TABLET to false,
            LessonStageBookItem.DeviceType.INFORMATION_BOARD to false,
    );

    if (allEquipment != null) {
        // mapped by the ordinal of Profiles.UserType
        val userRestricted = when (userType.ordinal) {
            0 -> EquipmentDTO.Restricted.STUDENT
            1 -> EquipmentDTO.Restricted.TEACHER
            2 -> EquipmentDTO.Restricted.PARENT
            5 -> EquipmentDTO.Restricted.ADMIN
            7 -> EquipmentDTO.Restricted.AUTHOR
            9 -> EquipmentDTO.Restricted.CONTENT_DEVELOPER
            else -> EquipmentDTO.Restricted.UNKNOWN
        };

        allEquipment?.forEach {
            // Equipment with a null display type or a null restricted list is skipped rather than
            // rejected.
            if (it.displayType != null && it.restricted != null && it.restricted.contains(userRestricted)) {
                // mapped by the ordinal of the equipment display type
                availableDevicesMap[when (it.displayType.ordinal) {
                    0 -> LessonStageBookItem.DeviceType.INFORMATION_BOARD
                    1 -> LessonStageBookItem.DeviceType.TEACHER_TABLET
                    2 -> LessonStageBookItem.DeviceType.PUPIL_TABLET
                    else -> throw NoWhenBranchMatchedException()
                }] = true;
            }
        };
    }

    val usedMaterialsList = jsonContent.usedMaterials;
    // A LinkedHashMap keeps insertion order. A book version is stored under its own key and again
    // under each path key. For example, key b1 with paths p1 and p2 gives three entries that point
    // to one object. A later material with an equal key replaces the earlier entry.
    val usedMaterialsHashMap = LinkedHashMap<String, UsedMaterialDTO>();
    usedMaterialsList?.forEach { usedMaterial ->
        if (usedMaterial.key == null)
            throw IllegalStateException("usedMaterial.key is null. Check jsonContent deserializer");
        usedMaterialsHashMap[usedMaterial.key!!] = usedMaterial;
        if (usedMaterial.materialType === UsedMaterialDTO.MaterialType.BookVersion) {

            val bindBookVersionDTO = usedMaterial as? BindBookVersionDTO
                    ?: throw IllegalStateException("bindBookVersion is null. Check jsonContent deserializer");
            if (bindBookVersionDTO.paths == null)
                throw IllegalStateException("BindBookVersion.paths is null. Check jsonContent deserializer");
            bindBookVersionDTO.paths!!.forEach {
                // Each path key must be non-null, or the !! throws.
                usedMaterialsHashMap[it.key!!] = usedMaterial;
            };
        }
    };

    // Read-only copy shared by every stage and by the final material conversion.
    val usedMaterialsMap = usedMaterialsHashMap.toMap();

    jsonContent.stages?.forEach { stageDTO ->
        if (stageDTO.type == null)
            throw IllegalStateException("LessonStageDTO.type is null. Check jsonContent deserializer");
        if (stageDTO.data == null)
            throw IllegalStateException("LessonStageDTO.data is null. Check jsonContent deserializer");
        val stage: LessonStageDTO.Type = stageDTO.type
        var stageKind: ContentKind;
        val stageBookItems: MutableList<LessonStageBookItem>;
        var isBlitz = false;
        var isComposed = false;
        var startTestVariant: Int = 0;
        // mapped by the ordinal of LessonStageDTO.Type
        when (stage.ordinal) {
            // Ordinal 0 builds CONTENT items from the SlideDTO entries of data; entries of other
            // classes are ignored.
            0 -> {
                stageKind = ContentKind.CONTENT
                stageBookItems = java.util.ArrayList();
                stageDTO.data?.toTypedArray()?.filterIsInstance(SlideDTO::class.java)
                        ?.forEach { slide ->
                            val material: UsedMaterialDTO? = usedMaterialsMap.get(slide.materialKey)
                            // A book version whose containEpubPath() returns true counts as Hudlit
                            // here; such materials fall through to the EPUB branch below.
                            val isHudlitMaterial = material?.materialType == UsedMaterialDTO.MaterialType.BookVersion
                                    && (material as? BindBookVersionDTO)?.containEpubPath() == true
                            // A slide key that is not in the index leaves material null, which
                            // also throws here, so every slide must name an indexed key.
                            if (material?.materialType == null)
                                throw IllegalStateException("material.materialType is null. Check jsonContent deserializer");
                            // Resulting types: BindTestSpecification gives SPECIFICATION,
                            // BindTestTask gives BIND_TEST_TASK, a non-Hudlit BookVersion gives
                            // DATF, and ComposedDocument gives COMPOSED_DOCUMENT. Epub or a Hudlit
                            // BookVersion gives EPUB. Any other type throws
                            // IllegalArgumentException.
                            val materialType: LessonStageBookItem.MaterialType = when {
                                material.materialType === UsedMaterialDTO.MaterialType.BindTestSpecification -> LessonStageBookItem.MaterialType.SPECIFICATION
                                material.materialType === UsedMaterialDTO.MaterialType.BindTestTask -> LessonStageBookItem.MaterialType.BIND_TEST_TASK
                                material.materialType === UsedMaterialDTO.MaterialType.BookVersion && !isHudlitMaterial -> LessonStageBookItem.MaterialType.DATF
                                material.materialType !== UsedMaterialDTO.MaterialType.Epub && !isHudlitMaterial -> if (material.materialType === UsedMaterialDTO.MaterialType.ComposedDocument) LessonStageBookItem.MaterialType.COMPOSED_DOCUMENT else throw java.lang.IllegalArgumentException("Тип: ${material.materialType} не поддерживается для слайда урока")
                                else -> LessonStageBookItem.MaterialType.EPUB

                            }

                            val id = material?.materialId!!.toInt()
                            val filePath = slide.previewImageAbsolutePath
                            val deviceType = slide.deviceType
                            val title = slide.title
                            val epubVersionKey: String?
                            val epubFilePath: String?
                            val materialKey = material.key

                            // The file path follows the same choice: DATF takes fullPath of the
                            // last path whose key equals the slide key, and EPUB takes path of
                            // that entry. For example, slide key p2 picks p2's path, while the
                            // book's own key b1 matches no path and gives null.
                            if (material.materialType == UsedMaterialDTO.MaterialType.BookVersion && !isHudlitMaterial) {
                                epubVersionKey = (material as BindBookVersionDTO).ebookId
                                epubFilePath = material.paths!!
                                        .lastOrNull { it.key == slide.materialKey }
                                        ?.fullPath
                            } else if (material.materialType !== UsedMaterialDTO.MaterialType.Epub && !isHudlitMaterial) {
                                // Composed documents carry their file directly; test
                                // specifications and tasks get no epub key or path.
                                if (material.materialType === UsedMaterialDTO.MaterialType.ComposedDocument) {
                                    epubVersionKey = null
                                    epubFilePath = (material as BindComposedDocumentDTO).file
                                } else {
                                    epubVersionKey = null
                                    epubFilePath = null
                                }
                            } else {
                                epubVersionKey = (material as BindBookVersionDTO).ebookId
                                epubFilePath = material.paths!!
                                        .lastOrNull { it.key == slide.materialKey }
                                        ?.path
                            }

                            // A device type missing from the map counts as unavailable.
                            val isAvailableOnSelectedDevice = availableDevicesMap.get(deviceType) ?: false;
                            val usedMaterialValid = if(isAvailableOnSelectedDevice) false else (material.isValid ?: true)

                            val bookItem = LessonStageBookItem(materialType, id, filePath, deviceType, title, epubVersionKey, epubFilePath, materialKey, usedMaterialValid)
                            stageBookItems.add(bookItem)
                        }
            }
            // Ordinals 1 and 2 build TEST items, and the first data entry decides the mode for the
            // whole stage. isBlitz is true only when the type is BLITZ.
            1, 2 -> {
                stageKind = ContentKind.TEST;
                isBlitz = LessonStageDTO.Type.BLITZ == stage;

                // An empty data list throws, since the first entry is needed to pick the mode.
                if (stageDTO.data.isEmpty()) {
                    throw java.lang.IllegalStateException("Этап с пустым массивом data");
                }

                // The first entry must be a LessonStageDataDTO and its key must resolve, or the
                // cast or the next line throws.
                val firstDataStage = stageDTO.data[0] as LessonStageDataDTO
                val material = usedMaterialsMap.get(firstDataStage.materialKey)
                val materialType: UsedMaterialDTO.MaterialType = material?.materialType
                        ?: throw IllegalStateException("Неизвестный тип материала для этапа урока типа $stage.\nДанные этапа урока: $firstDataStage.\nИспользуемые материалы: $usedMaterialsMap");
                // Composed mode applies when the first material is a BindTestSpecification;
                // otherwise every entry is handled as a book-version test variant.
                isComposed = materialType === UsedMaterialDTO.MaterialType.BindTestSpecification;
                stageBookItems = java.util.ArrayList();


                if (isComposed) {
                    // Each entry becomes a SPECIFICATION item with an empty file path, epub key
                    // and epub path, and no device. A key that does not resolve gives id 0 and
                    // valid true rather than an error.
                    stageDTO.data?.forEach { stageData ->
                        val lessonStageData: TestSpecificationDataDTO = TestSpecificationDataDTO(stageData.materialKey, stageData.title)
                        val materialType: LessonStageBookItem.MaterialType = LessonStageBookItem.MaterialType.SPECIFICATION
                        val filePath = ""
                        val deviceType: LessonStageBookItem.DeviceType? = null

                        val material = usedMaterialsMap.get(lessonStageData.materialKey)
                        val materialId = material?.materialId?.toInt() ?: 0;
                        val title = lessonStageData.title ?: ""
                        val materialKey = lessonStageData.materialKey
                        val isMaterialValid = material?.isValid ?: true

                        val bookItem: LessonStageBookItem = LessonStageBookItem(materialType, materialId, filePath, deviceType, title, "", "", materialKey, isMaterialValid)
                        stageBookItems.add(bookItem)

                    }

                    // startTestVariant is the material id of the first entry, or 0 if that id is
                    // null.
                    startTestVariant = usedMaterialsMap.get(firstDataStage.materialKey!!)?.materialId?.toInt()
                            ?: 0;
                } else {
                    // Every entry must be a LessonStageDataDTO whose key maps to a
                    // BindBookVersionDTO; a missing key or another material class makes the cast
                    // throw.
                    stageDTO.data?.toTypedArray()?.map { it as LessonStageDataDTO }?.forEach { data: LessonStageDataDTO ->
                        val testVariant = DatfTestVariantDTO(data.materialKey, data.title)
                        val material = usedMaterialsMap.get(testVariant.materialKey) as BindBookVersionDTO
                        val materialKey = testVariant.materialKey
                        val materialTitle = testVariant.title
                        val materialId = material.materialId?.toInt() ?: 0;
                        val isMaterialValid = material.isValid ?: true
                        val lessonBookItem = LessonStageBookItem.createForDatfTest(material, materialKey, materialTitle, materialId, isMaterialValid)
                        stageBookItems.add(lessonBookItem)
                    }
                }
            }
            // Ordinal 3 becomes a LABORATORY stage with no items; any other ordinal throws.
            3 -> {
                stageKind = ContentKind.LABORATORY;
                stageBookItems = java.util.ArrayList();

            }
            else -> throw NoWhenBranchMatchedException()
        }

        val duration = stageDTO.duration
        // duration is in minutes, so 45 gives 2,700,000 ms and null gives 0. The Int product
        // overflows from 35,792 minutes upward.
        val durationMillis = 1000 * 60 * (duration ?: 0);
        val id = stageDTO.id

        // Each stage receives the whole material map and the shared device map, not only the
        // materials it uses.
        lessonTemplate.addStage(LessonStage(id, stageDTO.name, durationMillis, stageKind, stageBookItems, isComposed, startTestVariant, isBlitz, usedMaterialsMap, availableDevicesMap))
    };

    // A null name becomes an empty string, and a null subjectId becomes 0.
    lessonTemplate.name = name ?: "";
    lessonTemplate.subjectId = subjectId ?: 0;
    val usedMaterialsJsons: Map<String, UsedMaterialDTO> = usedMaterialsMap;
    val usedMaterialsResult = LinkedHashMap<String, UsedMaterial>();
    // Iterates the index, path keys included, so a book version with two paths yields three
    // separate BookVersion objects, one per key, in the index's order.
    usedMaterialsJsons.forEach { (id, json) ->
        val bookMaterialId: Int = json.materialId?.toInt() ?: 0;

        val bookMaterial: UsedMaterial;
        // The branch is chosen by DTO class, not by materialType. AtomicObject needs a non-null
        // key and file, and any unlisted DTO class throws IllegalStateException.
        if (json is BindAtomicDTO) {
            bookMaterial = AtomicObject(json.key!!, bookMaterialId, json.file!!)
        } else if (json is BindBookVersionDTO) {
            val paths: List<BookVersion.Path> = json.paths?.map { path ->
                // mapped by the ordinal of UsedMaterialDTO.MaterialType
                var pathType: UsedMaterial.MaterialType = when (path.materialType?.ordinal) {
                    0 -> UsedMaterial.MaterialType.ATOMIC_OBJECT
                    1 -> UsedMaterial.MaterialType.BIND_TEST_SPECIFICATION
                    2 -> UsedMaterial.MaterialType.BIND_TEST_TASK
                    3 -> UsedMaterial.MaterialType.BOOK_VERSION
                    4 -> UsedMaterial.MaterialType.EPUB
                    5 -> UsedMaterial.MaterialType.COMPOSED_DOCUMENT
                    else -> UsedMaterial.MaterialType.COMPOSED_DOCUMENT
                };
                // A null or unrecognised path type also ends up COMPOSED_DOCUMENT through the else
                // branch above.
                BookVersion.Path(path.key, path.ebookId, path.path, pathType);
            } ?: emptyList();
            bookMaterial = BookVersion(bookMaterialId, json.key, json.file, json.ebookId, json.version, paths)
        } else if (json is BindComposedDocumentDTO) {
            bookMaterial = ComposedDocument(json.key!!, bookMaterialId, json.file);
        } else if (json is BindTestSpecificationDTO) {
            bookMaterial = BindTestSpecification(json.key!!, bookMaterialId)
        } else if (json is BindTestTaskDTO) {
            bookMaterial = BindTestTask(json.key!!, bookMaterialId);
        } else {
            throw java.lang.IllegalStateException("Не поддерживаемый тип UsedMaterialDTO $json");
        }
        // A missing isValid counts as valid, the same default the stage items use.
        val isMaterialValid = json.isValid ?: true;
        bookMaterial.setValid(isMaterialValid);
        usedMaterialsResult[id] = bookMaterial;
    };


    lessonTemplate.setUsedMaterials(usedMaterialsResult);
    return lessonTemplate;
}

/**
 * Uses the system display density, not a themed context's, and truncates; for example, 10 dp at
 * density 2.625 gives 26 px.
 */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Formats message with args first, then prefixes methodName and ' -> '. A null methodName prints
 * as 'null', and literal percent signs in message must be doubled.
 */
fun logLifecycle(methodName: String?, message: String, vararg args: Any?) {
    Tags.d(String.format("%s -> %s", methodName, String.format(message, *args)), "CONTENT_LIFECYCLE")
}

fun LibraryCardViewModel.updateSubjectName(subjectMap: Map<Long, Subject>) {
    // An unknown subject id gives an empty name; toUpperCase uses the default locale.
    subjectName = subjectMap[subjectId]?.name?.toUpperCase() ?: ""
}

/**
 * Builds a new context rather than changing this one: registration, platform, user info and start
 * time are carried over, and only the end time is replaced.
 */
fun ReportContext.withEndTimestamp(endTime: String): ReportContext {
    val userData = extensions.userInfo
    val startTime = extensions.timestamp.startTime
    return ReportContext(registration, platform, ReportContext.Extensions(userData, timestamp = ReportContext.Extensions.Timestamp(startTime, endTime)))
}

fun Activity.applyBlueStatusBar() {
    if (window != null) {
        // Passing false clears the light-status-bar flag, so the icons are not drawn dark over the
        // blue bar.
        applyColorStatusBar(getColor(R.color.journal_blue), false);
    }
}

/**
 * Returns null when the activity has no window. Only the light-status-bar bit changes: or sets it
 * and and-with-inverse clears it, so other system UI flags survive.
 */
fun Activity.applyColorStatusBar(color: Int, lightStatusBar: Boolean): Window? {
    val window = window ?: return null
    val systemUiVisibility = window.decorView.systemUiVisibility
    window.decorView.systemUiVisibility = if (lightStatusBar) {
        systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
    window.statusBarColor = color
    return window
}

fun Activity.applyWhiteStatusBar() {
    if (window != null) {
        // A white bar with the light flag set, so the status icons are drawn dark against it.
        applyColorStatusBar(Color.WHITE, true);
    }
}

fun List<FolderDTO>.toFoldersViewModel(): Map<Long, FolderViewModel> {
    // A folder counts as having children when any folder names it as parent. For example, folders
    // 1 (parent null) and 2 (parent 1) mark 1 as having children and 2 as not. With duplicate ids,
    // the last folder wins.
    val parentIds = map { it.parentId }.toSet();
    return associateBy({ it.id }) { FolderViewModel(it.id, it.parentId, it.name, parentIds.contains(it.id)) }
}

fun <T> newHashSet(vararg items: T): Set<T> {
    val set = HashSet<T>()
    // Duplicates collapse, and iteration order is not the argument order.
    Collections.addAll(set, *items)
    return set
}

/**
 * Any parse failure returns the current time instead of throwing, so a malformed string cannot be
 * told apart from now.
 */
fun String.toDate(): Date = try {
    val date: Date = BookMapper.DATE_FORMAT.parse(this)
    date
} catch (e: Exception) {
    Date();
}

fun List<String>.formatQuotedList(): String {
    val builder = StringBuilder("[");
    forEach {
        // A builder length of 1 marks the first item, which gets no leading comma. For example,
        // [a, b] gives ['a','b'] and an empty list gives []. Quotes inside items are not escaped.
        builder.append(if (builder.length == 1) "" else ",").append("'").append(it).append("'");
    }
    return builder.append("]").toString();
}

/**
 * Compares contentType with each candidate's apiType in this order and returns the first match, or
 * null.
 */
fun DetailedMaterial.resolveContentKind(): ContentType2? =
    listOf(ContentType2.LABORATORY, ContentType2.IMAGE, ContentType2.TEXT, ContentType2.VIDEO, ContentType2.TEST, ContentType2.SOUND, ContentType2.FILE).firstOrNull { x -> x.apiType == this.contentType }

/**
 * Throws IllegalAccessError when called off the main thread; nothing is thrown on the main thread.
 */
fun checkMainThread() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        throw IllegalAccessError("Call must be from Main thread!");
    }
}

fun <DTO, VM> List<DTO>.toViewModels(toViewModelFunc: (DTO) -> VM): List<VM> = map { toViewModelFunc(it) }

/**
 * An empty collection runs fallBack; otherwise execute receives this same collection.
 */
fun <E, S> Collection<E>.runIfNotEmptyOrElse(execute: (Collection<E>) -> S, fallBack: () -> S): S = if (this.isEmpty().not()) execute(this)
else {
    fallBack.invoke()
}

/**
 * Runs dependant only after this Single succeeds, and an error from either ends the chain. The
 * cast requires PairWithOther to emit Pair<S, D> at runtime.
 */
fun <S, D> Single<S>.zipDependent(dependant: (S) -> Single<D>): Single<Pair<S, D>> =
    flatMap { firstResult: S ->
        @Suppress("UNCHECKED_CAST")
        dependant(firstResult).map(PairWithOther<S, D>(firstResult)) as Single<Pair<S, D>>
    }

/**
 * Attaches this throwable, which may be null, to the warning, and uses the same message format as
 * logLifecycle.
 */
fun Throwable?.logWarning(methodName: String?, message: String, vararg args: Any?) {
    Tags.w(String.format("%s -> %s", methodName, String.format(message, *args)), this, "CONTENT_LIFECYCLE")
}

/**
 * Each emitted list is replaced by a new filtered list that keeps the original order.
 */
fun <T> Single<List<T>>.filterListContent(filterPredicate: (T) -> Boolean): Single<List<T>> =
    map { list: List<T> -> list.filter { filterPredicate.invoke(it) } }

/**
 * Returns null and shows nothing when context is null; otherwise the message resource is shown
 * through UiUtils.
 */
fun showMessageRes(context: Context?, messageResId: Int): Unit? = context?.let { UiUtils.showMessageRes(messageResId) }

/**
 * Turns on memory and disk caching and clears the target view before each load; callers can add
 * options before building.
 */
fun createImageOptionsBuilder(): DisplayImageOptions.Builder {
    val builder = DisplayImageOptions.Builder()
    builder.cacheInMemory(true)
    builder.cacheOnDisk(true)
    builder.resetViewBeforeLoading(true)
    return builder
}

fun getNavigationDirection(context: Context, entry: ContentEntry): NavigationDirection {
    // Tests and questions always navigate BACK, whatever the cache holds.
    if (entry.isTestOrQuestion()) {
        return NavigationDirection.BACK
    }
    val cache = BookContentCache.getProvider(entry.baseId)
    // Other entries go BACK only when their base has a content cache whose active lists include
    // this listId; without a cache the result is FRONT.
    if (cache != null && cache.getActiveListIds().contains(entry.listId)) {
        return NavigationDirection.BACK
    }
    return NavigationDirection.FRONT
}

// marks book versions used by the template as valid only when they are fiction books
fun LessonTemplateDTO.validateForHudlit(getBookFunc: (Long) -> Single<BookVersionDTO>): Single<LessonTemplateDTO> {
    // When either used materials or stages are empty or missing, nothing is fetched and the same
    // DTO is returned unchanged.
    val usedMaterials: List<UsedMaterialDTO> = jsonContent?.usedMaterials ?: emptyList()
    val stages = jsonContent?.stages ?: emptyList()
    if (usedMaterials.isNotEmpty() && stages.isNotEmpty()) {
        val bookVersions: Flowable<UsedMaterialDTO> = Flowable.fromIterable(usedMaterials).filter(BookVersionMaterialFilter)
        // The !! requires every book-version material to have a materialId.
        val getBook = { material: UsedMaterialDTO -> getBookFunc(material.materialId!!).toFlowable() }
        @Suppress("UNCHECKED_CAST")
        val withBooks = bookVersions.flatMap(FlatMapMapper(getBook) as io.reactivex.functions.Function<UsedMaterialDTO, org.reactivestreams.Publisher<Any?>>)
        val withValidity = withBooks.doOnEach(BookVersionValidityUpdater)
        // toList waits for every fetch to finish and then discards the collected list; the same
        // DTO, changed in place, is emitted. An error from any fetch fails the returned Single.
        return withValidity.toList().flatMap { _ -> Single.just(this) }
    }
    return Single.just(this)
}

/**
 * findViewById runs on the first read and its result is cached for the holder's lifetime.
 */
fun <T : View> RecyclerView.ViewHolder.lazyView(id: Int): Lazy<T> = lazy { itemView.findViewById<T>(id) }

/**
 * Linear scan that returns the first key, in map iteration order, whose value equals value; if no
 * value matches, it returns null.
 */
fun <T, E> findKeyByValue(map: Map<T, E>, value: E): T? {
    if (map.isNotEmpty()) {
        for (entry in map.entries) {
            if (value == entry.value) {
                return entry.key
            }
        }
    }
    return null
}

/**
 * Same result as orEmptyString: null becomes an empty string, and other values are returned
 * unchanged.
 */
fun emptyIfNull(s: String?): String = s ?: ""

fun orEmptyString(s: String?): String = s ?: ""

// ---- Shared view, date and collection helpers that callers across the app use by these names ----

/** Clicks closer together than SafeClickListener's interval are dropped. */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener(app.ui.listeners.SafeClickListener { onSafeClick(it) })
}

/**
 * This and the following click aliases through setClickListener all delegate to
 * setSafeOnClickListener, so they share its interval and each replaces any earlier click listener.
 */
fun View.setOnSingleClickListener(listener: (View) -> Unit) = setSafeOnClickListener(listener)

fun View.setOnClick(listener: (View) -> Unit) = setSafeOnClickListener(listener)

fun View.onClick(listener: (View) -> Unit) = setSafeOnClickListener(listener)

fun View.singleClick(listener: (View) -> Unit) = setSafeOnClickListener(listener)

fun View.setClickListener(listener: (View) -> Unit) = setSafeOnClickListener(listener)

fun View.clickWithDebounce(debounceTime: Int = 1000, action: (View) -> Unit) {
    // Passes debounceTime to SafeClickListener instead of its default interval.
    setOnClickListener(app.ui.listeners.SafeClickListener(debounceTime) { action(it) })
}

/** VISIBLE when visible, GONE otherwise. */
fun View.setVisibleIf(visible: Boolean) = setVisible(visible)

/**
 * toggleVisibility and visible both call setVisible without showInvisible, so hiding uses GONE.
 */
fun View.toggleVisibility(visible: Boolean) = setVisible(visible)

fun View.visible(visible: Boolean) = setVisible(visible)

/** Fades the view in or out, ending VISIBLE or GONE; a view already in that state is left alone. */
fun View.setVisibleAnimated(visible: Boolean, duration: Long = 200L) {
    // Returns early when the requested state already holds; an INVISIBLE view asked to hide also
    // returns here and stays INVISIBLE.
    if (visible == (visibility == View.VISIBLE)) return
    // Stops any fade still running on this view before starting a new one.
    animate().cancel()
    if (visible) {
        // Alpha starts at 0 so the view fades in from transparent; the null listener drops any
        // listener left by an earlier animate() call.
        alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f).setDuration(duration).setListener(null)
    } else {
        animate().alpha(0f).setDuration(duration).withEndAction {
            // Alpha is restored to 1 after hiding, so a later plain setVisible(true) shows the
            // view opaque.
            visibility = View.GONE
            alpha = 1f
        }
    }
}

/** Hides the soft keyboard when the field loses focus or the IME action is pressed. */
fun EditText.setupHideKeyboard(context: Context) {
    // Uses this field's window token; context only supplies the input method service.
    val hide = {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
    setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) hide() }
    // Any editor action hides the keyboard and clears focus; returning false lets the action's
    // default handling still run.
    setOnEditorActionListener { _, _, _ ->
        hide()
        clearFocus()
        false
    }
}

fun View.showToast(messageRes: Int) {
    android.widget.Toast.makeText(context, messageRes, android.widget.Toast.LENGTH_SHORT).show()
}

fun View.showToast(message: String) {
    android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show()
}

fun Fragment.showToast(message: String) {
    // Nothing is shown while the fragment has no context.
    context?.let { android.widget.Toast.makeText(it, message, android.widget.Toast.LENGTH_SHORT).show() }
}

/** The colour a theme attribute points at (e.g. R.attr.themeColorPrimary). */
fun Context.getColorFromAttr(
    attrColor: Int,
    typedValue: android.util.TypedValue = android.util.TypedValue(),
    resolveRefs: Boolean = true
): Int {
    // An attribute that does not resolve leaves typedValue as it was, so a fresh TypedValue yields
    // 0.
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
}

fun Context.themeColor(attrColor: Int): Int = getColorFromAttr(attrColor)

fun Context.resolveColor(attrColor: Int): Int = getColorFromAttr(attrColor)

/** Launcher for a permission request; onGranted runs when every asked permission was granted. */
fun Fragment.registerPermissionsLauncher(onGranted: () -> Unit): androidx.activity.result.ActivityResultLauncher<Array<String>> =
    registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.all { it }) onGranted()
    }

/** Runs onGranted at once when all permissions are held, otherwise asks for them through launcher. */
fun Fragment.requestPermissionsIfNeeded(
    launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>,
    permissions: List<String>,
    onGranted: () -> Unit
) {
    val context = requireContext()
    // An empty permission list counts as fully granted and runs onGranted at once.
    if (permissions.all {
            androidx.core.content.ContextCompat.checkSelfPermission(context, it) == android.content.pm.PackageManager.PERMISSION_GRANTED
        }) {
        onGranted()
    } else {
        // onGranted does not run here; the launcher's callback decides once the user answers.
        launcher.launch(permissions.toTypedArray())
    }
}

fun Fragment.requestPermissionIfNeeded(
    launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>,
    permission: String,
    onGranted: () -> Unit
) = requestPermissionsIfNeeded(launcher, listOf(permission), onGranted)

/**
 * Creates a fresh formatter for each call, using the 'ru' locale and the default time zone, so no
 * formatter is shared between threads.
 */
private fun datePattern(pattern: String) = java.text.SimpleDateFormat(pattern, java.util.Locale.forLanguageTag("ru"))

/** Server date, "yyyy-MM-dd". */
fun Date.toDateString(): String = datePattern("yyyy-MM-dd").format(this)

/** Server date and time, "yyyy-MM-dd HH:mm:ss". */
fun Date.toDateTimeString(): String = datePattern("yyyy-MM-dd HH:mm:ss").format(this)

/** Date for display, "dd.MM.yyyy". */
fun Date.toDisplayDate(): String = datePattern("dd.MM.yyyy").format(this)

/**
 * The JVM name keeps this from clashing with the top-level formatDate(Date), since both compile to
 * a static method taking a Date.
 */
@JvmName("formatThisDate")
fun Date.formatDate(): String = toDisplayDate()

fun formatDate(date: Date): String = date.toDisplayDate()

/** Time of day for display, "HH:mm". */
fun Date.formatTime(): String = datePattern("HH:mm").format(this)

/**
 * Reads the instant in the device's default zone, so the same Date can land on different days
 * under different zone settings.
 */
fun Date.toLocalDate(): java.time.LocalDate =
    java.time.Instant.ofEpochMilli(time).atZone(java.time.ZoneId.systemDefault()).toLocalDate()

/**
 * Converts to midnight at the start of that day in the default zone.
 */
fun java.time.LocalDate.toDate(): Date =
    Date.from(atStartOfDay(java.time.ZoneId.systemDefault()).toInstant())

/**
 * Uses equals, unlike isAnyOf's identity check; an empty values list gives false.
 */
fun <T> isOneOf(value: T, vararg values: T): Boolean = values.contains(value)

fun <T> toHashSet(vararg items: T): HashSet<T> = hashSetOf(*items)

/** Resubscribes after an SSL error, up to RetryTransformer's limit; other errors pass on. */
fun <T> io.reactivex.Observable<T>.retryObservableOnSslError(): io.reactivex.Observable<T> {
    // The Observable's error stream is buffered into a Flowable for RetryTransformer, and the
    // Flowable it returns is turned back into the Observable that retryWhen expects.
    val retryTransformer = RetryTransformer<T>(SslErrorMatcher)
    return retryWhen { errors ->
        (retryTransformer.apply(errors.toFlowable(io.reactivex.BackpressureStrategy.BUFFER)) as io.reactivex.Flowable<*>).toObservable()
    }
}

/**
 * The JVM name keeps this extension apart from the two-argument isOneOf, which compiles to the
 * same static signature.
 */
@JvmName("isOneOfValue")
fun <T> T.isOneOf(vararg values: T): Boolean = values.contains(this)

/** True on tablets (sw600dp and up, see UiUtils.isTablet). */
fun isTablet(): Boolean = UiUtils.isTablet()

/**
 * Reads the current configuration, so the answer changes after rotation.
 */
fun Fragment.isLandscape(): Boolean =
    resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

fun Context.showMessageById(messageResId: Int) {
    android.widget.Toast.makeText(this, messageResId, android.widget.Toast.LENGTH_SHORT).show()
}

fun showMessage(message: String) = UiUtils.showMessage(message)

/** Shows message in a snackbar over view. */
fun showMessageAnchored(message: String, view: View?) = app.snackbar.SnackbarUtils.show(view, message)

fun loge(message: String) {
    android.util.Log.e("APP", message)
}

/** Query date for the server API, "yyyy-MM-dd". */
fun Date.toRequestDate(): String = toDateString()

/**
 * Same "yyyy-MM-dd" output as toRequestDate and toDateString.
 */
fun Date.formatQueryDate(): String = toDateString()

/**
 * Only the downstream delivery moves to the Android main thread; upstream work keeps its own
 * scheduler.
 */
fun <T> io.reactivex.Single<T>.observeOnMainThread(): io.reactivex.Single<T> =
    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

fun <T> io.reactivex.Observable<T>.observeOnMainThread(): io.reactivex.Observable<T> =
    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

fun io.reactivex.Completable.observeOnMainThread(): io.reactivex.Completable =
    observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

/** The stored string for key, or null when none is stored (an empty value counts as none). */
fun app.prefs.read.PreferenceReader.readStringValue(key: String): String? =
    getString(key, "").takeIf { it.isNotEmpty() }

/** True when both dates fall on the same calendar day of the default time zone. */
fun isSameDay(first: Date, second: Date): Boolean {
    // Compares year and day of year in the default time zone; for example, 23:59 on one day and
    // 00:01 on the next give false.
    val a = java.util.Calendar.getInstance().apply { time = first }
    val b = java.util.Calendar.getInstance().apply { time = second }
    return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR) &&
        a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR)
}

/**
 * The JVM name keeps this extension apart from isSameDay(Date, Date), which has the same static
 * signature.
 */
@JvmName("isSameDayAs")
fun Date.isSameDay(other: Date): Boolean = isSameDay(this, other)

/** Posts value wrapped for one-time consumption. */
fun <T> androidx.lifecycle.MutableLiveData<app.ui.util.ConsumableValue<T>>.postEvent(value: T) {
    // postValue may be called from any thread. Observers get the value later on the main thread,
    // and if two values are posted before then, only the last is delivered.
    postValue(app.ui.util.ConsumableValue(value))
}

/** Runs action on clicks of view, dropping repeated taps (see setSafeOnClickListener). */
fun setClickAction(view: View, action: (View) -> Unit) {
    // Equivalent to calling setSafeOnClickListener on view directly.
    view.setSafeOnClickListener(action)
}
