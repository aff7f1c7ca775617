/*
 * Holds the profile screen's state. Each public action launches a coroutine on viewModelScope,
 * calls one AccountsRepository operation and publishes the result through a LiveData whose mutable
 * side stays private. The overridden progress hooks rewrite the shared State around each call, so
 * observers see signInInProgress go off once the finally block runs. Empty-field failures become
 * flags in that State, and credential failures become a dialog event that carries a string
 * resource id.
 */
package ru.gartelor.app.screens.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import okhttp3.MultipartBody
import ru.gartelor.R
import ru.gartelor.app.Singletons
import ru.gartelor.app.model.EmptyFieldException
import ru.gartelor.app.model.Field
import ru.gartelor.app.model.InvalidCredentialsException
import ru.gartelor.app.model.accounts.AccountsRepository
import ru.gartelor.app.model.accounts.entities.ChangeProfileResponse
import ru.gartelor.app.model.accounts.entities.ResponseBody
import ru.gartelor.app.model.accounts.entities.UploadAvatarAccount
import ru.gartelor.app.screens.base.BaseViewModel
import ru.gartelor.common.State
import ru.gartelor.sources.accounts.entities.ChangeAccountDataRequestEntity
import ru.gartelor.utils.Event
import ru.gartelor.utils.publishEvent
import ru.gartelor.utils.requireValue
import ru.gartelor.utils.share
import ru.gartelor.utils.logger.LogCatLogger
import ru.gartelor.utils.logger.Logger

class ProfileViewModel(
        accountsRepository: AccountsRepository = Singletons.accountsRepository,
        logger: Logger = LogCatLogger
) : BaseViewModel(accountsRepository, logger) {

    /**
     *    Событие для блокировки UI и предотвращения многократного нажатия на кнопку отправки
     */
    private val _state = MutableLiveData(State())
    internal val state: LiveData<State> = _state.share()

    /**
     * postValue is used here, so if several results are posted before the main thread dispatches,
     * observers get only the last one.
     */
    private val _updateUserProfile = MutableLiveData<ChangeProfileResponse>()
    internal val updateUserProfile = _updateUserProfile.share()

    private val _responseUserAvatar = MutableLiveData<UploadAvatarAccount>()
    internal val responseUserAvatar: LiveData<UploadAvatarAccount> = _responseUserAvatar


    private val _deleteProfileAvatar = MutableLiveData<Event<ResponseBody>>()
    internal val deleteProfileAvatar = _deleteProfileAvatar.share()

    /**
     * Only showAuthErrorDialog publishes here, always with R.string.invalid_email.
     */
    private val _showAuthErrorDialogEvent = MutableLiveData<Event<Int>>()
    internal val showAuthErrorDialogEvent = _showAuthErrorDialogEvent.share()


    fun authUser(email: String) {
        viewModelScope.safeLaunch {

            // Progress is turned on before the try, so the finally block's hideProgress follows it
            // even when the repository throws.
            showProgress()

            try {
                // The repository call runs only for its effect; nothing from it is published.
                accountsRepository.authUser(email)

            } catch (ex: EmptyFieldException) {
                processEmptyFieldException(ex)
            } catch (ex: InvalidCredentialsException) {
                processInvalidCredentialsException()
            } finally {
                hideProgress()
            }
        }
    }

    fun updateProfile(changeAccountData: ChangeAccountDataRequestEntity) {
        viewModelScope.safeLaunch {

            showProgress()
            try {
                // Exceptions other than the two caught types leave this block after finally has
                // cleared progress.
                _updateUserProfile.postValue(accountsRepository.changeAccountData(changeAccountData))
            } catch (ex: EmptyFieldException) {
                processEmptyFieldException(ex)
            } catch (ex: InvalidCredentialsException) {
                processInvalidCredentialsException()
            } finally {
                hideProgress()
            }
        }
    }

    fun uploadAvatar(avatar: MultipartBody.Part) {
        viewModelScope.safeLaunch {

            showProgress()

            try {
                _responseUserAvatar.postValue(accountsRepository.uploadAvatar(avatar))
            } catch (ex: EmptyFieldException) {
                processEmptyFieldException(ex)
            } catch (ex: InvalidCredentialsException) {
                processInvalidCredentialsException()
            } finally {
                hideProgress()
            }
        }
    }

    fun deleteAvatar() {
        // No showProgress call comes before this request, so the finally step is the only progress
        // change.
        viewModelScope.safeLaunch {
            try {
                _deleteProfileAvatar.publishEvent(accountsRepository.deleteAvatar())
            } catch (ex: EmptyFieldException) {
                processEmptyFieldException(ex)
            } catch (ex: InvalidCredentialsException) {
                processInvalidCredentialsException()
            } finally {
                hideProgress()
            }
        }
    }

    override fun processEmptyFieldException(e: EmptyFieldException) {
        // Exactly one flag matches the reported field and the other is cleared. signInInProgress is
        // kept here and turned off afterwards by the finally block.
        _state.value = _state.requireValue().copy(
                emptyEmailError = e.field == Field.Email,
                emptyPhoneError = e.field == Field.Phone
        )
    }

    override fun processInvalidCredentialsException() {
        // Credential failures go to a dialog event instead of State, so the field flags stay
        // untouched.
        showAuthErrorDialog()
    }

    override fun showProgress() {
        // Builds a new State instead of copying, so flags from the last attempt return to their
        // constructor defaults. For example, emptyEmailError=true is gone as soon as the next
        // request starts.
        _state.value = State(signInInProgress = true)
    }

    override fun hideProgress() {
        // Copies the current State so flags set in a catch block survive. After an empty email,
        // this leaves emptyEmailError=true and signInInProgress=false.
        _state.value = _state.requireValue().copy(signInInProgress = false)
    }


    private fun showAuthErrorDialog() {
        _showAuthErrorDialogEvent.publishEvent(R.string.invalid_email)
    }
}
