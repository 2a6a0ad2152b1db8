/*
 * Builds a ConductionListFragment whose showsDialog flag is set from the constructor's asDialog
 * argument.
 */
package app.nav.screens

import f.a.a.a.v1.j0.conductions.ui.ConductionListFragment

class DialogScreen(asDialog: Boolean) : NavigationTarget(
    fragmentFactory = { ConductionListFragment().also { it.showsDialog = asDialog } }
)
