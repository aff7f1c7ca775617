/*
 * Wraps the account calls of AccountsSource (sign-in, device acceptance, push token, news,
 * profile, avatar) so that backend HTTP-style error codes reach callers as domain exceptions. Each
 * method checks its input first and throws EmptyFieldException before any network call, then calls
 * the source inside two nested try blocks. The inner catch handles codes specific to that call.
 * The outer catch turns the remaining 401, 404 and 424 codes into AuthException and rethrows
 * anything else unchanged. AppSettings is shared state: authUser writes the token that isSignedIn
 * reads, and getProfile clears the stored email address on a 424.
 */
package ru.gartelor.app.model.accounts

import android.util.Log
import okhttp3.MultipartBody
import ru.gartelor.app.model.AccountAlreadyExistsException
import ru.gartelor.app.model.AuthException
import ru.gartelor.app.model.BackendException
import ru.gartelor.app.model.EmptyFieldException
import ru.gartelor.app.model.Field
import ru.gartelor.app.model.InvalidCredentialsException
import ru.gartelor.app.model.accounts.entities.AcceptDeviceResponse
import ru.gartelor.app.model.accounts.entities.AuthResponse
import ru.gartelor.app.model.accounts.entities.ChangeProfileResponse
import ru.gartelor.app.model.accounts.entities.News
import ru.gartelor.app.model.accounts.entities.Profile
import ru.gartelor.app.model.accounts.entities.PushBody
import ru.gartelor.app.model.accounts.entities.ResponseBody
import ru.gartelor.app.model.accounts.entities.UploadAvatarAccount
import ru.gartelor.app.model.settings.AppSettings
import ru.gartelor.sources.accounts.entities.ChangeAccountDataRequestEntity
import ru.gartelor.sources.accounts.entities.PushBodyEntity

/**
 * Holds no state of its own; the session token and email address live in AppSettings, so several
 * repository instances built on the same settings see the same sign-in state.
 */
class AccountsRepository(
    private val accountsSource: AccountsSource,
    private val appSettings: AppSettings
) {

    /**
     * True only once a token has been stored, which happens in authUser after a successful source
     * call.
     */
    fun isSignedIn() = appSettings.currentToken != null

    /**
     * @throws EmptyFieldException the email is blank or empty
     * @throws InvalidCredentialsException the provided credentials are wrong
     */
    suspend fun authUser(email: String): AuthResponse {
        try {
            // A whitespace-only email such as "  " is rejected here, so the source is never called
            // with it.
            if (email.isBlank()) throw EmptyFieldException(Field.Email)

            // This inner catch takes any Exception, not just BackendException, so non-backend
            // failures also pass through here and are rethrown unchanged.
            val user = try {
                accountsSource.authUser(email)
            } catch (e: Exception) {
                // A 401 here means the server refused the email, so it becomes
                // InvalidCredentialsException rather than a generic auth failure.
                if (e is BackendException && e.code == 401)
                    throw InvalidCredentialsException(
                        e.message.toString(),
                        e
                    )
                throw e
            }
            // The token is stored only after authUser on the source returned normally; any thrown
            // error leaves the previous token untouched.
            appSettings.currentToken = user.token
            return user
        } catch (e: BackendException) {
            // Codes rethrown by the inner catch end up here. For example, a backend 404 skips the
            // inner 401 check, is rethrown as is, and becomes AuthException here; a 500 leaves as
            // the original BackendException.
            when (e.code) {
                401 -> throw AuthException(
                    e.message.toString(),
                    e
                )
                404 -> throw AuthException(
                    e.message.toString(),
                    e
                )
                424 -> throw AuthException(
                    e.message.toString(),
                    e
                )
                else -> throw e
            }
        }
    }

    suspend fun getAcceptDevice(token: String): AcceptDeviceResponse {

        try {
            // isBlank already covers the empty string, so "" and "   " both raise
            // EmptyFieldException(Field.Token).
            if (token.isBlank() || token.isEmpty()) throw EmptyFieldException(Field.Token)

            // Debug log under a fixed tag each time a non-blank token is about to be sent.
            Log.d("TAG_TEST", "getAcceptDevice")

            try {
                return accountsSource.acceptDevice(token)

            } catch (e: BackendException) {
                when (e.code) {
                    // A 400 is rebuilt with the same code and message. Its cause is the original
                    // exception's cause, or the original itself when that is null. It then reaches
                    // the outer catch, whose else branch rethrows it still carrying code 400.
                    400 -> throw BackendException(
                        e.code,
                        e.message.toString(),
                        e.cause ?: e
                    )
                    401 -> throw InvalidCredentialsException(
                        e.message.toString(),
                        e
                    )

                    else -> throw e
                }
            }
        } catch (e: BackendException) {
            when (e.code) {
                401 -> throw AuthException(
                    e.message.toString(),
                    e
                )
                404 -> throw AuthException(
                    e.message.toString(),
                    e
                )
                424 -> throw AuthException(
                    e.message.toString(),
                    e
                )
                else -> throw e
            }
        }
    }

    suspend fun sendToken(pushBody: PushBodyEntity): PushBody {
        try {
            // Only the exact empty string is rejected; a token of spaces is passed on to the
            // source.
            if (pushBody.token == "") throw EmptyFieldException(Field.Token)

            try {
                return accountsSource.sendToken(pushBody)
            } catch (e: BackendException) {
                // Maps 401, 404 and 424 here already, which is the same mapping the outer catch
                // applies to a rethrown BackendException.
                when (e.code) {
                    401 -> throw AuthException(
                        e.message.toString(),
                        e
                    )
                    404 -> throw AuthException(
                        e.message.toString(),
                        e
                    )
                    424 -> throw AuthException(
                        e.message.toString(),
                        e
                    )
                    else -> throw e
                }
            }
        } catch (e: BackendException) {
            when (e.code) {
                401 -> throw AuthException(e.message.toString(), e)
                404 -> throw AuthException(e.message.toString(), e)
                424 -> throw AuthException(e.message.toString(), e)
                else -> throw e
            }
        }
    }

    suspend fun getNews(): List<News> {

        try {
            try {
                // Takes no input, so there is no validation step; every failure comes from the
                // source call.
                return accountsSource.getNews()
            } catch (e: BackendException) {
                when (e.code) {
                    401 -> throw AuthException(
                        e.message.toString(),
                        e
                    )
                    404 -> throw AuthException(
                        e.message.toString(),
                        e
                    )
                    424 -> throw AuthException(
                        e.message.toString(),
                        e
                    )
                    else -> throw e
                }
            }
        } catch (e: BackendException) {
            when (e.code) {
                401 -> throw AuthException(e.message.toString(), e)
                404 -> throw AuthException(e.message.toString(), e)
                424 -> throw AuthException(e.message.toString(), e)
                else -> throw e
            }
        }
    }

    suspend fun changeAccountData(
        entity: ChangeAccountDataRequestEntity
    ): ChangeProfileResponse {
        try {
            // Only the email is checked for emptiness; the other fields of the entity are sent as
            // given.
            if (entity.email == "") throw EmptyFieldException(Field.Email)

            try {
                return accountsSource.changeAccountData(entity)

            } catch (e: BackendException) {
                when (e.code) {
                    // A 400 from the profile update is reported as AccountAlreadyExistsException.
                    // Other codes are rethrown unchanged to the outer catch, where 401, 404 and
                    // 424 become AuthException.
                    400 -> throw AccountAlreadyExistsException(
                        e.message.toString(),
                        e
                    )
                    else -> throw e
                }
            }

        } catch (e: BackendException) {
            when (e.code) {
                401 -> throw AuthException(e.message.toString(), e)
                404 -> throw AuthException(e.message.toString(), e)
                424 -> throw AuthException(e.message.toString(), e)
                else -> throw e
            }
        }
    }


    suspend fun getProfile(): Profile {
        try {
            try {
                return accountsSource.getProfile()
            } catch (e: BackendException) {
                when (e.code) {
                    401 -> throw AuthException(
                        e.message.toString(),
                        e
                    )
                    404 -> throw AuthException(
                        e.message.toString(),
                        e
                    )
                    // A 424 is the only code in this file that changes stored state before
                    // throwing.
                    424 -> {
                        // Clearing the stored email address here means a later read of
                        // AppSettings.emailAddress returns null after this failure.
                        appSettings.emailAddress = null
                        throw AuthException(
                            e.message.toString(),
                            e
                        )
                    }
                    else -> throw e
                }
            }
        } catch (e: BackendException) {
            when (e.code) {
                401 -> throw AuthException(e.message.toString(), e)
                404 -> throw AuthException(e.message.toString(), e)
                424 -> throw AuthException(e.message.toString(), e)
                else -> throw e
            }
        }
    }


    suspend fun uploadAvatar(avatar: MultipartBody.Part): UploadAvatarAccount {
        try {
            // The check compares the part's string form with "", so a part is rejected only when
            // its toString() is empty.
            if (avatar.toString() == "") throw EmptyFieldException(Field.Avatar)

            try {
                return accountsSource.uploadAvatar(avatar)

            } catch (e: BackendException) {
                when (e.code) {
                    // Uses the same 400 to AccountAlreadyExistsException mapping as
                    // changeAccountData.
                    400 -> throw AccountAlreadyExistsException(
                        e.message.toString(),
                        e
                    )
                    else -> throw e
                }
            }

        } catch (e: BackendException) {
            when (e.code) {
                401 -> throw AuthException(e.message.toString(), e)
                404 -> throw AuthException(e.message.toString(), e)
                424 -> throw AuthException(e.message.toString(), e)
                else -> throw e
            }
        }
    }



    suspend fun deleteAvatar(): ResponseBody {

        try {
            try {
                // No input to check; a 400 from the delete call is mapped in the inner catch and
                // other codes go to the outer mapping.
                return accountsSource.deleteAvatar()

            } catch (e: BackendException) {
                when (e.code) {
                    400 -> throw AccountAlreadyExistsException(
                        e.message.toString(),
                        e
                    )
                    else -> throw e
                }
            }

        } catch (e: BackendException) {

            // Last stage of the mapping for deleteAvatar: 401, 404 and 424 become AuthException
            // with the backend message, and any other code leaves as the original
            // BackendException.
            when (e.code) {
                401 -> throw AuthException(e.message.toString(), e)
                404 -> throw AuthException(e.message.toString(), e)
                424 -> throw AuthException(e.message.toString(), e)
                else -> throw e}
        }
    }

}
