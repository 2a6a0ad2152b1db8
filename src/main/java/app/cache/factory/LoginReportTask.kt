/*
 * Runnable that sends a login statement and then its waiting counterpart through the manager's
 * data source. Both use the same timestamp and the LOGIN kind, and are sent in that order.
 */
package app.cache.factory

import xapi.statement.XapiStatement

 class LoginReportTask(
    private val loginReport: XapiStatement,
    private val timestamp: String,
    private val waitReport: XapiStatement,
    private val manager: ReportManager,
    ) :
    Runnable {
    override fun run() {
        manager.dataSource.send(
            loginReport,
            timestamp,
            ReportManager.ReportKind.LOGIN.name
        )
        manager.dataSource.send(
            waitReport, timestamp,
            ReportManager.ReportKind.LOGIN.name
        )
    }

}
