/*
 * Koin definition lambda that creates a ValueHolderPresenter without constructor dependencies.
 */
package app.di.modules

import teacher.lesson.homework.ValueHolderPresenter
import org.koin.core.definition.Definition

val ValueHolderPresenterDefinition: Definition<ValueHolderPresenter> = { ValueHolderPresenter() }
