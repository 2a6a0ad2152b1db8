package app.base

import ru.terrakok.cicerone.Router

/**
 * Router of a screen flow: JournalsPresenter and DefaultMelbeVoAdapter extend it, and each
 * provider wraps its instance in a Cicerone of its own.
 */
open class BaseListAdapter : Router()
