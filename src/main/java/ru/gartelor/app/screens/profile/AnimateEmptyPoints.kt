package ru.gartelor.app.screens.profile

import ru.gartelor.R
import ru.gartelor.utils.Utils

/**
 * Анимация появления и исчезновения экрана состояния [R.id.clPointState]
 * при отсутствии баллов
 */
internal suspend fun ProfileFragment.animateEmptyPoints() {
    // Появление и исчезновение плашки отсутствия баллов
    Utils.repeatShowHideViewsSmoothly(
        duration = 3000L, //  3 секунды
        viewGroup = binding.clPointState,
        viewId = binding.llEmptyPoints,
        repeat = 2 // анимация пройдет 2 раза
    )
}
