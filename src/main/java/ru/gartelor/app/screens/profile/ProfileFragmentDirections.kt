/*
 * Builds navigation directions from the profile screen to the map screen, carrying an isShowAlert
 * flag that defaults to true.
 */
package ru.gartelor.app.screens.profile

import android.os.Bundle
import androidx.navigation.NavDirections
import ru.gartelor.R

public class ProfileFragmentDirections private constructor() {
  private data class NavigationToMapFragment(
    public val isShowAlert: Boolean = true
  ) : NavDirections {
    public override val actionId: Int = R.id.navigationToMapFragment

    /**
     * The bundle is rebuilt on every read, so each access returns a new Bundle holding the current
     * flag.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isShowAlert", this.isShowAlert)
        return result
      }
  }

  public companion object {
    public fun navigationToMapFragment(isShowAlert: Boolean = true): NavDirections =
        NavigationToMapFragment(isShowAlert)
  }
}
