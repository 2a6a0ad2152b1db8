package app.report.di

import app.report.ReportRepository

/**
 * Wraps the repository so that chain steps can share one instance.
 */
class ReportRepositoryHolder(val repository: ReportRepository)
