package ru.gartelor.app.model

/**
 * Enum of all possible Fields we can fill from user screen inputs.
 */
enum class Field {
    /**
     * Used by EmptyFieldException to say which input was left empty.
     */
    Email, Phone, Username, Token, Avatar
}
