package app.school.report.api

import android.content.Context

/**
 * Holds a Context for objects that are built without one.
 */
class ContextHolder(val context: Context)
