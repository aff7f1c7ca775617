package ru.gartelor.utils.extentions

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.fragment.app.Fragment

fun Fragment.vibrate() {
    // Must be called while the fragment is attached; a null context fails the cast.
    val v = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val effect = VibrationEffect.EFFECT_TICK.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q } ?: -1
        // 20 ms pulse. Below Q the amplitude is -1, the platform default.
        v.vibrate(VibrationEffect.createOneShot(20, effect))
    } else {
        v.vibrate(20)
    }
}
