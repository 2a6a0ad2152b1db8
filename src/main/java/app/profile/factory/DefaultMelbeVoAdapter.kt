package app.profile.factory

import common.adapter.BaseListAdapter

/**
 * Adds nothing to BaseListAdapter; it exists only as a distinct type.
 */
class DefaultMelbeVoAdapter : BaseListAdapter()
