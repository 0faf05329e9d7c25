package info.garteria.app2.util

/**
 * Exception wrapper for AppError - allows throwing AppError as an exception
 */
class AppErrorException(val appError: AppError) : Exception(appError.userMessage, appError.cause)
