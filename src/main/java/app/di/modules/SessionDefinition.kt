/*
 * Koin definition that builds AddMarksViewModel, imported as AddMarksPresenter, from two
 * dependencies resolved by type.
 */
package app.di.modules

import app.journal.addmarks.AddMarksViewModel as AddMarksPresenter
import org.koin.core.definition.Definition

val AddMarksPresenterDefinition: Definition<AddMarksPresenter> = { AddMarksPresenter(get(), get()) }
