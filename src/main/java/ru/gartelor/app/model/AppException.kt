package ru.gartelor.app.model

/**
 * Base exception of the app model.
 */
open class AppException : RuntimeException {
    /**
     * For causeless exceptions such as EmptyFieldException, which carry only a field.
     */
    constructor() : super()
    constructor(message: String, cause: Throwable) : super(message, cause)
}
