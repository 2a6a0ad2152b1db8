package app.di2

/**
 * The screen subcomponent as the journal, comment and content screens see it: they reach the
 * application graph through it.
 */
interface JournalCommentComponent : ScreenSubcomponent {

    fun getAppComponent(): AppComponent
}
