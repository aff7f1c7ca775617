package ru.gartelor.app.model

/**
 * This exception should be thrown when there's some empty field is passed to model method.
 *
 * @param field specifies which field is empty.
 */
class EmptyFieldException(val field: Field) : AppException()
