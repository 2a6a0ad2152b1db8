package moxy

/**
 * Base of the app's Moxy fragments (see app.ui.base2.ComponentFragment): an androidx Fragment
 * whose presenters follow the fragment's lifecycle through MvpAppCompatFragment's delegate.
 */
abstract class CustomMvpAppCompatFragment : MvpAppCompatFragment()
