/*
 * Immutable UI state holding two error flags and an in-progress flag; both getters read
 * signInInProgress, so views are enabled exactly when progress is hidden.
 */
package ru.gartelor.common

data class State(
    val emptyEmailError : Boolean = false,
    val emptyPhoneError : Boolean = false,
    val signInInProgress : Boolean = false,
) {
    fun getShowProgress(): Boolean {
        return signInInProgress
    }

    fun getEnableViews(): Boolean {
        return !signInInProgress
    }
}
