package f.a.a.a.v1.conduction.dialog.command

import f.b.a.i.c

/**
 * A marker command with no data, recognised by type in ConductionNavigator.
 */
class ShowConductionDialogCommand : c
