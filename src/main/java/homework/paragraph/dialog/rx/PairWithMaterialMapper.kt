/*
 * Pairs each paragraph with the material given at construction as (paragraph, material), cast
 * unchecked to R.
 */
package homework.paragraph.dialog.rx

import io.reactivex.functions.Function
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class PairWithMaterialMapper<T : Any, R : Any>(
    private val material: MaterialDTO
) : Function<T, R> {

    override fun apply(it: T): R {
        it as BookParagraphDTO
        return (it to material) as R
    }

}
