/*
 * Loads device acceptance, news and the user profile from the accounts repository and exposes each
 * result through read-only LiveData. Every public request runs in viewModelScope through
 * safeLaunch from BaseViewModel. Progress and empty-field flags share one State object in _state,
 * and one kind of error is shown through a one-shot dialog event. getAcceptDevice shows progress
 * around its request, and on a 400 backend error it starts getProfile before rethrowing. Errors
 * end up as State flags, a dialog event, or an exception passed on to safeLaunch.
 */
package ru.gartelor.app.screens

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import retrofit2.HttpException
import ru.gartelor.R
import ru.gartelor.app.Singletons
import ru.gartelor.app.model.BackendException
import ru.gartelor.app.model.EmptyFieldException
import ru.gartelor.app.model.Field
import ru.gartelor.app.model.InvalidCredentialsException
import ru.gartelor.app.model.accounts.AccountsRepository
import ru.gartelor.app.model.accounts.entities.AcceptDeviceResponse
import ru.gartelor.app.model.accounts.entities.News
import ru.gartelor.app.model.accounts.entities.Profile
import ru.gartelor.app.screens.base.BaseViewModel
import ru.gartelor.common.State
import ru.gartelor.sources.accounts.entities.PushBodyEntity
import ru.gartelor.utils.Event
import ru.gartelor.utils.publishEvent
import ru.gartelor.utils.requireValue
import ru.gartelor.utils.share
import ru.gartelor.utils.logger.LogCatLogger
import ru.gartelor.utils.logger.Logger

class MapsActivityViewModel(
    accountsRepository: AccountsRepository = Singletons.accountsRepository,
    logger: Logger = LogCatLogger
): BaseViewModel(accountsRepository, logger) {
    /**
     * Starts with State() so that requireValue in hideProgress and processEmptyFieldException
     * always finds a value to copy.
     */
    private val _state = MutableLiveData(State())
    val state = _state.share()
    /**
     * Carries a string resource id wrapped in Event, and showAuthErrorDialog is the only code that
     * publishes to it.
     */
    private val _showAuthErrorDialogEvent = MutableLiveData<Event<Int>>()
    val showErrorDialogEvent = _showAuthErrorDialogEvent.share()

    private val _acceptDeviceResponse: MutableLiveData<AcceptDeviceResponse> = MutableLiveData<AcceptDeviceResponse>()
    val acceptDeviceResponse: LiveData<AcceptDeviceResponse>
         get() = _acceptDeviceResponse



    private val _news = MutableLiveData<List<News>>()
    internal val news: LiveData<List<News>>
        get() = _news

    private val _userProfile = MutableLiveData<Profile>()
    internal val userProfile: LiveData<Profile>
        get() = _userProfile

    /**
     * getProfile posts the same string twice, once before the request and once in finally, so
     * observers get a signal both when it starts and when it ends, whether it succeeds or fails.
     */
    private val _observeProfile = MutableLiveData<String>()
    internal val observeProfile: LiveData<String>
        get() = _observeProfile

    fun getAcceptDevice(token: String) {
        viewModelScope.safeLaunch {
            showProgress()
            try {
                val response = accountsRepository.getAcceptDevice(
                    token
                )
                _acceptDeviceResponse.postValue(response)
                hideProgress()
            } catch (e: EmptyFieldException) {
                hideProgress()
                logger.error("TAG_ERROR", e)
            } catch (e: InvalidCredentialsException) {
                hideProgress()
                logger.error("TAG_ERROR", e)
            } catch (e: BackendException) {
                // Empty-field and credential errors are only logged above, while backend errors
                // are rethrown here, with 401 turned into InvalidCredentialsException.
                when (e.code) {
                    400 -> {
                        // Refresh the profile before passing the error on
                        getProfile()
                        throw BackendException(
                            e.code,
                            e.message.toString(),
                            e.cause ?: e
                        )
                    }
                    401 -> {
                        hideProgress()
                        throw InvalidCredentialsException(e.message.toString(), e)
                    }
                    else -> {
                        hideProgress()
                        throw e
                    }
                }
            } finally {
                // This runs after every branch, so progress is hidden even in the 400 case. Where
                // a catch already hid it, a second call just writes the same State again.
                hideProgress()
            }
        }
    }

    fun sendToken(pushBody: PushBodyEntity){
        viewModelScope.safeLaunch {
            try {
                // Only empty-field and credential errors are caught here, and any other exception
                // goes on to safeLaunch.
                accountsRepository.sendToken(pushBody)
            } catch (e: EmptyFieldException) {
                Log.d("TAG_TEST", "getAcceptDevice: ${e.message}")
            } catch (e: InvalidCredentialsException) {
                Log.d("TAG_TEST", "getAcceptDevice: ${e.message}")
            }
        }
    }

    fun getNews(){
        viewModelScope.safeLaunch {
            try {
                _news.postValue(accountsRepository.getNews())
            } catch (e: EmptyFieldException) {
                Log.d("TAG_TEST", "getAcceptDevice: ${e.message}")
            } catch (e: InvalidCredentialsException) {
                Log.d("TAG_TEST", "getAcceptDevice: ${e.message}")
            }
        }
    }
    fun getProfile() {
        viewModelScope.safeLaunch {
            try {
                _observeProfile.postValue("Observe!")
                _userProfile.postValue(accountsRepository.getProfile())
            } catch (e: EmptyFieldException) {
                logger.error("TAG_TEST", e)
                processEmptyFieldException(e)
            } catch (e: InvalidCredentialsException) {
                logger.error("TAG_TEST", e)
                processInvalidCredentialsException()
            } catch (e: HttpException){
                logger.error("TAG_TEST", e)
                processInvalidCredentialsException()
            } catch (e: BackendException){
                logger.error("TAG_TEST", e)
                when (e.code) {
                    401 -> {
                        throw InvalidCredentialsException(e.message.toString(), e)
                    }
                    // The stored email address is cleared before the error is passed on.
                    424 -> {
                        Singletons.appSettings.emailAddress = null
                        throw BackendException(
                            e.code,
                            e.message.toString(),
                            e.cause ?: e
                        )
                    }
                    else -> {
                        throw e
                    }
                }
            }
            finally {
                _observeProfile.postValue("Observe!")
                logger.log("TAG_TEST", "finally getProfile")
            }
        }
    }


    override fun showProgress() {
        // Replaces the whole State, so any empty-field flags set earlier go back to their defaults
        // instead of being kept.
        _state.value = State(signInInProgress = true)
    }

    override fun hideProgress() {
        // Copies the current State, so the empty-field flags survive and only the progress flag
        // changes.
        _state.setValue(_state.requireValue().copy(signInInProgress = false))
    }

    override fun processInvalidCredentialsException() {
        showAuthErrorDialog()
    }

    override fun processEmptyFieldException(e: EmptyFieldException){
        // For a Field.Email error, only emptyEmailError is true and emptyPhoneError is false. For
        // any other Field that is not Phone, both flags are false.
        _state.setValue(
            _state.requireValue().copy(
                emptyEmailError = e.field == Field.Email,
                emptyPhoneError = e.field == Field.Phone
            )
        )
    }

    private fun showAuthErrorDialog() {
        _showAuthErrorDialogEvent.publishEvent(R.string.connection_error)
    }
}
