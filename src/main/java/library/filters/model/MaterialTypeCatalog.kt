/*
 * Fixed list of material types for the filter, each with the URL parameters that select it.
 * Several entries share a TYPES value and differ only by book type ids or content type.
 */
package library.filters.model

import app.filter.model.MaterialTypeForFilter
import ru.talrilix.school.library.material_library.model.UrlParam

object MaterialTypeCatalog {

   /**
    * TYPES is always put, and the other two keys only when their argument is non-null; for
    * example, buildParams("books", "2") gives only TYPES=books and BOOK_TYPE_IDS=2.
    */
   private fun buildParams(types: String, bookTypeIds: String? = null, contentType: String? = null): Map<UrlParam, String> {
        return hashMapOf<UrlParam, String>().apply {
            put(UrlParam.TYPES, types)
            bookTypeIds?.also { put(UrlParam.BOOK_TYPE_IDS, it) }
            contentType?.also { put(UrlParam.CONTENT_TYPE, it) }
        }
    }

    /**
     * This order becomes the order of FilterParametersCollection.materialTypes, since associateBy
     * keeps it.
     */
    val types = listOf(
        MaterialTypeForFilter(3, "Сценарии уроков", buildParams("lesson_templates")),
        MaterialTypeForFilter(13, "Приложения", buildParams("game_apps")),
        MaterialTypeForFilter(1, "Учебники", buildParams("books", "2")),
        MaterialTypeForFilter(6, "Изображения", buildParams("atomic_objects", contentType = "image")),
        MaterialTypeForFilter(14, "Видео", buildParams("atomic_objects", contentType = "video")),
        MaterialTypeForFilter(15, "Аудио", buildParams("atomic_objects", contentType = "sound")),
        MaterialTypeForFilter(5, "Текст", buildParams("atomic_objects", contentType = "text")),
        MaterialTypeForFilter(12, "Тестовое задание", buildParams("atomic_objects", contentType = "test")),
        MaterialTypeForFilter(11, "Тестовые спецификации", buildParams("test_specifications")),
        MaterialTypeForFilter(10, "Уч. пособия", buildParams("composed_documents")),
        MaterialTypeForFilter(2, "Худ. лит.", buildParams("books", "5")),
        MaterialTypeForFilter(16, "Файлы", buildParams("atomic_objects", contentType = "file"))
    )
}
