/*
 * Implements AccountsSource over HTTP. One AccountsApi proxy is built from the inherited retrofit
 * instance. Each suspend method calls one endpoint and converts the returned transport object into
 * an app model. Both the call and the conversion run inside wrapRetrofitExceptions, so failures
 * from either step go through that wrapper.
 */
package ru.gartelor.sources.accounts

import okhttp3.MultipartBody

import ru.gartelor.app.model.accounts.AccountsSource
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
import ru.gartelor.sources.base.BaseRetrofitSource
import ru.gartelor.sources.base.RetrofitConfig

/**
 * Источник данных для взаимодействия с учетной записью (авторизация, обновление профиля и т.п.)
 */
class RetrofitAccountsSource(config: RetrofitConfig) : BaseRetrofitSource(config), AccountsSource {

    /**
     * Created once per source and shared by all methods. The superclass constructor runs before
     * this initializer, so the inherited retrofit instance is ready here.
     */
    private val accountsApi = retrofit.create(AccountsApi::class.java)

    /**
     * Авторизация пользователя по email
     */
    override suspend fun authUser(email: String): AuthResponse =
        wrapRetrofitExceptions {
            // The toAuth conversion runs inside the wrapper too, so an exception thrown while
            // mapping is handled the same way as a network failure.
            accountsApi.authUser(email).toAuth()
        }

    /**
     * Подтвердить устройство по токену
     */
    override suspend fun acceptDevice(token: String): AcceptDeviceResponse =
        wrapRetrofitExceptions {
            accountsApi.getAcceptDevice(token).toAcceptDevice()
        }

    /**
     * Отправка на сервер пуш токена устройства
     */
    override suspend fun sendToken(pushBody: PushBodyEntity): PushBody =
        wrapRetrofitExceptions {
            accountsApi.sendToken(pushBody).toPushBody()
        }

    override suspend fun getNews(): List<News> = wrapRetrofitExceptions {
        // orEmpty turns a null body into an empty list, so a missing news list yields emptyList()
        // instead of failing. Each item is copied field by field into News.
        accountsApi.getNews().orEmpty().map { news ->
            News(
                id = news.id,
                title = news.title,
                message = news.message,
                link = news.link
            )
        }
    }

    override suspend fun getProfile(): Profile = wrapRetrofitExceptions {
        accountsApi.getProfile().toProfile()
    }

    override suspend fun changeAccountData(
        changeAccount: ChangeAccountDataRequestEntity
    ): ChangeProfileResponse = wrapRetrofitExceptions {
        // The request entity is passed to the API unchanged.
        accountsApi.changeAccountData(changeAccount).toChangeProfile()
    }

    override suspend fun uploadAvatar(avatar: MultipartBody.Part): UploadAvatarAccount =
        wrapRetrofitExceptions {
            // The multipart part is sent as given.
            accountsApi.uploadAvatar(avatar).toUploadAvatar()
        }

    override suspend fun deleteAvatar(): ResponseBody = wrapRetrofitExceptions {
        accountsApi.deleteAvatar().toResponseBody()
    }
}
