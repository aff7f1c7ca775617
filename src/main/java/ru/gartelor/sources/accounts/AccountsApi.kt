/*
 * Declares the account endpoints that Retrofit turns into suspend HTTP calls relative to the base
 * address: e-mail sign-in and device confirmation, reading and updating the profile, uploading and
 * deleting the avatar, push history and push token subscription. Requests and responses are mapped
 * by the Moshi converter. A non-2xx status throws instead of returning a value.
 */
package ru.gartelor.sources.accounts

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import ru.gartelor.sources.accounts.entities.AcceptDeviceResponseEntity
import ru.gartelor.sources.accounts.entities.AuthResponseEntity
import ru.gartelor.sources.accounts.entities.ChangeAccountDataRequestEntity
import ru.gartelor.sources.accounts.entities.ChangeProfileResponseEntity
import ru.gartelor.sources.accounts.entities.NewsEntity
import ru.gartelor.sources.accounts.entities.ProfileResponseEntity
import ru.gartelor.sources.accounts.entities.PushBodyEntity
import ru.gartelor.sources.accounts.entities.ResponseBodyEntity
import ru.gartelor.sources.accounts.entities.UploadAvatarAccountEntity

interface AccountsApi {
    /**
     * The address is sent as a form field named email, not as a JSON body.
     */
    @FormUrlEncoded
    @POST("auth/email")
    suspend fun authUser(@Field(value = "email") email: String): AuthResponseEntity

    @GET("profile")
    suspend fun getProfile(): ProfileResponseEntity

    /**
     * Retrofit URL-encodes the token and puts it into the path segment.
     */
    @GET("auth/email/accept-device/{token}")
    suspend fun getAcceptDevice(@Path("token") token: String): AcceptDeviceResponseEntity

    @PUT("profile")
    suspend fun changeAccountData(@Body accountData: ChangeAccountDataRequestEntity): ChangeProfileResponseEntity

    /**
     * The Part annotation has no name here, so the caller must build the whole part, including its
     * form name and file name.
     */
    @Multipart
    @POST("profile/avatar")
    suspend fun uploadAvatar(@Part image: MultipartBody.Part): UploadAvatarAccountEntity

    @DELETE("profile/avatar")
    suspend fun deleteAvatar(): ResponseBodyEntity

    /**
     * A 204 or 205 reply yields null here, which the nullable return type allows.
     */
    @GET("push/history")
    suspend fun getNews(): List<NewsEntity>?

    @POST("push/subscribe")
    suspend fun sendToken(@Body token: PushBodyEntity): PushBodyEntity
}
