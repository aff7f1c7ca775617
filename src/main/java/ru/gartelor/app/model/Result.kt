package ru.gartelor.app.model

/**
 * This class wraps [network call result][Success] or [error][Error].
 */
sealed class Result<out T> {
    /**
     * Maps Result (usually returned by transport layer repositories)
     * to user friendly result. Converts all errors to the common Error class,
     * maps [Success] object to [mapper] return value.
     */
    fun <R> map(mapper: ((T) -> R)? = null): Result<R> = when (this) {
        is Success -> {
            // The mapper may be omitted only for non-Success results. A Success without one
            // throws.
            if (mapper == null) {
                throw IllegalStateException("Can't map Success<T> result without mapper.")
            } else {
                Success(value = mapper(value))
            }
        }
        is Error -> Error(error = error)
        is Empty -> Empty()
        is Pending -> Pending()
    }
    //Value of a Success result, null otherwise
    val valueOrNull: T?
        get() {
            // Error, Empty and Pending give null, and so does a Success holding null.
            if (this is Success) {
                return this.value
            }
            return null
        }
    //True when the request has completed with success or error
    val isFinished: Boolean
        get() {
            // Empty and Pending both count as not finished.
            return this is Success || this is Error
        }
}
