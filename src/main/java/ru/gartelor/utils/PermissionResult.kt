package ru.gartelor.utils

enum class PermissionResult {
    GRANTED,
    /**
     * Refused before; a dialog leading to the app's settings is shown instead of the system prompt.
     */
    DENIAL,
    REQUEST_PERMISSION // нужно запросить разрешение
}
