package app.di2

/**
 * The screen subcomponent as the journal, comment and content screens see it: they reach the
 * application graph through it; the final mark editor is injected through it.
 */
interface JournalCommentComponent : ScreenSubcomponent, app.mobile.client.base.di.component.journal.finals.SetMelbeVoComponent {

    fun getAppComponent(): AppComponent
}
