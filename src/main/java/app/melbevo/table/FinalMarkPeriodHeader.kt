package app.melbevo.table

/**
 * Represents the data for a column header (period name).
 *
 * @property periodId The numeric id of the attestation period.
 * @property periodName The display name of the attestation period.
 */
class FinalMarkPeriodHeader(val periodId: Int, val periodName: String)
