package ru.gartelor.app.screens.profile

import ru.gartelor.R
import ru.gartelor.utils.Utils

/**
 * Анимация появления и исчезновения экрана состояния [R.id.clPointState]
 * из-за увеличения баллов
 */
internal suspend fun ProfileFragment.animateSaveUpState() {
    // The text is set before the banner is shown. It is then shown twice, 3000 ms per run.
    binding.tvStatePoint.text = resources.getString(R.string.save_up)
    // Появление и исчезновение плашки статуса баллов
    Utils.repeatShowHideViewsSmoothly(
        duration = 3000L, //  3 секунды
        viewGroup = binding.clPointState,
        viewId = binding.tvStatePoint,
        repeat = 2 // анимация пройдет 2 раза
    )
}
