/*
 * Koin definition lambda that creates an AuthStatusHolder with no constructor arguments.
 */
package app.di.modules

import app.auth2.AuthStatusHolder
import org.koin.core.definition.Definition

val AuthStatusHolderDefinition: Definition<AuthStatusHolder> = { AuthStatusHolder() }
