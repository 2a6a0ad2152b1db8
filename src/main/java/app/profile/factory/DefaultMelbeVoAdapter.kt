/*
 * Declares a list adapter that adds nothing to BaseListAdapter.
 */
package app.profile.factory

import app.base.BaseListAdapter

class DefaultMelbeVoAdapter : BaseListAdapter()
