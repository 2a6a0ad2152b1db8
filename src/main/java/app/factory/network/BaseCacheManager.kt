/*
 * Lists the bases kept in the download folder as an Rx Single, with one entry for each file whose
 * name matches the base pattern. The folder is read as soon as listBases is called, and each file
 * is examined only when the Single is subscribed. For each match the code builds the three
 * possible file names for that id and asks the loader for a status. Only a LOADED base is opened
 * to read its version, using openBase, then versionInfo, then closeBase on the shared content
 * provider.
 */
package app.factory.network

import app.book.BookContentProvider
import app.lesson.modal.ComponentLoadingManager
import app.storage.TempFolderManager
import io.reactivex.Single
import java.io.File
import java.util.Locale
import java.util.regex.Pattern
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus

/**
 * Работает с базами, хранящимися на устройстве
 */
class BaseCacheManager(
        private val storageUtils: TempFolderManager,
        private val downloaderFacade: ComponentLoadingManager,
        private val bookContentProvider: BookContentProvider
        ) {

    /**
     * Возвращает список баз, хранящихся на устройстве
     */
    fun listBases(): Single<List<BaseAndVersion>> {
        // The folder is listed at call time, not at subscription. A null result, for example when
        // the folder is missing, gives an empty list.
        val files = File(storageUtils.getDownloadFolderPath()).listFiles()
        if (files != null) {
            return Single.fromCallable {
                val bases = ArrayList<BaseAndVersion>()
                // Необязательный префикс загрузки/паузы, 8 hex-цифр id базы и расширение
                val pattern = Pattern.compile("(loading_base_|paused_base_)?([0-9A-Fa-f]{8})\\.(datf|tmp)")
                // Each matching file gives its own entry. An id with both "0000001A.datf" and
                // "paused_base_0000001A.tmp" is therefore handled once for each file.
                for (file in files) {
                    val matcher = pattern.matcher(file.name)
                    // matches() needs the whole name to fit. "0000001a.datf" matches with group 2
                    // "0000001a", while "base.datf" or "1A.datf" are skipped.
                    if (matcher.matches()) {
                        val baseIdHexString = matcher.group(2)!!
                        // Eight hex digits always fit in a Long. "0000001A" gives 26, and even
                        // "FFFFFFFF" gives 4294967295 without overflow.
                        val baseId = java.lang.Long.parseLong(baseIdHexString, 16)
                        // The sibling names reuse the matched hex text as written, so letter case
                        // in the files must agree for the status lookup.
                        val baseFile = File(storageUtils.getDownloadFolderPath(), "$baseIdHexString.datf")
                        val loadingFile = File(storageUtils.getDownloadFolderPath(), "loading_base_$baseIdHexString.tmp")
                        val pausedFile = File(storageUtils.getDownloadFolderPath(), "paused_base_$baseIdHexString.tmp")
                        val status = downloaderFacade.resolveStatus(baseFile, loadingFile, pausedFile)

                        // Both stay null unless the base is LOADED, so versionString is
                        // "null.null" for bases still loading or paused.
                        var majorVersion: String? = null
                        var minorVersion: String? = null
                        if (status == ComponentStatus.LOADED) {
                            // The name keeps the matched case, so a file matched as
                            // "0000001a.datf" is opened under that same name.
                            val baseName = "$baseIdHexString.datf"
                            // The provider is opened, read and closed in this order, and only one
                            // base is held open at a time.
                            if (bookContentProvider.openBase(baseName, false)) {
                                val versionInfo = bookContentProvider.versionInfo()
                                majorVersion = versionInfo.majorVersion.toString()
                                minorVersion = versionInfo.minorVersion.toString()
                                bookContentProvider.closeBase()
                            } else {
                                Tags.d("Не удалось открыть провайдер $baseIdHexString", MATERIAL_LIBRARY_TAG)
                                // A loaded base that fails to open is logged and left out of the
                                // result altogether.
                                continue
                            }
                        }
                        bases.add(BaseAndVersion(baseId, status, majorVersion, minorVersion))
                    }
                }
                return@fromCallable bases
            }
        }
        // Reached only when listFiles returned null.
        return Single.just(emptyList())
    }


    data class BaseAndVersion(
            val baseId: Long,
            val status: ComponentStatus,
            val majorVersion: String?,
            val minorVersion: String?
    ){
        /**
         * The id is upper-cased and zero-padded to eight digits, so 26 gives "0000001A". This may
         * differ in case from the file name that was matched.
         */
        val baseIdHex: String
            get() = String.format(Locale.getDefault(), "%08X", baseId)

        /**
         * For example, major 3 and minor 1 give "3.1".
         */
        val versionString get() = "${majorVersion}.${minorVersion}"
    }

    companion object {
        /**
         * Log tag used when a base cannot be opened.
         */
        private const val MATERIAL_LIBRARY_TAG = "MATERIAL_LIBRARY"
    }
}
