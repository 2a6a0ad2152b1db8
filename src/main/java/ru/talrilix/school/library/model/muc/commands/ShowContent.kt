/*
 * Defines the command to show a piece of lesson content, given by base id, object id and path
 * type, along with a stage and a version. It can be built by Jackson or from a lesson stage book
 * item. For the item, the content path is split into base and object ids according to the path
 * type. isValid then checks that the ids this path type needs are present.
 */
package ru.talrilix.school.library.model.muc.commands

import android.text.TextUtils
import android.util.Log
import f.a.a.a.n2.logging.CrashReporter
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.model.LessonStageBookItem.PathType
import ru.talrilix.school.library.model.muc.MucCommandType

class ShowContent @JsonCreator constructor(
    @JsonProperty("baseId") val baseId: String?,
    @JsonProperty("objectId") val objectId: String?,
    @JsonProperty("pathType") pathType: PathType?,
    @JsonProperty("stageId") val stageId: Int?,
    @JsonProperty("version") val version: String?
) : MucCommand() {

    /**
     * A missing path type falls back to ATOMIC, which isValid accepts without checking ids.
     */
    val pathType: PathType = pathType ?: PathType.ATOMIC

    override fun getType(): MucCommandType = MucCommandType.SHOW_CONTENT_COMMAND

    constructor(item: LessonStageBookItem, stageId: Int?, baseVersion: String?) :
        this(baseIdOf(item), objectIdOf(item), item.pathType, stageId, baseVersion)

    override fun isValid(): Boolean {
        val bId = baseId
        val oId = objectId
        // PARAGRAPH needs both ids and URL needs only objectId; every other path type passes. Each
        // failure logs a warning before returning false.
        when (pathType) {
            PathType.PARAGRAPH -> {
                if (TextUtils.isEmpty(bId)) {
                    Log.w("MUC_COMMAND_HANDLER", "Пришел SHOW_CONTENT_COMMAND с пустым baseID, не обрабатываем.")
                    return false
                }
                if (TextUtils.isEmpty(oId)) {
                    Log.w("MUC_COMMAND_HANDLER", "Пришел SHOW_CONTENT_COMMAND с пустым objectId, не обрабатываем.")
                    return false
                }
            }
            PathType.URL -> {
                if (TextUtils.isEmpty(oId)) {
                    Log.w("MUC_COMMAND_HANDLER", "Пришел SHOW_CONTENT_COMMAND с пустым objectId, не обрабатываем.")
                    return false
                }
            }
            else -> {}
        }
        return true
    }

    override fun toString(): String {
        // Only the two ids are printed; path type, stage and version are left out.
        return StringBuilder("ShowContentCommand [baseId=").append(baseId).append(", objectId=").append(objectId).append(']').toString()
    }

    companion object {
        private fun baseIdOf(item: LessonStageBookItem): String? {
            when (item.pathType) {
                PathType.PARAGRAPH -> {
                    // For "b.o" this gives base "b"; with no dot there is no base, so null is
                    // returned.
                    val path = item.contentPath
                    val dot = path.indexOf(".")
                    return if (dot < 0) null else path.substring(0, dot)
                }
                else -> return null
            }
        }

        private fun objectIdOf(item: LessonStageBookItem): String? {
            when (item.pathType) {
                PathType.PARAGRAPH -> {
                    val path = item.contentPath
                    val dot = path.indexOf(".")
                    // For "b.o" this gives "o". With no dot, indexOf is -1, so the whole path is
                    // returned while baseIdOf gives null, and isValid later rejects the null
                    // baseId.
                    return path.substring(dot + 1)
                }
                PathType.URL -> {
                    return item.contentPath
                }
                else -> {}
            }
            // Reached only for path types other than PARAGRAPH and URL. The report is sent and the
            // object id is null.
            CrashReporter.reportMessage(
                "Unsupported pathType " + item.pathType,
                "MUC_COMMAND_HANDLER",
                "IN_LESSON"
            )
            return null
        }
    }
}
