package app.cache.provider

import xapi.statement.Statement2

/**
 * send drops every statement, so nothing reaches a store or network from here.
 */
class ReportSender {
    // Statements are accepted but not delivered anywhere.
    fun send(report: Statement2, timestamp: String, statType: String) {

    }

}
