/*
 * Declares an empty class with no members, fields or behaviour.
 */
package app.network.di

class ReportDefaults
