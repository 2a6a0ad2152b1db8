/*
 * Resolves DiarySelectViewModel through Koin, scoped to the given store owner, with no qualifier
 * or parameters.
 */
package app.diary.select

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ViewModelLazyFactory(
        private val owner: ViewModelStoreOwner
) : Function0<DiarySelectViewModel> {
    override fun invoke(): DiarySelectViewModel {
        return owner.getViewModel(DiarySelectViewModel::class, null, null)
    }
}
