package ru.gartelor.app.screens.profile

import ru.gartelor.R
import ru.gartelor.utils.Utils

/**
 * Анимация появления и исчезновения экрана состояния [R.id.clPointState]
 * из-за списания баллов
 */
internal suspend fun ProfileFragment.animateWriteOffState() {
    // Same banner as for saved points, with write-off text set first, two 3000 ms runs.
    binding.tvStatePoint.text = resources.getString(R.string.write_off_point)
    // Появление и исчезновение плашки статуса баллов
    Utils.repeatShowHideViewsSmoothly(
        duration = 3000L, //  3 секунды
        viewGroup = binding.clPointState,
        viewId = binding.tvStatePoint,
        repeat = 2 // анимация пройдет 2 раза
    )
}
