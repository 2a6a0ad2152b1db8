/*
 * ShadowEngine: a stand-in for the textbook reader's native engine (ru.talrilix.school.library.jni
 * .Engine, whose library "native_engine" is not available), for tests and local runs under
 * Robolectric only; it is not part of the app. Engine.java stays as it is: a test that opens a book
 * names this shadow (@Config(shadows = [ShadowEngine::class], instrumentedPackages =
 * ["ru.talrilix.school.library.jni"])), which skips Engine's System.loadLibrary and answers the
 * engine's calls from a book file in a plain format of its own, the one the stub server serves as
 * a book component:
 *
 *   {"title": "...", "lists": [{"usage": [1543], "variantTypes": [0, 15],
 *     "entries": [{"variants": ["§1 ...", "Chapter"], "html": "<p>...</p>", "info": {...},
 *                  "children": [...]}]}]}
 *
 * usage holds WordListType values (1543 = TextBook), variantTypes ListVariantTypes values (0 = the
 * shown title), and each entry's variants one string per variant type, its "html" the article the reader shows and
 * "image" the word's picture (SVG text). The engine keeps one cursor
 * per list: the path of the level it stands on.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import ru.talrilix.school.library.jni.Engine
import java.io.File

@Implements(Engine::class)
class ShadowEngine {

    private var book: JsonObject? = null
    private val cursors = HashMap<Int, MutableList<Int>>()
    /** Per list, the word last read on the cursor's level: the engine's current word. */
    private val current = HashMap<Int, Int>()

    companion object {
        /** Replaces Engine's static initializer, which loads the native library. */
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }

        /** A one-list textbook in the plain format, for tests to write as a downloaded component. */
        fun textbook(title: String, vararg paragraphs: Pair<String, String>): String = JsonObject().apply {
            addProperty("title", title)
            add("lists", JsonArray().apply {
                add(JsonObject().apply {
                    add("usage", JsonArray().apply { add(1543) })
                    add("variantTypes", JsonArray().apply { add(0) })
                    add("entries", JsonArray().apply {
                        paragraphs.forEach { (name, html) ->
                            add(JsonObject().apply {
                                add("variants", JsonArray().apply { add(name) })
                                addProperty("html", html)
                            })
                        }
                    })
                })
            })
        }.toString()
    }

    private fun list(index: Int): JsonObject? =
        book?.getAsJsonArray("lists")?.takeIf { index in 0 until it.size() }?.get(index)?.asJsonObject

    private fun level(list: Int, path: List<Int>): JsonArray? {
        var entries = list(list)?.getAsJsonArray("entries") ?: return null
        for (i in path) {
            if (i !in 0 until entries.size()) return null
            entries = entries[i].asJsonObject.getAsJsonArray("children") ?: return null
        }
        return entries
    }

    private fun entry(list: Int, path: List<Int>): JsonObject? {
        if (path.isEmpty()) return null
        val entries = level(list, path.dropLast(1)) ?: return null
        return entries.takeIf { path.last() in 0 until it.size() }?.get(path.last())?.asJsonObject
    }

    private fun cursor(list: Int) = cursors.getOrPut(list) { mutableListOf() }

    private fun ints(array: JsonArray?): IntArray = array?.map { it.asInt }?.toIntArray() ?: IntArray(0)

    @Implementation
    fun open(path: String, userDataSubfolder: String): Boolean {
        val file = File(path, userDataSubfolder)
        book = runCatching { JsonParser.parseString(file.readText()).asJsonObject }.getOrNull()
        cursors.clear()
        current.clear()
        return book != null
    }

    @Implementation
    fun close() {
        book = null
        cursors.clear()
        current.clear()
    }

    @Implementation
    fun getTitle(): String = book?.get("title")?.asString.orEmpty()

    /** The engine that built the base, from the book's "engineVersion" (a current one, 126, when absent). */
    @Implementation
    fun getEngineVersion(): Int = book?.get("engineVersion")?.asInt ?: 126

    /** The base's version, from the book's "version": [major, minor] (0.0 when absent). */
    @Implementation
    fun getVersion(): Engine.VersionInfo {
        val v = book?.getAsJsonArray("version")
        return Engine.VersionInfo(v?.get(0)?.asInt ?: 0, v?.get(1)?.asInt ?: 0)
    }

    @Implementation
    fun getNumberOfLists(): Int = book?.getAsJsonArray("lists")?.size() ?: 0

    @Implementation
    fun getUsage(num: Int): IntArray = ints(list(num)?.getAsJsonArray("usage"))

    @Implementation
    fun getWordVariantTypes(index: Int): IntArray = ints(list(index)?.getAsJsonArray("variantTypes"))

    @Implementation
    fun getNumberOfWords(indexkey: Int): Int = level(indexkey, cursor(indexkey))?.size() ?: 0

    @Implementation
    fun getWordVariants(index: Int, dic: Int): Array<String> =
        entry(index, cursor(index) + dic).also { current[index] = dic }?.getAsJsonArray("variants")?.map { it.asString }?.toTypedArray() ?: emptyArray()

    @Implementation
    fun hasHierarchy(index: Int, num: Int): Boolean =
        (entry(index, cursor(index) + num)?.getAsJsonArray("children")?.size() ?: 0) > 0

    @Implementation
    fun hasHierarchy(index: Int): Boolean =
        list(index)?.getAsJsonArray("entries")?.any { (it.asJsonObject.getAsJsonArray("children")?.size() ?: 0) > 0 } == true

    /** Whether the word has an article (its "html"): the page the reader shows for it. */
    @Implementation
    fun hasTranslation(index: Int, language: Int): Boolean =
        entry(index, cursor(index) + language)?.has("html") == true

    @Implementation
    fun goToLevelDown(index: Int, num: Int) {
        current.remove(index)
        cursor(index).add(num)
    }

    /** The engine's callers pass the list whose cursor goes one level up. */
    @Implementation
    fun goToLevelUp(num: Int) {
        current.remove(num)
        cursor(num).removeLastOrNull()
    }

    /** The picture of the word [num] on the cursor's level: its "image" as bytes (none: empty). */
    @Implementation
    fun getWordImage(index: Int, num: Int): ByteArray =
        entry(index, cursor(index) + num)?.get("image")?.asString?.toByteArray() ?: ByteArray(0)

    @Implementation
    fun isRoot(path: Int): Boolean = cursor(path).isEmpty()

    /** Stands on the level of the entry the path names, so its last index addresses the entry. */
    @Implementation
    fun goToByPath(index: Int, path: IntArray) {
        cursors[index] = path.dropLast(1).toMutableList()
        path.lastOrNull()?.let { current[index] = it } ?: current.remove(index)
    }

    @Implementation
    fun isPathValid(index: Int, path: IntArray): Boolean = entry(index, path.toList()) != null

    /** The path of the current word (the cursor's level and the word last read there). */
    @Implementation
    fun getCurrentPath(numToOmit: Int): IntArray = (cursor(numToOmit) + listOfNotNull(current[numToOmit])).toIntArray()

    /** The position on the cursor's level of the first word not before the text (ignoring case), the last word's when none. */
    @Implementation
    fun getWordPositionByText(index: Int, indexkey: String): Int {
        val words = level(index, cursor(index)) ?: return -1
        val at = (0 until words.size()).firstOrNull {
            words[it].asJsonObject.getAsJsonArray("variants")?.firstOrNull()?.asString.orEmpty().compareTo(indexkey, true) >= 0
        }
        return at ?: (words.size() - 1)
    }

    /** The path of the num-th entry of the list in reading order (depth first). */
    @Implementation
    fun getPath(index: Int, num: Int): IntArray {
        var left = num
        fun walk(entries: JsonArray?, prefix: List<Int>): List<Int>? {
            entries ?: return null
            for (i in 0 until entries.size()) {
                if (left-- == 0) return prefix + i
                walk(entries[i].asJsonObject.getAsJsonArray("children"), prefix + i)?.let { return it }
            }
            return null
        }
        return walk(list(index)?.getAsJsonArray("entries"), emptyList())?.toIntArray() ?: IntArray(0)
    }

    @Implementation
    fun getContentInfo(index: Int, language: IntArray): String =
        entry(index, language.toList())?.getAsJsonObject("info")?.toString() ?: "{}"

    /** Writes the entry's HTML as the page the reader shows. */
    @Implementation
    fun saveSection(num: Int, path: IntArray, filename: String, size: Float, height: Float, weight: Float, flag: Boolean): Boolean {
        val html = entry(num, path.toList())?.get("html")?.asString ?: return false
        File(filename).apply { parentFile?.mkdirs() }.writeText("<html><body>$html</body></html>")
        return true
    }

    /** Writes the article of the word [id] on the cursor's level as the page the reader shows. */
    @Implementation
    fun saveTranslation(num: Int, id: Int, line: String, weight: Float, interval: Float, height: Float, flag: Boolean, from: Boolean, to: Boolean): Boolean {
        val html = entry(num, cursor(num) + id)?.get("html")?.asString ?: return false
        File(line).apply { parentFile?.mkdirs() }.writeText("<html><body>$html</body></html>")
        return true
    }

    /** Entries whose text (their HTML without tags) holds the query, one result per entry, in reading order, each with that text as the engine gives it (its full text, the found part cropped from it). */
    @Implementation
    fun doFullTextSearch(path: String): Array<Engine.SearchResult> {
        val results = ArrayList<Engine.SearchResult>()
        val fullText = Engine.SearchResult::class.java.getDeclaredField("fullText").apply { isAccessible = true }
        var global = 0
        fun walk(list: Int, entries: JsonArray?) {
            entries ?: return
            for (e in entries) {
                val text = e.asJsonObject.get("html")?.asString.orEmpty().replace(Regex("<[^>]*>"), "")
                val at = text.indexOf(path, ignoreCase = true)
                if (path.isNotEmpty() && at >= 0) results += Engine.SearchResult(list, global, at, minOf(text.length, at + 70)).also { fullText.set(it, text) }
                global++
                walk(list, e.asJsonObject.getAsJsonArray("children"))
            }
        }
        for (list in 0 until getNumberOfLists()) {
            global = 0
            walk(list, list(list)?.getAsJsonArray("entries"))
        }
        return results.toTypedArray()
    }

    @Implementation
    fun compare(first: String, second: String, ignoreCase: Boolean): Int = first.compareTo(second, ignoreCase)

    @Implementation
    fun chop(value: String, quotes: Boolean): String = if (quotes) value.trim('"') else value

    /** The language of the dictionary of that direction: its list's "language" ("ru" when absent). */
    @Implementation
    fun getCurrentLanguageForIndex(language: Int): String =
        (0 until getNumberOfLists()).filter { 1 in getUsage(it) }.getOrNull(language)?.let { list(it)?.get("language")?.asString } ?: "ru"

    /** No morphology in the plain format: no base forms. */
    @Implementation
    fun doMorphologySearch(path: String): Array<String> = emptyArray()
}
