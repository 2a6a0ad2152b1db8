/*
 * Turns a repository DetailedMaterial into a pair: a view model for the detail screen and the
 * parameters used to share the material. Missing text fields become empty strings and missing
 * numbers become zero. The raw type string is mapped to a Russian display label, and the content
 * kind is resolved once for each half of the pair.
 */
package app.detail.rx

import app.auth.session.resolveContentKind
import app.auth.session.feature.library.material.details.model.ContentType2 as ContentType
import app.material.model.DetailedMaterialViewModel
import app.sharing.copy.params.SharingMaterialParams
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import ru.talrilix.school.library.model.BookType

object MaterialMapper : Function<DetailedMaterial, Pair<DetailedMaterialViewModel, SharingMaterialParams>> {
    override fun apply(dto: DetailedMaterial): Pair<DetailedMaterialViewModel, SharingMaterialParams> {
        // The vote count adds up every value in userVotes, so values 3 and 2 give 5. The final
        // flag is true whenever freeLayout is non-null, whatever its content.
        return DetailedMaterialViewModel(
            dto.id,
            (dto.name).orEmpty(),
            (if (dto.contentType == ContentType.TEXT.apiType) {
                    // Text materials show their body, and every other content type shows its
                    // description instead; either becomes empty when null.
                    dto.content
                } else {
                    dto.description
                }).orEmpty(),
            dto.topicName ?: "",
            dto.coverUrl.orEmpty(),
            dto.fileUrl.orEmpty(),
            dto.rating?.toFloat() ?: 0f,
            dto.userVotes?.values?.sum() ?: 0,
            when (dto.type) {
                "Book" -> {
                    // Books get one of two labels depending on isHudLit. Any type outside the
                    // listed strings, including null, gets an empty label.
                    if (dto.isHudLit)
                        "худ.лит"
                    else "учебник"
                }
                "ComposedDocument" -> "электронное учебное пособие"
                "AtomicObject" -> "дидактический материал"
                "LessonTemplate" -> "сценарий урока"
                "TestSpecification" -> "тестовая спецификация"
                "GameApp" -> "приложение"
                else -> ""
            },
            dto.resolveContentKind()?.renderValue ?: "",
            dto.extractClassLevels(),
            dto.getMaterialModerationStatus(),
            dto.freeLayout != null
        ) to
                SharingMaterialParams(
                    dto.id,
                    dto.type ?: "",
                    dto.resolveContentKind(),
                    BookType.byBookTypeId(dto.bookTypeId),
                    dto.ownMaterial ?: false,
                    dto.isModerationPassed()
                )
    }
}
