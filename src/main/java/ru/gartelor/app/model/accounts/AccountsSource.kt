/*
 * Declares the suspending account operations that the model layer calls: email sign-in, device
 * acceptance, reading and editing the profile, uploading and deleting the avatar, push-token
 * registration and news. Each one must be called from a coroutine.
 */
package ru.gartelor.app.model.accounts

import okhttp3.MultipartBody
import ru.gartelor.app.model.accounts.entities.AcceptDeviceResponse
import ru.gartelor.app.model.accounts.entities.AuthResponse
import ru.gartelor.app.model.accounts.entities.ChangeProfileResponse
import ru.gartelor.app.model.accounts.entities.News
import ru.gartelor.app.model.accounts.entities.Profile
import ru.gartelor.app.model.accounts.entities.PushBody
import ru.gartelor.app.model.accounts.entities.ResponseBody
import ru.gartelor.app.model.accounts.entities.UploadAvatarAccount
import ru.gartelor.sources.accounts.entities.ChangeAccountDataRequestEntity
import ru.gartelor.sources.accounts.entities.PushBodyEntity

interface AccountsSource {

    suspend fun authUser(email: String): AuthResponse

    suspend fun acceptDevice(token: String): AcceptDeviceResponse

    suspend fun getProfile(): Profile

    /**
     * Takes a request entity from the sources package. The ChangeProfileResponse it returns has a
     * nullable message and a nullable error.
     */
    suspend fun changeAccountData(changeAccount: ChangeAccountDataRequestEntity): ChangeProfileResponse

    /**
     * The avatar comes in as a ready-made multipart part, so callers must build the form data
     * themselves.
     */
    suspend fun uploadAvatar(avatar: MultipartBody.Part): UploadAvatarAccount

    suspend fun sendToken(pushBody: PushBodyEntity): PushBody

    suspend fun deleteAvatar(): ResponseBody

    suspend fun getNews(): List<News>
}
