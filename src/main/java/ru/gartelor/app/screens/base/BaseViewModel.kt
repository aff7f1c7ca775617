package ru.gartelor.app.screens.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.gartelor.app.model.EmptyFieldException
import ru.gartelor.app.model.InvalidCredentialsException
import ru.gartelor.app.model.accounts.AccountsRepository
import ru.gartelor.utils.logger.Logger

/**
 * Base of the screens' view models: the repository and logger they share, the progress and error
 * hooks each of them overrides, and [safeLaunch], which routes what a block lets through.
 */
abstract class BaseViewModel(
    val accountsRepository: AccountsRepository,
    val logger: Logger
) : ViewModel() {

    abstract fun showProgress()

    abstract fun hideProgress()

    abstract fun processInvalidCredentialsException()

    abstract fun processEmptyFieldException(e: EmptyFieldException)

    /**
     * Launches [block] in this scope. An InvalidCredentialsException or EmptyFieldException that
     * the block lets through goes to its hook; anything else is logged.
     */
    fun CoroutineScope.safeLaunch(block: suspend CoroutineScope.() -> Unit): Job = launch {
        try {
            block()
        } catch (e: InvalidCredentialsException) {
            processInvalidCredentialsException()
        } catch (e: EmptyFieldException) {
            processEmptyFieldException(e)
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            logger.error(javaClass.simpleName, e)
        }
    }
}
