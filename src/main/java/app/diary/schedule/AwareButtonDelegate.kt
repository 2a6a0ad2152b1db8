package app.diary.schedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.auth.session.setOnClick
import app.ui.adapter.Identifiable
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.BlockAwareButtonUiModel
import ru.talrilix.school.databinding.ItemDiaryAwareBinding

/**
 * The parent's "acknowledged" footer under the day's lessons; a tap is handed to [clickListener].
 */
fun AwareButtonDelegate(clickListener: (View) -> Unit): AdapterDelegate<List<Identifiable>> =
    adapterDelegateViewBinding<BlockAwareButtonUiModel, Identifiable, ItemDiaryAwareBinding>(
        AwareButtonBindingFactory,
        { item, _, _ -> item is BlockAwareButtonUiModel },
        ParentInflaterProvider
    ) {
        binding.awareButton.setOnClick(clickListener)
    }

object AwareButtonBindingFactory : (LayoutInflater, ViewGroup) -> ItemDiaryAwareBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): ItemDiaryAwareBinding =
        ItemDiaryAwareBinding.bind(inflater.inflate(R.layout.item_diary_aware, parent, false))
}

/**
 * Sends the week's aware journal for the shown child (SendAwareJournalsRef runs it on IO).
 */
class AwareButtonClickListener(private val viewModel: DiaryViewModel) : (View) -> Unit {
    override fun invoke(view: View) {
        SendAwareJournalsRef(viewModel).invoke()
    }
}
