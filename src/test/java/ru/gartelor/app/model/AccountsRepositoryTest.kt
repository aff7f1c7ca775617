/*
 * Calls the app's AccountsRepository from a blocking coroutine against the test backend and checks
 * which exception each refusal becomes. Every test starts from freshProcess, so no token or email
 * is stored at the start. The fails helper runs a suspend block and returns the thrown exception
 * so that its field or code can be checked.
 */
package ru.gartelor.app.model

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.gartelor.TestApp
import ru.gartelor.app.Singletons
import ru.gartelor.sources.accounts.entities.ChangeAccountDataRequestEntity
import ru.gartelor.sources.accounts.entities.PushBodyEntity

/** AccountsRepository against the backend stand-in: what each backend refusal becomes. */
@RunWith(RobolectricTestRunner::class)
class AccountsRepositoryTest {

    /**
     * A getter rather than a stored value, so each use reads Singletons after freshProcess has set
     * it up again.
     */
    private val accounts get() = Singletons.accountsRepository

    @Before
    fun signedOut() {
        TestApp.freshProcess()
    }

    /**
     * assertThrows also passes for subclasses of type and returns the throwable, so callers cast
     * it to read field or code.
     */
    private fun <T> fails(type: Class<out Throwable>, block: suspend () -> T): Throwable =
        assertThrows(type) { runBlocking { block() } }

    @Test
    fun emptyFieldsAreRefusedBeforeAnyRequest() {
        // A blank address counts as empty, so the check is made on whitespace-only input as well.
        assertEquals(Field.Email, (fails(EmptyFieldException::class.java) { accounts.authUser(" ") } as EmptyFieldException).field)
        assertEquals(Field.Token, (fails(EmptyFieldException::class.java) { accounts.getAcceptDevice("") } as EmptyFieldException).field)
        assertEquals(Field.Token, (fails(EmptyFieldException::class.java) { accounts.sendToken(PushBodyEntity("", "android")) } as EmptyFieldException).field)
        assertEquals(Field.Email, (fails(EmptyFieldException::class.java) {
            // For an account change, the email is the field reported as empty.
            accounts.changeAccountData(ChangeAccountDataRequestEntity("", "", "", null, 1))
        } as EmptyFieldException).field)
    }

    @Test
    fun signInRefusalsAndUnknownLinks() {
        fails(InvalidCredentialsException::class.java) { accounts.authUser("nobody@nowhere") }      // 401
        // A refused sign-in must leave no token stored.
        assertNull(Singletons.appSettings.currentToken)
        // An unknown confirmation code stays a plain BackendException that carries the HTTP
        // status.
        assertEquals(400, (fails(BackendException::class.java) { accounts.getAcceptDevice("no-such-code") } as BackendException).code)
    }

    @Test
    fun profileRefusalsBecomeAuthExceptions() {
        fails(AuthException::class.java) { accounts.getProfile() }                                 // 401: no token
        runBlocking { accounts.authUser("pending@fuels.example") }
        // The email is stored by hand, and the 424 refusal is expected to clear it again.
        Singletons.appSettings.emailAddress = "pending@fuels.example"
        fails(AuthException::class.java) { accounts.getProfile() }                                 // 424: not confirmed
        assertNull(Singletons.appSettings.emailAddress)
    }

    @Test
    fun anEmailThatAnotherAccountHoldsIsRefused() {
        // Signs in first so that the change request is accepted as authenticated; the refusal then
        // concerns only the address that another account holds.
        TestApp.signIn("taken.test@fuels.example")
        fails(AccountAlreadyExistsException::class.java) {                                          // 400
            accounts.changeAccountData(ChangeAccountDataRequestEntity("driver@fuels.example", "", "", null, 1))
        }
    }
}
