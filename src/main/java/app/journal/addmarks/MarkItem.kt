package app.journal.addmarks

import ru.talrilix.school.data.model.ui.journal.AddMarkUiModel

/**
 * One editable mark row of the add-marks screen, with the validation flags the save check sets.
 */
class MarkItem(
    val model: AddMarkUiModel,
    var hasTypeError: Boolean = false,
    var hasMarkError: Boolean = false
)
