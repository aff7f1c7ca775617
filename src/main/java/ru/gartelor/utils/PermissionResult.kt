package ru.gartelor.utils

enum class PermissionResult {
    GRANTED,
    /**
     * Not yet granted; the system prompt should be shown.
     */
    DENIAL,
    REQUEST_PERMISSION // нужно запросить разрешение
}
