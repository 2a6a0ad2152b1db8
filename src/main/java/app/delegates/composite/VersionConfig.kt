/*
 * Pairs a VersionInfoProvider with the repository that VersionMapper writes through.
 */
package app.delegates.composite

import app.delegates.config.VersionInfoProvider
import app.delegates.list.PreferenceRepository

class VersionConfig(val infoProvider: VersionInfoProvider, val repository: PreferenceRepository)
