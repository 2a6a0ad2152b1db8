package app.mobile.client.base.di.component.journal.finals

import ru.talrilix.school.library.journal.finals.ui.set_mark.SetMelbeVoAbstractFragment

/**
 * The screen subcomponent of the final mark editor: fills in its grade system builder.
 */
interface SetMelbeVoComponent {
    fun inject(fragment: SetMelbeVoAbstractFragment)
}
