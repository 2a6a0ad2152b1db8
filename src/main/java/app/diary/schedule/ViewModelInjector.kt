/*
 * Lazy initializer that gets DiaryViewModel from the owner's ViewModelStore through Koin, so the
 * same instance comes back while that store lives, including across configuration changes; no
 * qualifier or parameters are passed.
 */
package app.diary.schedule

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ViewModelInjector(
    private val owner: ViewModelStoreOwner,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
) : () -> DiaryViewModel {
    override fun invoke(): DiaryViewModel {
        return owner.getViewModel(
            DiaryViewModel::class,
            null,
            null
        )
    }
}
