package unnamed

import app.journal.marks.phone.SetMarksPhoneFragment

/**
 * Carries the marks screen to the buttons of its unsaved-changes dialog (DialogChoiceAction).
 */
class MarksDialogCallback(@JvmField val fragment: SetMarksPhoneFragment)
