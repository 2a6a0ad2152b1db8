/*
 * Wraps a native content engine that reads one textbook base file at a time, and turns its lists,
 * words and variant columns into ContentEntry objects, tree nodes, rendered HTML files and parsed
 * content info. The engine keeps a cursor for each list. Methods move it with goToByPath,
 * goToLevelDown and goToLevelUp and then read at that level, so most reads lock on the engine and
 * recursive walks step back up after each child. openBase must succeed before list lookups or
 * version reads return real data: it sets currentBaseFileName, baseId and isOpened, and closeBase
 * clears them unless keepOpen is set. Entries carry the baseId, and buildContentFile renders
 * nothing for an entry from another base.
 */
package app.book

import app.book.tree.index.TreeNode
import app.lesson.modal.UiUtils
import f.a.a.a.n2.logging.CrashReporter
import app.model.info.ContentInfo
import app.model.info.ExamContentInfo
import app.scheduler.SchedulerProvider
import app.session2.TextBookProvider
import app.storage.TempFolderManager
import io.reactivex.Single
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.Locale
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.book_content.info.ContentInfoException
import ru.talrilix.school.library.book_content.model.AtomicContentEntry
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.book_content.model.ContentFileParams
import ru.talrilix.school.library.book_content.model.QuestionInfo
import ru.talrilix.school.library.jni.ContentType
import ru.talrilix.school.library.jni.Engine
import ru.talrilix.school.library.jni.ListVariantTypes
import ru.talrilix.school.library.jni.WordListType

class BookContentProvider(
    @JvmField val engine: Engine,
    val storageUtils: TempFolderManager,
    val provider: TextBookProvider,
    val schedulerProvider: SchedulerProvider
) {
    /**
     * When true, closeBase leaves the engine open and only logs. openBase sets it only when it was
     * called with keepBaseOpen and the open succeeded.
     */
    @JvmField var keepOpen: Boolean
    /**
     * Numeric id of the open base, read as hex from the first eight characters of its file name.
     * It is stamped into every entry built here, and buildContentFile and isAcceptable compare
     * against it.
     */
    var baseId: Long
    /**
     * File name of the base the engine currently has open, or null after closeBase. openBase
     * compares the requested name with it to skip reopening or to close a different base first.
     */
    var currentBaseFileName: String? = null
    var isOpened: Boolean
        private set

    init {
        keepOpen = false
        baseId = 0
        isOpened = false
    }

    /**
     * A section is a valid path whose last word has child words but no translation of its own;
     * buildContentFile uses the same test to pick saveSection.
     */
    fun isSectionEntry(entry: ContentEntry): Boolean {
        return engine.isPathValid(entry.listId, entry.entryPath)
                && engine.hasHierarchy(entry.listId, entry.lastIndexInPath)
                && !engine.hasTranslation(entry.listId, entry.lastIndexInPath)
    }

    fun isEntryPathValid(entry: ContentEntry): Boolean {
        return if (!isOpened) {
            false
        } else engine.isPathValid(entry.listId, entry.entryPath)
    }

    /**
     * Runs under the engine lock. The same name returns true at once, without touching isOpened
     * and without updating last use. A different name closes the old base first. A missing or
     * zero-length file fails before the engine is asked to open it.
     */
    fun openBase(baseFileName: String, keepBaseOpen: Boolean = false): Boolean {
        val baseOpenSuccess = "Успешно открыли провайдер для $baseFileName"
        val baseAlreadyOpen = "Провайдер уже открыт для $baseFileName"
        val baseOpenDifferent = "Провайдер был открыт для другой базы ${currentBaseFileName}"
        val baseOpenFail = "Не смогли открыть провайдер для $baseFileName"
        val isOpened: Boolean
        synchronized(engine) {
            if (!currentBaseFileName.isNullOrEmpty()) {
                if (currentBaseFileName == baseFileName) {
                    Tags.d(baseAlreadyOpen, "QUESTION_INFO")
                    Tags.w(baseAlreadyOpen, "CONTENT_ACTIVITY")
                    return true
                }
                Tags.d(baseOpenDifferent, "QUESTION_INFO")
                Tags.w(baseOpenDifferent, "CONTENT_ACTIVITY")
                closeBase()
            }
            if (!File(storageUtils.getDownloadFolderPath(), baseFileName).exists()) {
                Tags.e("${baseOpenFail}: файл не существует", Throwable(), "QUESTION_INFO", "CONTENT_ACTIVITY")
                return false
            } else if (File(storageUtils.getDownloadFolderPath(), baseFileName).length() == 0L) {
                Tags.e("${baseOpenFail}: файл нулевого размера", Throwable(), "QUESTION_INFO", "CONTENT_ACTIVITY")
                return false
            }
            Tags.w("Открываем engine для учебника с базой: $baseFileName", "CONTENT")

            // The engine gets the download folder with a trailing slash plus the bare file name.
            isOpened = engine.open(storageUtils.getDownloadFolderPath() + '/', baseFileName)

            if (isOpened && keepBaseOpen) {
                synchronized(this) { keepOpen = true }
            }

            if (isOpened) {
                currentBaseFileName = baseFileName
                // For example, a file name starting with "0000001a" gives baseId 26. This needs at
                // least eight leading hex characters.
                baseId = baseFileName.substring(0, 8).toLong(16)
            }
        }

        // The property is written outside the engine lock, from the local result, so a failed open
        // also marks the provider as closed.
        this.isOpened = isOpened

        if (isOpened) {
            // The component is looked up by the file name with ".datf" removed.
            provider.getComponentByBaseId(baseFileName.replace(".datf", ""))?.updateLastUse()
            Tags.d(baseOpenSuccess, "CONTENT_ACTIVITY")
            Tags.d(baseOpenSuccess, "QUESTION_INFO")
        } else {
            Tags.e(baseOpenFail, "CONTENT_ACTIVITY")
            Tags.e(baseOpenFail, "QUESTION_INFO")
        }
        return isOpened
    }

    /**
     * Opens the base inside a [Single], see [openBase].
     */
    fun openBaseAsync(baseName: String): Single<Boolean> {
        return Single.fromCallable { this.openBase(baseName) }
            .subscribeOn(schedulerProvider.commonSingle())
    }

    /**
     * Finds the list at position listIndex among lists of that type, then moves the engine's
     * cursor for that list up until it reaches the root. The returned value is the list index
     * itself, not a word index.
     */
    fun getRootIndex(wordListType: WordListType, listIndex: Int): Int {
        val roots = getListIndexes(wordListType)
        val iter = roots.get(listIndex)
        while (!engine.isRoot(iter)) {
            engine.goToLevelUp(iter)
        }
        return iter
    }

    /**
     * Resetting currentBaseFileName is what lets a later openBase with the same name reopen the
     * base.
     */
    fun closeBase() {
        synchronized(engine) {
            if (!keepOpen) {
                Tags.d("закрыли провайдер $baseId", "CONTENT_ACTIVITY")
                engine.close()
                currentBaseFileName = null
                isOpened = false
            } else {
                Tags.d(
                    "провайдер $baseId" + "заблокирован для закрытия", "CONTENT_ACTIVITY"
                )
            }
        }
    }

    /**
     * Moves the cursor to the path, then reads the variants of the path's last index at that
     * level. The show column falls back to column 0. The content type comes from the content
     * column, then from the first variant that parses to a known type, and is Unknown when the
     * content column index is 0 or absent.
     */
    fun getEntryByPath(listId: Int, path: IntArray): ContentEntry? {
        synchronized(engine) {
            var showIndex = findVariantIndex(ListVariantTypes.eVariantShow, listId)
            if (showIndex < 0) showIndex = 0
            val contentIndex = findVariantIndex(ListVariantTypes.eVariantTypeOfContent, listId)
            engine.goToByPath(listId, path)
            val variants = engine.getWordVariants(listId, path[path.size - 1])
            val contentType = if (contentIndex > 0) {
                ContentType.fromString(variants[contentIndex]).takeIf { it != ContentType.Unknown }
                    ?: run {
                        variants.firstNotNullOfOrNull {
                            ContentType.fromString(it).takeIf { it != ContentType.Unknown }
                        } ?: ContentType.Unknown
                    }
            } else {
                ContentType.Unknown
            }
            val entryPath = path.toList()

            return ContentEntry(variants[showIndex], baseId, listId, entryPath, "", contentType)
        }
    }

    fun hasTranslationAt(entry: ContentEntry): Boolean {
        synchronized(engine) {
            engine.goToByPath(entry.listId, entry.entryPath)
            return engine.hasTranslation(entry.listId, entry.lastIndexInPath)
        }
    }

    /**
     * Recursively builds TreeNodes for the level the engine cursor is on. Each word that is not a
     * question becomes a node. If the word has child words, the cursor steps down, the children
     * fill item.children one level deeper, and the cursor steps back up so the loop keeps reading
     * the parent level.
     */
    fun fillTree(
        listIndex: Int,
        outNodes: MutableList<TreeNode>,
        level: Int,
        treeRoot: TreeNode?
    ) {
        val count = engine.getNumberOfWords(listIndex)
        var showIndex = findVariantIndex(ListVariantTypes.eVariantShow, listIndex)
        if (showIndex < 0) showIndex = 0
        val contentIndex = findVariantIndex(ListVariantTypes.eVariantTypeOfContent, listIndex)
        var level2 = level
        for (index in 0 until count) {
            val variants = engine.getWordVariants(listIndex, index)
            val path = engine.getCurrentPath(listIndex).toList()
            // Only the top call, which passes a null treeRoot, counts as root, so words with no
            // content type there default to Chapter and deeper ones to Paragraph.
            val isRoot = treeRoot == null

            val contentInfo = path
            val eContentType = resolveContentType(contentIndex, variants, isRoot)

            // Question words are skipped together with their whole subtree, because the descent
            // happens only inside this branch.
            if (eContentType != ContentType.question) {
                val contentEntry = ContentEntry(
                    variants[showIndex], baseId, listIndex,
                    contentInfo, "", eContentType
                )

                val item = TreeNode(true, level2, contentEntry, variants[showIndex].isNotEmpty() && eContentType != ContentType.question)
                outNodes.add(item)
                if (engine.hasHierarchy(listIndex, index)) {
                    engine.goToLevelDown(listIndex, index)
                    level2++
                    fillTree(listIndex, item.children, level2, item)
                    engine.goToLevelUp(listIndex)
                    level2--
                }
            }
        }
    }

    /**
     * Returns null for negative ids. In a list with hierarchy, leafIndex is turned into a full
     * path by the engine, and its last element becomes the index used to read variants. In a flat
     * list the path is just [leafIndex]. The label becomes the entry's anchor.
     */
    fun createEntryWithLabel(listId: Int, leafIndex: Int, label: String): ContentEntry? {
        if (listId < 0 || leafIndex < 0) return null

        synchronized(engine) {
            var showIndex = findVariantIndex(ListVariantTypes.eVariantShow, listId)
            if (showIndex < 0) showIndex = 0
            val contentIndex = findVariantIndex(ListVariantTypes.eVariantTypeOfContent, listId)
            var entryPath: List<Int>

            var logIndex = leafIndex
            if (engine.hasHierarchy(listId)) {
                val path = engine.getPath(listId, logIndex)
                entryPath = path.toList()

                if (!engine.isPathValid(listId, path)) return null
                logIndex = path[path.size - 1]
            } else {
                entryPath = listOf(logIndex)
            }
            val variants = engine.getWordVariants(listId, logIndex)
            val secondaryIndex = findVariantIndex(ListVariantTypes.eVariantShowSecondary, listId)
            // The secondary text is kept only when its column index is above 0 and inside the
            // variants array.
            val secondStr = if (secondaryIndex <= 0 || secondaryIndex >= variants.size) null else variants[secondaryIndex]

            val typeOfContent = detectContentType(contentIndex, variants)
            return ContentEntry(
              variants[showIndex],
              baseId,
              listId,
              entryPath,
              label,
              typeOfContent,
              secondStr
            )
        }
    }

    /**
     * Lets ContentEntry derive the list id and path from the string, with throwaway title and
     * type. It returns null if that path is invalid or empty, and otherwise rebuilds the entry
     * with its real title, secondary text and detected type.
     */
    fun getEntryForPath(path: String): ContentEntry? {
        val contentEntry = ContentEntry("", path, "", ContentType.Paragraph)
        Tags.d("ContentEntry = $contentEntry", BookContentProvider::class.java.getSimpleName())
        val pathValid = engine.isPathValid(contentEntry.listId, contentEntry.entryPath)
        Tags.d("isPathValid = $pathValid", BookContentProvider::class.java.getSimpleName())
        return if (pathValid) {
            val listId = contentEntry.listId
            val entryPath = contentEntry.path
            if (entryPath.isEmpty()) {
                null
            } else {
                synchronized(engine) {
                    var showIndex = findVariantIndex(ListVariantTypes.eVariantShow, listId)
                    if (showIndex < 0) showIndex = 0
                    val contentIndex = findVariantIndex(ListVariantTypes.eVariantTypeOfContent, listId)
                    val variants = engine.getWordVariants(listId, entryPath[entryPath.size - 1])
                    val secondaryIndex = findVariantIndex(ListVariantTypes.eVariantShowSecondary, listId)
                    val secondStr = if (secondaryIndex <= 0 || secondaryIndex >= variants.size) null else variants[secondaryIndex]
                    val typeOfContent = detectContentType(contentIndex, variants)
                    ContentEntry(variants[showIndex], baseId, listId, entryPath, "", typeOfContent, secondStr)
                }
            }
        } else {
            null
        }
    }

    /**
     * Renders the entry to an HTML file in the temp folder and returns the file's absolute path,
     * or null when the entry is missing, belongs to another base, has an invalid path, or the
     * engine fails to save.
     */
    fun buildContentFile(params: ContentFileParams): String? {
        val entry = params.entry ?: return null
        val name = entry.fullPathString
        var result: String? = null
        val fontScale = params.fontScale
        // The content scale times the font scale is passed to the engine and also named in the
        // output file.
        val effectiveScale = params.contentScale * fontScale
        if (entry.baseId != this.baseId) {
            Tags.w(
                entry.fullPathString + ": baseId doesn`t equal BookContentProvider's _baseId - " + baseId + ", skip building content",
                Throwable(),
                "CONTENT_LIFECYCLE"
            )
            return null
        }
        // The file name encodes screen width, height and the rounded scale times 12. For example,
        // a scale of 1.0 times 1.3 rounds to 1 and gives font_12, while 1.6 rounds to 2 and gives
        // font_24. Renders at other sizes get their own files.
        val screenLabel = String.format(
            Locale.getDefault(),
            "screen_%d_x_%d_font_%d",
            UiUtils.getScreenWidth(),
            UiUtils.getDisplayMetrics2().heightPixels,
            Math.round(effectiveScale) * 12
        )
        val locale = Locale.getDefault()
        val outFileName = String.format(locale, "html_%s_%s.html", name, screenLabel)
        val outputAbsolutePath = File(storageUtils.getTempFolder(), outFileName).absolutePath
        val saved: Boolean
        // Atomic entries are saved by their integer id when they have one and by their string id
        // otherwise. Test entries are always saved as sections. Other entries are saved as
        // sections only when they have children and no translation, and otherwise as a translation
        // of their last index.
        if (entry is AtomicContentEntry) {
            saved = if (entry.atomicId.isIdAsInteger) {
                engine.saveAtomicObjectById(
                    entry.atomicId.id,
                    outputAbsolutePath,
                    effectiveScale,
                    params.columnWidth,
                    params.viewHeight,
                    params.showTitle()
                )
            } else {
                engine.saveAtomicObject(
                    entry.atomicId.idStr,
                    outputAbsolutePath,
                    effectiveScale,
                    params.columnWidth,
                    params.viewHeight,
                    params.showTitle()
                )
            }
        } else if (entry.contentType === ContentType.test) {
            saved = engine.saveSection(
                entry.listId, entry.entryPath, outputAbsolutePath, effectiveScale,
                params.columnWidth, params.viewHeight, params.showTitle()
            )
        } else if (engine.isPathValid(entry.listId, entry.entryPath)) {
            saved =
                if (!engine.hasTranslation(entry.listId, entry.lastIndexInPath) && engine.hasHierarchy(
                    entry.listId,
                    entry.lastIndexInPath
                ))
                    engine.saveSection(
                        entry.listId, entry.entryPath, outputAbsolutePath, effectiveScale,
                        params.columnWidth, params.viewHeight, params.showTitle()
                    )
                else
                    engine.saveTranslation(
                        entry.listId, entry.lastIndexInPath, outputAbsolutePath, effectiveScale,
                        params.columnWidth, params.viewHeight, params.isInDialog,
                        params.showTitle(), params.needMargins()
                    )
        } else {
            saved = false
            Tags.w("Path is invalid, stop building content: ${entry.fullPathString}", Throwable(), "CONTENT_LIFECYCLE")
        }
        if (saved) {
            val message = "getContentFile is completed for $name"
            Tags.d(message, "CONTENT_LIFECYCLE")
            result = outputAbsolutePath
        } else {
            val message = "getContentFile failed to save translation for $name"
            Tags.w(message, Throwable(), "CONTENT_LIFECYCLE")
        }

        return result
    }

    /**
     * Asks the engine for the entry's info as JSON. Every failure is turned into a
     * ContentInfoException: a null entry, an invalid path, text that does not parse, an "error"
     * key, or fields that cannot be read. Test and question entries, and any JSON with a
     * "testInfo" key, become ExamContentInfo.
     */
    @Throws(ContentInfoException::class)
    fun getContentInfo(entry: ContentEntry?): ContentInfo {
        if (entry == null) throw ContentInfoException("entry is null")

        if (!engine.isPathValid(entry.listId, entry.entryPath)) throw ContentInfoException("entry path (${entry.fullPathString}) is invalid")

        val examContent = entry.contentType == ContentType.test || entry.contentType == ContentType.question
        val json = engine.getContentInfo(entry.listId, entry.entryPath)
        val jsonObj: JSONObject = try {
            JSONObject(json)
        } catch (e: JSONException) {
            throw ContentInfoException("wrong json string for content", json)
        }

        return if (jsonObj.has("error")) {
            throw ContentInfoException(
                try {
                    jsonObj.getString("error")
                } catch (e: JSONException) {
                    "Error in error JSON."
                },
                json
            )
        } else {
            try {
                if (jsonObj.has("testInfo") || examContent) ExamContentInfo(jsonObj)
                else ContentInfo(jsonObj)
            } catch (e: JSONException) {
                // handle error of parsing JSON
                throw ContentInfoException("Wrong json fields. Probably, undefined or unreadable.", json)
            } catch (e: IllegalArgumentException) {
                // handle error of parsing ContentType
                throw ContentInfoException("Wrong ContentType came from json. Enum ContentType has no such field.", json)
            }
        }
    }

    /**
     * Collects entries depth-first from the cursor's current level. A parent is added before its
     * children. Words with an empty title or of question type are left out, but their children are
     * still visited. The cursor steps down for each child word and back up afterwards.
     */
    fun collectEntries(listIndex: Int, isRoot: Boolean): MutableList<ContentEntry> {
        val count = engine.getNumberOfWords(listIndex)
        val result: MutableList<ContentEntry> = ArrayList(count)
        var showIndex = findVariantIndex(ListVariantTypes.eVariantShow, listIndex)
        if (showIndex < 0) showIndex = 0
        val contentIndex = findVariantIndex(ListVariantTypes.eVariantTypeOfContent, listIndex)
        for (index in 0 until count) {
            val variants = engine.getWordVariants(listIndex, index)
            val currentPath: List<Int> = engine.getCurrentPath(listIndex).toList()
            val eContentType = resolveContentType(contentIndex, variants, isRoot)
            if (variants[showIndex].isNotEmpty() && eContentType != ContentType.question) {
                result.add(
                    ContentEntry(variants[showIndex], baseId, listIndex, currentPath, "", eContentType)
                )
            }
            if (engine.hasHierarchy(listIndex, index)) {
                engine.goToLevelDown(listIndex, index)
                result.addAll(collectEntries(listIndex, false))
                engine.goToLevelUp(listIndex)
            }
        }
        return result
    }

    /**
     * Uses only the first list of the given type. Its cursor is moved to the root before
     * collecting, and an empty result comes back when no list has that type or no base is open.
     */
    fun listEntries(list: WordListType): MutableList<ContentEntry> {
        val listIndexList = getListIndexes(list)
        val result: MutableList<ContentEntry> = ArrayList()
        if (listIndexList.isNotEmpty()) {
            val listIndex: Int = listIndexList[0]
            while (!engine.isRoot(listIndex)) {
                engine.goToLevelUp(listIndex)
            }
            result.addAll(collectEntries(listIndex, true))
        }
        return result
    }

    /**
     * Carries the engine's search result alongside the normal entry fields. Being inner, each
     * instance also holds a reference to this provider.
     */
    inner class SearchContentEntry(
        title: String, bookId: Long, listIndex: Int,
        path: List<Int>, anchor: String, contentType: ContentType,
        @JvmField val searchResult: Engine.SearchResult
    ) : ContentEntry(title, bookId, listIndex, path, anchor, contentType) {
        /**
         * Equality compares titles only, so two results with the same title count as equal.
         * hashCode is likewise based on the title only.
         */
        override fun equals(other: Any?): Boolean {
            return other is SearchContentEntry && this.title == other.title
        }

        override fun hashCode(): Int {
            return title.hashCode()
        }
    }

    /**
     * Keeps only the first TextBook list, if there is one, and then appends every Dictionary list.
     * For example, textbook lists [0, 3] and dictionary lists [5, 6] give [0, 5, 6].
     */
    fun getActiveListIds(): MutableList<Int> {
        val entries: MutableList<Int> = getListIndexes(WordListType.TextBook).toMutableList()
        while (entries.size > 1) {
            entries.removeAt(1)
        }
        entries.addAll(getListIndexes(WordListType.Dictionary))
        return entries
    }

    /**
     * A content column index of 0 or below counts as no content column and gives Unknown.
     * Otherwise the content column is tried first, then every variant in order, and the first
     * value that parses to a known type is used.
     */
    fun detectContentType(contentIndex: Int, variants: Array<String>): ContentType {
        if (contentIndex <= 0) return ContentType.Unknown

        return ContentType.fromString(variants[contentIndex]).takeIf { it != ContentType.Unknown }
            ?: run {
                variants.firstNotNullOfOrNull {
                    ContentType.fromString(it).takeIf { it != ContentType.Unknown }
                } ?: ContentType.Unknown
            }
    }

    /**
     * Unknown also covers a path that getEntryForPath rejects.
     */
    fun getContentTypeForPath(path: String): ContentType {
        val contentEntry = getEntryForPath(path)
        return contentEntry?.contentType ?: ContentType.Unknown
    }

    fun getCurrentLanguage(index: Int): String {
        return engine.getCurrentLanguageForIndex(index)
    }

    /**
     * Opens the base if needed and reads its version; version -1, -1 when the base cannot be
     * opened.
     */
    fun openAndGetVersion(baseFileName: String): Engine.VersionInfo {
        openBase(baseFileName)
        return versionInfo()
    }

    /**
     * An entry can be kept (in favourites) only when it belongs to this base and its path is valid
     * in the open base.
     */
    fun isAcceptable(entry: ContentEntry): Boolean {
        return entry.baseId == baseId && isEntryPathValid(entry)
    }

    /**
     * The top-level entry (chapter) the entry lies in; the entry itself when it is top-level, null
     * for an empty path.
     */
    fun getChapter(entry: ContentEntry): ContentEntry? {
        val path = entry.entryPath
        if (path.isEmpty()) return null
        return getEntryByPath(entry.listId, intArrayOf(path[0]))
    }

    /**
     * The image bytes the base stores for the entry's word.
     */
    fun getWordImage(entry: ContentEntry): ByteArray {
        synchronized(engine) {
            engine.goToByPath(entry.listId, entry.entryPath)
            return engine.getWordImage(entry.listId, entry.lastIndexInPath)
        }
    }

    /**
     * Counts the words at the level the cursor reaches after going to the entry's path.
     */
    fun getWordCount(entry: ContentEntry): Int {
        synchronized(engine) {
            engine.goToByPath(entry.listId, entry.entryPath)
            return engine.getNumberOfWords(entry.listId)
        }
    }

    fun firstLetterOrDigit(input: String): Char {
        if (input.isEmpty()) {
            return '\u0000'
        }
        return input.firstNotNullOfOrNull { char: Char ->
            if (char.isLetterOrDigit()) char else null
        } ?: '\u0000'
    }

    /**
     * Outside an open base this reports a message and returns -1, -1 instead of asking the engine.
     */
    fun versionInfo(): Engine.VersionInfo {
        return if (isOpened) {
            engine.version
        } else {
            CrashReporter.reportMessage(
                "getVersion() is supposed to be called on opened provider.",
                "CONTENT_LIFECYCLE"
            )
            Engine.VersionInfo(-1, -1)
        }
    }

    /**
     * Checks each list's usage markers against the type. A list is added once for every marker
     * that matches, so duplicate markers repeat its index. An empty list comes back when no base
     * is open.
     */
    fun getListIndexes(listType: WordListType): List<Int> {
        synchronized(engine) {
            val result: MutableList<Int> = ArrayList()
            if (isOpened) {
                val listAmount = engine.getNumberOfLists()
                for (listIndex in 0 until listAmount) {
                    val usage = engine.getUsage(listIndex)
                    for (marker in usage) {
                        val wordListType = WordListType.valueOf(marker)
                        if (wordListType == listType) {
                            result.add(listIndex)
                        }
                    }
                }
            }
            return result
        }
    }

    /**
     * The path is read from the engine's current cursor, so the caller must already have moved to
     * the level that holds physIndex. The title is "-" when the word has no variants, and the type
     * is always Paragraph.
     */
    fun getEntryAt(listId: Int, physIndex: Int): ContentEntry {
        var showIndex = findVariantIndex(ListVariantTypes.eVariantShow, listId)
        if (showIndex < 0) showIndex = 0
        val variants = engine.getWordVariants(listId, physIndex)
        val entryPath: MutableList<Int> = ArrayList()
        for (number in engine.getCurrentPath(listId)) {
            entryPath.add(number)
        }
        val title = if (variants.isNotEmpty()) variants[showIndex] else "-"
        return ContentEntry(title, baseId, listId, entryPath, "", ContentType.Paragraph)
    }

    /**
     * Looks only at the next sibling on the same level. For example, path [2, 4] in a level of 6
     * words gives [2, 5], while a level of 5 gives null. The new entry keeps the current entry's
     * content type.
     */
    fun getNextEntry(currentEntry: ContentEntry): ContentEntry? {
        synchronized(engine) {
            val path = currentEntry.entryPath
            val listId: Int = currentEntry.listId
            val top = path[path.size - 1]
            engine.goToByPath(listId, path)
            val count = engine.getNumberOfWords(listId)
            if (count > top + 1) {
                path[path.size - 1] = top + 1
                engine.goToByPath(listId, path)
                val variants = engine.getWordVariants(listId, top + 1)
                var showIndex = findVariantIndex(ListVariantTypes.eVariantShow, listId)
                if (showIndex < 0) showIndex = 0
                return ContentEntry(
                    variants[showIndex], baseId, listId, path.toList(),
                    "", currentEntry.contentType
                )
            }
        }
        return null
    }

    /**
     * Drops the last path element and rebuilds that entry. Top-level entries, whose path has one
     * element or none, have no parent.
     */
    fun getParentEntry(entry: ContentEntry): ContentEntry? {
        val currentPath = entry.entryPath
        if (currentPath.size <= 1) {
            return null
        } else {
            val path = currentPath.copyOf(currentPath.size - 1)
            return getEntryByPath(entry.listId, path)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder("BookContentProvider [")

        sb.append(", _baseId=")
            .append(this.baseId)
            .append(" isOpened=")
            .append(this.isOpened)
            .append(']')

        return sb.toString()
    }

    /**
     * Builds a question-typed entry from the string only to get its list id and path, then casts
     * the engine's answer to QuestionInfo.
     */
    fun getQuestionInfoForPath(path: String): QuestionInfo {
        val contentEntry = ContentEntry("", path, "", ContentType.question)
        return engine.getQuestionInfo(contentEntry.listId, contentEntry.entryPath) as QuestionInfo
    }

    /**
     * With no variants, the type is Unknown. A negative column index, or an unknown value in it,
     * falls back to Chapter at root and Paragraph below. A text type is refined from the second
     * variant's prefix: "paragraph" gives Paragraph, and "chapter", "introduction" or "conclusion"
     * give Chapter. Any other text prefix gives Unknown.
     */
    fun resolveContentType(
        contentIndex: Int,
        variants: Array<String>,
        isRoot: Boolean
    ): ContentType {
        if (!variants.isNotEmpty()) return ContentType.Unknown

        val variant =
            (if (contentIndex < 0) ContentType.Unknown else ContentType.fromString(variants[contentIndex]))
                .takeIf { it != ContentType.Unknown }
                ?: run {
                    if (isRoot) {
                        ContentType.Chapter
                    } else {
                        ContentType.Paragraph
                    }
                }

        // text entries take their type from the second variant
        if (variant == ContentType.text) {
            val v = variants[1]
            if (v.startsWith("paragraph")) {
                return ContentType.Paragraph
            }
            else if (v.startsWith("chapter") || v.startsWith("introduction") || v.startsWith("conclusion")) {
                return ContentType.Chapter
            }
        }
        else {
            return variant
        }
        return ContentType.Unknown
    }

    /**
     * Returns the position of the first column whose type name equals variantType, or -1 when no
     * column matches.
     */
    fun findVariantIndex(variantType: ListVariantTypes?, listIndex: Int): Int {
        val types = engine.getWordVariantTypes(listIndex)
        return types.indices.find { ListVariantTypes.valueOf(types[it]) == variantType } ?: -1
    }

    /**
     * The entry's value in the given variant column, or null when the list has no such column.
     */
    fun variantToString(variantType: ListVariantTypes, entry: ContentEntry): String? {
        synchronized(engine) {
            val index = findVariantIndex(variantType, entry.listId)
            if (index < 0) return null
            engine.goToByPath(entry.listId, entry.entryPath)
            val variants = engine.getWordVariants(entry.listId, entry.lastIndexInPath)
            // The column can exist in the list's types yet be missing from a word's variants. That
            // case also gives null.
            return if (index < variants.size) variants[index] else null
        }
    }

    /**
     * True only when an open base has at least two Dictionary lists.
     */
    fun hasMultipleDictionaries(): Boolean {
        return getListIndexes(WordListType.Dictionary).size > 1
    }

}
