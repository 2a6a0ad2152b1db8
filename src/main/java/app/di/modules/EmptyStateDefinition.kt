/*
 * Koin definition lambda that creates a ResultViewModel with no arguments, so it needs nothing
 * else registered.
 */
package app.di.modules

import app.main.viewmodel.ResultViewModel
import org.koin.core.definition.Definition

val ResultViewModelDefinition: Definition<ResultViewModel> = { ResultViewModel() }
