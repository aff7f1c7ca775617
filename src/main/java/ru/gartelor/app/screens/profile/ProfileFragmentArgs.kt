/*
 * Carries the profile screen's single integer argument, pushType, and converts it to and from a
 * Bundle or a SavedStateHandle under the same key, using 0 when the key is absent.
 */
package ru.gartelor.app.screens.profile

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Provides type safe access to the [NavArgs] of the profile screen.
 */
public data class ProfileFragmentArgs(
  public val pushType: Int = 0
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("pushType", this.pushType)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["pushType"] = this.pushType
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ProfileFragmentArgs {
      bundle.setClassLoader(ProfileFragmentArgs::class.java.classLoader)
      val __pushType : Int
      // A missing key falls back to 0, matching the constructor default; for example, an empty
      // bundle yields pushType 0.
      if (bundle.containsKey("pushType")) {
        __pushType = bundle.getInt("pushType")
      } else {
        __pushType = 0
      }
      return ProfileFragmentArgs(__pushType)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ProfileFragmentArgs {
      val __pushType : Int?
      if (savedStateHandle.contains("pushType")) {
        __pushType = savedStateHandle["pushType"]
        // Unlike fromBundle, a key that is present with a null value is rejected with an exception
        // instead of becoming 0.
        if (__pushType == null) {
          throw IllegalArgumentException("Argument \"pushType\" of type integer does not support null values")
        }
      } else {
        __pushType = 0
      }
      return ProfileFragmentArgs(__pushType)
    }
  }
}
