package ru.talrilix.school.library.support.report.core.repository.model.exception

/**
 * Сигнализация про ошибки, возникающие при работе с хранилищем жалоб
 */
class ReportException(errorMessage: String) : Exception(errorMessage)
