package app.di2

/**
 * The signed-in user's graph: SessionLifecycleManager builds it as a MainComponent from the
 * session's UserSessionHolder, and AppComponentHolder.getSessionComponent hands it out under this
 * name.
 */
typealias SessionComponent = MainComponent
