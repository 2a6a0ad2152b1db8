/*
 * Data-free marker command that ConductionNavigator matches by type.
 */
package f.a.a.a.v1.conduction.dialog.command

import ru.terrakok.cicerone.commands.Command

class ShowConductionDialogCommand : Command
