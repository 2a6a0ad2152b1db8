/*
 * Koin definition lambda that builds a SchoolSelectViewModel, resolving all three constructor
 * arguments by type.
 */
package app.di.modules

import teacher.schoolselect.SchoolSelectViewModel
import org.koin.core.definition.Definition

val SchoolSelectViewModelDefinition: Definition<SchoolSelectViewModel> = {
    SchoolSelectViewModel(get(), get(), get())
}
