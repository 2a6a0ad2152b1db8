/*
 * Koin definition lambda that creates a WarningDialogViewModel with one dependency resolved by
 * type.
 */
package app.di.modules

import app.chat.adminselection.WarningDialogViewModel
import org.koin.core.definition.Definition

val WarningDialogViewModelDefinition: Definition<WarningDialogViewModel> = { WarningDialogViewModel(get()) }
