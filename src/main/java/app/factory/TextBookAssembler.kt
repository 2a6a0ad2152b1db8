/*
 * Turns a book's version list into a TextBook. It picks the version whose string equals the stored
 * BookDTO's version, marks each of that version's bases with the status and on-disk version of the
 * matching base on the device, then maps the DTO with the version's id and fills the result from
 * that version.
 */
package app.factory

import app.library.mapping.BookMapper
import app.book.BookContentCache
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import io.reactivex.functions.Function

class TextBookAssembler(
    private val loader: BookFallbackLoader
): Function<List<BookVersionDTO>, TextBook> {

    override fun apply(versions: List<BookVersionDTO>): TextBook {
        val version = versions.firstOrNull { it.version == loader.bookDto.version }
        // blockingGet waits on the calling thread for the list of on-device bases; it runs once
        // per apply, before the loop.
        val onDevice = loader.loader.repository
            .loadedBasesParser.listBases()
            .blockingGet()

        version?.bases?.forEach {
            // Device ids go through formatHexId first, and the result must exactly equal the API's
            // baseId string.
            val baseOnDevice = onDevice.firstOrNull { s ->
                BookContentCache.formatHexId(s.baseId) == it.baseId
            }

            // Bases with no match on the device are marked NOT_LOADED, and their datfOnDiskVersion
            // keeps the value received.
            it.status = baseOnDevice?.status ?: TextbookComponent.ComponentStatus.NOT_LOADED
            if (baseOnDevice != null) {
                it.datfOnDiskVersion = baseOnDevice.versionString
            }
        }

        // When no version matches, fillFromVersion is skipped and the id is -1.
        return if (version == null) {
            BookMapper.toTextBook(-1L, loader.bookDto)
        }
        else {
            val textBook = BookMapper
                .toTextBook(version.id, loader.bookDto)

            BookMapper.fillFromVersion(textBook, version)
            textBook
        }
    }
}
