/*
 * Joins material ids with commas for fetchBooks and returns its result untyped.
 */
package app.contacts.load

class MaterialIdsLoader(val repositories: DownloadsMaterialsHolder): Function1<Collection<Long>, Any> {
    override fun invoke(v: Collection<Long>): Any {
        return repositories.materialsRepository.fetchBooks(v.joinToString(","))
    }

}
