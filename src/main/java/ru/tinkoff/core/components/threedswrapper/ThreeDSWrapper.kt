/*
 * Wraps a delegate 3DS SDK service behind the ThreeDS2Service interface and also acts as its
 * CertificatesProvider, supplying directory server (DS) and CA certificates. Certificates come
 * from two sources. The first is CertsKeyStore, built from the configured embedded list. The
 * second is downloads fetched over OkHttp, written as encrypted files under the app's files
 * directory and indexed per dsId by JSON entries in encrypted SharedPreferences. Lookups prefer a
 * downloaded file and fall back to the embedded certificate. initialize or init must run first,
 * because members reach the context, key store, prefs or service through require helpers that
 * throw SDKNotInitializedException while those are null.
 */
package ru.tinkoff.core.components.threedswrapper

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.emvco3ds.sdk.spec.ConfigParameters
import com.emvco3ds.sdk.spec.SDKNotInitializedException
import com.emvco3ds.sdk.spec.SDKRuntimeException
import com.emvco3ds.sdk.spec.ThreeDS2Service
import com.emvco3ds.sdk.spec.ToolbarCustomization
import com.emvco3ds.sdk.spec.Transaction
import com.emvco3ds.sdk.spec.UiCustomization
import com.emvco3ds.sdk.spec.Warning
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.File
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.bouncycastle.crypto.digests.SHA256Digest
import ru.lorvimex.tds.sdk.crypto.CertificatesProvider
import ru.lorvimex.tds.sdk.crypto.TransactionCertificates
import ru.lorvimex.tds.sdk.transaction.ChallengeParameters
import ru.lorvimex.tds.sdk.ui.customization.SdkButtonCustomization
import ru.lorvimex.tds.sdk.ui.customization.SdkLabelCustomization
import ru.lorvimex.tds.sdk.ui.customization.SdkProgressBarCustomization
import ru.lorvimex.tds.sdk.ui.customization.SdkTextBoxCustomization
import ru.lorvimex.tds.sdk.ui.customization.SdkTextCustomization
import ru.lorvimex.tds.sdk.ui.customization.SdkToolbarCustomization
import ru.lorvimex.tds.sdk.ui.customization.SdkUiCustomization

/**
 * Обёртка EMVCo 3DS SDK ([ThreeDS2Service]).
 *
 * Хранит и обновляет сертификаты ДС и эмитента платёжных систем: встроенные в SDK, а также
 * скачанные по ссылке через [updateCert].
 * [getCerts] - возвращает актуальные сертификаты ДС и эмитента.
 *
 * @param embeddedCertsInfo информация о вшитых в SDK сертификатах ДС и эмитента.
 * @param okHttpClient OkHttpClient - клиент
 */
class ThreeDSWrapper(
  val embeddedCertsInfo: List<EmbeddedCertsInfo> = EmbeddedCertsInfo.TEST,
  val okHttpClient: OkHttpClient = OkHttpClient.Builder().build()
) : ThreeDS2Service, CertificatesProvider {

  /**
   * Set by initialize to the application context and cleared by cleanup. Its presence alone
   * decides isInitialized, and requireContext guards every certificate file access.
   */
  private var context: Context? = null
  private var certsPrefs: SharedPreferences? = null
  private var certsKeyStore: CertsKeyStore? = null
  /**
   * Delegate that does the actual 3DS work. The overridden ThreeDS2Service calls forward to it
   * through requireThreeDS2Service.
   */
  private var threeDS2Service: ru.lorvimex.tds.sdk.service.ThreeDS2Service? = null
  private val gson = Gson()

  override fun initialize(
    context: Context,
    configParameters: ConfigParameters,
    userLocale: String,
    uiCustomization: UiCustomization?
  ) {
    // Only the application context is stored, so the wrapper never holds an Activity; the delegate
    // below still receives the context as passed in.
    this.context = context.applicationContext
    certsKeyStore = CertsKeyStore(context, embeddedCertsInfo)
    certsPrefs = createCertsPrefs(context)
    // Must run after the key store and prefs are set, because it reads embedded certificates
    // through requireCertsKeyStore and deletes files through getCertFile, which needs the context.
    validateReplacedCerts()
    // The provider is attached before the delegate is initialized, so any certificate request the
    // delegate makes is answered by getCerts of this wrapper.
    threeDS2Service = ru.lorvimex.tds.sdk.service.ThreeDS2Service().apply {
      setCertificatesProvider(this@ThreeDSWrapper)
    }
    requireThreeDS2Service().initialize(context, configParameters, userLocale, uiCustomization)
  }

  override fun createTransaction(directoryServerId: String, messageVersion: String): Transaction =
    requireThreeDS2Service().createTransaction(directoryServerId, messageVersion)

  override fun cleanup(context: Context) {
    // The delegate is cleaned up first, while it is still present. Afterwards the service, context
    // and key store are nulled, so isInitialized returns false and the delegating calls throw
    // SDKNotInitializedException until initialize runs again.
    requireThreeDS2Service().cleanup(context)
    threeDS2Service = null
    this@ThreeDSWrapper.context = null
    certsKeyStore = null
  }

  override fun getSDKVersion(): String = requireThreeDS2Service().getSDKVersion()

  override fun getWarnings(): List<Warning> = requireThreeDS2Service().getWarnings()

  /**
   * A null directoryServerId yields null without touching storage. Otherwise both certificates
   * must resolve, each from a downloaded file first and the embedded copy second, or
   * SDKRuntimeException is thrown naming the dsId; a found DS certificate with a missing CA one
   * still throws.
   */
  override fun getCerts(directoryServerId: String?): TransactionCertificates? {
    directoryServerId?.let { dsId ->
      val dsCert =
        getDsCert(dsId) ?: throw SDKRuntimeException("Ds certificate for $dsId can't be found")
      val caCert =
        getCaCert(dsId) ?: throw SDKRuntimeException("Ca certificate for $dsId can't be found")
      return TransactionCertificates(
        dsCert,
        caCert
      )
    }
    return null
  }

  /**
   * Сущность, добавляющая возможность инициировать обёртку с помощью вызова init() после её создания.
   */
  fun init(
    context: Context,
    configParameters: ConfigParameters = newConfigParameters(),
    userLocale: String = Locale.getDefault().toString(),
    uiCustomization: UiCustomization? = null
  ): ThreeDSWrapper {
    initialize(
      context,
      configParameters,
      userLocale,
      uiCustomization
    )
    // Returning the wrapper lets construction and initialization be chained, e.g.
    // ThreeDSWrapper().init(context).
    return this
  }

  fun isInitialized(): Boolean = context != null

  /**
   * Удаляем файлы в случае неактуальности хеша маппинга.
   */
  private fun validateReplacedCerts() {
    val certsPreferences = requireCertsPrefs()
    // Each downloaded entry records the SHA-256 hash of the embedded certificate it replaced at
    // download time. When the embedded certificate for that dsId now hashes differently, or has
    // appeared or vanished, the downloaded file is deleted and its fields cleared, so lookups fall
    // back to the embedded one. Example: stored hash A1 and embedded now B2 means the file is
    // removed; stored null with still no embedded certificate means it is kept.
    certsPreferences.all.forEach { (dsId, certsDataJsonStr) ->
      val json = certsDataJsonStr as String? ?: return@forEach
      val certsData = gson.fromJson(json, DsCertsData::class.java)
      // verify ds certs
      val dsCertHash = getEmbeddedDsCert(dsId)?.let { sha256HashString(it) }
      // DS and CA halves are checked independently, so one can be reset while the other stays.
      if (certsData.dsCertReplacedHash != dsCertHash) {
        certsData.dsCertFileName?.let { getCertFile(it)?.delete() }
        certsData.dsCertUrl = null
        certsData.dsCertFileName = null
        certsData.dsCertReplacedHash = null
      }
      // verify ca certs
      val caCertHash = getEmbeddedCaCert(dsId)?.let { sha256HashString(it) }
      if (certsData.caCertReplacedHash != caCertHash) {
        certsData.caCertFileName?.let { getCertFile(it)?.delete() }
        certsData.caCertUrl = null
        certsData.caCertFileName = null
        certsData.caCertReplacedHash = null
      }
      // The entry is written back even when nothing changed; with both halves cleared, Gson omits
      // the null fields and the entry becomes an empty JSON object.
      certsPreferences.edit().putString(dsId, gson.toJson(certsData)).apply()
    }
  }

  /**
   * The downloaded file wins over the embedded certificate; this order is what makes updateCert
   * take effect for lookups.
   */
  private fun getDsCert(dsId: String): X509Certificate? =
    readCertFromFile(dsId, CertType.DS) ?: getEmbeddedDsCert(dsId)

  private fun getCaCert(dsId: String): X509Certificate? =
    readCertFromFile(dsId, CertType.CA) ?: getEmbeddedCaCert(dsId)

  /**
   * Проверка сертов.
   */
  fun checkCerts(): List<DsCertsCheck> {
    // Keyed by dsId, so embedded and downloaded results for one directory server merge into a
    // single DsCertsCheck. mutableMapOf keeps insertion order, so embedded dsIds come first in the
    // returned list.
    val certsCheckMap = mutableMapOf<String, DsCertsCheck>()
    checkEmbeddedCerts(certsCheckMap)
    // Runs second so that a readable downloaded certificate overwrites the embedded info of the
    // same type, matching the lookup order of getDsCert and getCaCert.
    checkDownloadedCerts(certsCheckMap)
    return certsCheckMap.values.toList()
  }

  /**
   * Проверка сертов.
   */
  private fun checkEmbeddedCerts(certsCheckMap: MutableMap<String, DsCertsCheck>) {
    // Embedded info carries a null URL, the expiry as epoch milliseconds from notAfter, and the
    // colon-separated hash.
    requireCertsKeyStore().embeddedCerts.forEach {
      // Reuses the entry already registered for this dsId, or creates one and registers it in the
      // map.
      val dsCertsCheck =
        certsCheckMap[it.dsId] ?: DsCertsCheck(it.dsId, null, null).apply {
          certsCheckMap[this.dsId] =
            this
        }
      it.dsCert?.let { cert ->
        dsCertsCheck.dsCertInfo = DsCertsCheck.CertInfo(
          null,
          cert.notAfter.time,
          sha256HashString(cert)
        )
      }
      it.caCert?.let { caCert ->
        dsCertsCheck.caCertInfo = DsCertsCheck.CertInfo(
          null,
          caCert.notAfter.time,
          sha256HashString(caCert)
        )
      }
    }
  }

  /**
   * Проверка сертов.
   */
  private fun checkDownloadedCerts(certsCheckMap: MutableMap<String, DsCertsCheck>) {
    val certsPreferences = requireCertsPrefs()
    certsPreferences.all.forEach { (dsId, certsDataJsonStr) ->
      val json = certsDataJsonStr as String? ?: return@forEach
      val dsCertsCheck =
        certsCheckMap[dsId] ?: DsCertsCheck(dsId, null, null).apply {
          certsCheckMap[this.dsId] =
            this
        }
      val certsData = gson.fromJson(json, DsCertsData::class.java)
      // Info is replaced only by a file that still exists and decodes as X.509; a missing file
      // leaves any embedded info in place.
      certsData.dsCertFileName?.let {
        getCertFile(it)?.readEncryptedCert()
      }?.also {
        dsCertsCheck.dsCertInfo =
          DsCertsCheck.CertInfo(
            certsData.dsCertUrl,
            it.notAfter.time,
            sha256HashString(it)
          )
      }
      certsData.caCertFileName?.let {
        getCertFile(it)?.readEncryptedCert()
      }?.also {
        dsCertsCheck.caCertInfo =
          DsCertsCheck.CertInfo(
            certsData.caCertUrl,
            it.notAfter.time,
            sha256HashString(it)
          )
      }
    }
  }

  /**
   * Функция скачивания сертификата.
   */
  fun updateCert(dsId: String, certType: CertType, certUrl: String): Int =
    downloadCert(dsId, certType, certUrl)

  /**
   * Функция скачивания множества сертификатов.
   * @return результат скачивания
   */
  suspend fun updateCerts(certsUpdate: List<DsCertsUpdate>): Map<DsCertsUpdate, Int> =
    withContext(Dispatchers.IO) {
      // withContext returns only after every launched child completes, so the map is complete when
      // returned. updateCert blocks on the network call, which is why this runs on Dispatchers.IO.
      val result = mutableMapOf<DsCertsUpdate, Int>()
      certsUpdate.forEach { certUpdate ->
        launch {
          val code = updateCert(certUpdate.dsId, certUpdate.certType, certUpdate.certUrl)
          // updates run in parallel, so writes to the shared map are serialized
          synchronized(result) {
            result[certUpdate] = code
          }
        }
      }
      result
    }

  /**
   * Функция скачивания множества сертификатов.
   * @return Observable c результатом скачивания
   */
  fun updateCertsObservable(
    certsUpdate: List<DsCertsUpdate>
  ): Observable<Map<DsCertsUpdate, Int>> {
    // Each update becomes its own callable subscribed on the io scheduler, so the downloads run
    // concurrently.
    return certsUpdate.map {
      Observable.fromCallable {
        it to updateCert(it.dsId, it.certType, it.certUrl)
      }.subscribeOn(Schedulers.io())
    }.let {
      // mergeDelayError holds back any error until every source has finished, and toMap emits a
      // single map once all sources complete. DsCertsUpdate does not override equals, so two
      // instances with the same fields become separate keys.
      Observable.mergeDelayError(it)
        .toMap({ it.first }, { it.second })
        .toObservable()
    }
  }

  /**
   * Функция скачивания множества сертификатов.
   * @return результат скачивания
   */
  suspend fun updateCerts(vararg certsUpdate: DsCertsUpdate) = updateCerts(certsUpdate.toList())

  /**
   * Функция скачивания множества сертификатов.
   * @return Observable c результатом скачивания
   */
  fun updateCertsObservable(
    vararg certsUpdate: DsCertsUpdate
  ): Observable<Map<DsCertsUpdate, Int>> = updateCertsObservable(certsUpdate.toList())

  /**
   * Удаление сертификатов, полученных через [updateCert]
   * В случае наличия - возвращаемся к вшитым сертификатам ASDK
   */
  fun clearCachedCerts() {
    val certsPreferences = requireCertsPrefs()
    // Deletes both downloaded files for each dsId and removes the entry, since putString with null
    // acts as remove. Later lookups then find no file name and fall back to the embedded
    // certificates.
    certsPreferences.all.forEach { (dsId, certsDataJsonStr) ->
      val json = certsDataJsonStr as String? ?: return@forEach
      val certsData = gson.fromJson(json, DsCertsData::class.java)
      certsData.dsCertFileName?.let { getCertFile(it)?.delete() }
      certsData.caCertFileName?.let { getCertFile(it)?.delete() }
      certsPreferences.edit().putString(dsId, null).apply()
    }
  }

  /**
   * Maps each failure stage to an UpdateResultCode instead of throwing. A transport failure gives
   * NETWORK_ERROR. Any status other than 200 (e.g. 204 or 404) gives UNKNOWN_ERROR. A missing body
   * or declared length 0 gives CERT_NOT_FOUND. Unparsable bytes give CERT_CORRUPTED, and a storage
   * failure gives UNKNOWN_ERROR.
   */
  private fun downloadCert(dsId: String, certType: CertType, certUrl: String): Int {
    val request = Request.Builder()
      .url(certUrl)
      .build()
    val call = okHttpClient.newCall(request)
    val certData = try {
      call.execute()
    } catch (throwable: Throwable) {
      return UpdateResultCode.NETWORK_ERROR
    }
    if (certData.code() != HTTP_CODE_SUCCESS) return UpdateResultCode.UNKNOWN_ERROR
    // A length of -1, meaning unknown, is not 0, so such bodies go on to parsing.
    if ((certData.body()?.contentLength() ?: 0L) == 0L) return UpdateResultCode.CERT_NOT_FOUND
    // The body is non-null here because a null body produced length 0 above and returned.
    val certInputStream = certData.body()!!.byteStream()
    val certFactory = try {
      CertificateFactory.getInstance("X.509")
    } catch (throwable: Throwable) {
      return UpdateResultCode.UNKNOWN_ERROR
    }
    val certificate = try {
      certFactory.generateCertificate(certInputStream)
    } catch (throwable: Throwable) {
      return UpdateResultCode.CERT_CORRUPTED
    }
    return try {
      writeCertToFile(certificate, dsId, certType, certUrl)
      UpdateResultCode.SUCCESS
    } catch (throwable: Throwable) {
      UpdateResultCode.UNKNOWN_ERROR
    }
  }

  /**
   * Обновляем файл с сертификатом.
   */
  @Synchronized
  private fun writeCertToFile(
    certificate: Certificate,
    dsId: String,
    certType: CertType,
    url: String
  ) {
    // @Synchronized serializes this read-modify-write of the prefs entry, so parallel updates for
    // the same dsId cannot drop each other's fields.
    val certPrefs = requireCertsPrefs()
    val certsData = certPrefs.getCertsData(dsId) ?: DsCertsData()
    // Reuses the existing file for this type if it still exists on disk; otherwise a new random
    // UUID name is created in the certs directory.
    val certFile = when (certType) {
      CertType.DS -> certsData.dsCertFileName
      CertType.CA -> certsData.caCertFileName
    }.let { fileName ->
      fileName?.let { getCertFile(it) } ?: createCertFile()
    }
    // EncryptedFile refuses to open an output over an existing file, so the old ciphertext is
    // deleted first.
    certFile.delete()
    certFile.getCertEncryptedFile(requireContext()).openFileOutput()
      .buffered()
      .use {
        it.write(certificate.encoded)
      }
    when (certType) {
      CertType.DS -> {
        certsData.dsCertFileName = certFile.name
        certsData.dsCertUrl = url
        // The hash of the embedded certificate being superseded is stored so that
        // validateReplacedCerts can notice when the embedded one changes; it is null when there is
        // none.
        certsData.dsCertReplacedHash = getEmbeddedDsCert(dsId)?.let { sha256HashString(it) }
      }
      CertType.CA -> {
        certsData.caCertFileName = certFile.name
        certsData.caCertUrl = url
        certsData.caCertReplacedHash = getEmbeddedCaCert(dsId)?.let { sha256HashString(it) }
      }
    }
    certPrefs.edit().putString(dsId, gson.toJson(certsData)).apply()
  }

  /**
   * Returns null when there is no prefs entry, no file name for this type, the file is gone, or
   * decoding fails.
   */
  private fun readCertFromFile(dsId: String, certType: CertType) = requireCertsPrefs()
    .getCertsData(dsId)
    ?.let {
      when (certType) {
        CertType.DS -> it.dsCertFileName
        CertType.CA -> it.caCertFileName
      }
    }
    ?.let { getCertFile(it) }
    ?.readEncryptedCert()

  /**
   * Null for a file that no longer exists, which callers treat as no downloaded certificate.
   */
  private fun getCertFile(filename: String) = File(certsDir, filename).let {
    if (!it.exists()) return@let null
    it
  }

  private fun createCertFile() = File(certsDir, UUID.randomUUID().toString())

  private fun File.readEncryptedCert() = readCert(getCertEncryptedFile(requireContext()))

  /**
   * A CertificateException yields null, so lookups fall back to the embedded certificate.
   */
  private fun readCert(encryptedFile: EncryptedFile): X509Certificate? = try {
    encryptedFile.openFileInput().buffered().use {
      val inputStream = ByteArrayInputStream(it.readBytes())
      CertificateFactory.getInstance("X.509").generateCertificate(inputStream) as X509Certificate
    }
  } catch (e: CertificateException) {
    null
  }

  private fun SharedPreferences.getCertsData(dsId: String) = getString(dsId, null)
    ?.let { gson.fromJson(it, DsCertsData::class.java) }

  /**
   * Recomputed on each access; mkdir creates the directory the first time and does nothing
   * afterwards.
   */
  private val certsDir: File
    get() {
      return File(requireContext().filesDir.absolutePath, CERT_FILES_DIR).apply { mkdir() }
    }

  /**
   * Функция получения встроенных в SDK сертификатов.
   */
  fun getEmbeddedDsCert(dsId: String) = requireCertsKeyStore().getDsCertificate(dsId)

  /**
   * Функция получения встроенных в SDK сертификатов.
   */
  fun getEmbeddedCaCert(dsId: String) = requireCertsKeyStore().getCaCertificate(dsId)

  /**
   * Hashes the DER encoding and formats it as uppercase hex pairs joined by colons. The 32-byte
   * digest gives a 95-character string; for example, bytes 0x0a and 0xff would render as 0A:FF.
   */
  private fun sha256HashString(certificate: X509Certificate): String {
    SHA256Digest().apply {
      update(certificate.encoded, 0, certificate.encoded.size)
    }.let { digest ->
      return ByteArray(digest.digestSize).apply {
        digest.doFinal(this, 0)
      }.hexString().uppercase(Locale.ROOT)
    }
  }

  /**
   * %02x prints a signed Byte as its two-digit unsigned hex, e.g. -1 gives ff.
   */
  private fun ByteArray.hexString() = joinToString(":") { "%02x".format(it) }

  /**
   * All four require helpers throw the same SDKNotInitializedException, so any use before
   * initialize fails the same way.
   */
  private fun requireContext(): Context =
    context ?: throw SDKNotInitializedException("ThreeDSWrapper is not initialized")

  private fun requireCertsKeyStore(): CertsKeyStore =
    certsKeyStore ?: throw SDKNotInitializedException("ThreeDSWrapper is not initialized")

  private fun requireThreeDS2Service(): ThreeDS2Service =
    threeDS2Service ?: throw SDKNotInitializedException("ThreeDSWrapper is not initialized")

  private fun requireCertsPrefs(): SharedPreferences =
    certsPrefs ?: throw SDKNotInitializedException("ThreeDSWrapper is not initialized")

  /**
   * SerializedName fixes the JSON form of each constant.
   */
  enum class CertType(val type: String) {
    @SerializedName("DS")
    DS("DS"),

    @SerializedName("CA")
    CA("CA")
  }

  /**
   * Compared by identity, which matters where it serves as a map key in the update results.
   */
  class DsCertsUpdate(val dsId: String, val certType: CertType, val certUrl: String)

  /**
   * Return values of updateCert and the values in the update result maps.
   */
  object UpdateResultCode {
    const val SUCCESS = 0
    const val UNKNOWN_ERROR = 1
    const val NETWORK_ERROR = 21
    const val CERT_NOT_FOUND = 22
    const val CERT_CORRUPTED = 23
  }

  object DsId {
    const val VISA = "A000000003"
    const val MC = "A000000004"
    const val MIR = "A000000658"
    const val UP = "A000000333"
  }

  /**
   * One result of checkCerts per dsId; each info stays null when neither source yields that
   * certificate.
   */
  class DsCertsCheck(
    val dsId: String,
    var dsCertInfo: CertInfo? = null,
    var caCertInfo: CertInfo? = null
  ) {
    /**
     * certUrl is null for embedded certificates; certValidThru is epoch milliseconds.
     */
    class CertInfo(
      var certUrl: String?,
      var certValidThru: Long,
      var certHash: String
    )
  }

  /**
   * Passed to CertsKeyStore; the TEST list is the constructor default.
   */
  class EmbeddedCertsInfo(
    val dsId: String,
    val dsCertFileName: String?,
    val caCertFileName: String?
  ) {
    companion object {
      val TEST = listOf(
        EmbeddedCertsInfo(DsId.VISA, null, null),
        EmbeddedCertsInfo(DsId.MC, null, null),
        EmbeddedCertsInfo(DsId.MIR, "MIR_DS_Test.cer", "MIR_CA_Test.cer"),
        EmbeddedCertsInfo(DsId.UP, "UP_DS_Test.cer", "UP_CA_Test.cer"),
        EmbeddedCertsInfo("mock", "MIR_DS_Test.cer", "MIR_CA_Test.cer")
      )
      val PROD = listOf(
        EmbeddedCertsInfo(DsId.VISA, null, null),
        EmbeddedCertsInfo(DsId.MC, null, null),
        EmbeddedCertsInfo(DsId.MIR, "MIR_DS.cer", "MIR_CA.cer"),
        EmbeddedCertsInfo(DsId.UP, null, null)
      )
    }
  }

  /**
   * Per-dsId JSON stored in the encrypted prefs. File names are UUIDs inside the certs directory,
   * and the replaced hashes record which embedded certificate each download superseded.
   * SerializedName pins the JSON keys so property renames keep stored entries readable.
   */
  class DsCertsData(
    @SerializedName("dsCertUrl")
    var dsCertUrl: String? = null,

    @SerializedName("dsCertFileName")
    var dsCertFileName: String? = null,

    @SerializedName("dsCertReplacedHash")
    var dsCertReplacedHash: String? = null,

    @SerializedName("caCertUrl")
    var caCertUrl: String? = null,

    @SerializedName("caCertFileName")
    var caCertFileName: String? = null,

    @SerializedName("caCertReplacedHash")
    var caCertReplacedHash: String? = null
  )

  companion object {
    private const val CERT_FILES_DIR = "threeds_wrapper_certs"
    private const val HTTP_CODE_SUCCESS = 200
    private const val CERT_PREFS_NAME = "threeds_wrapper_certs_prefs"

    /**
     * Built on every call; without an explicit alias the builder refers to the library's default
     * key, so the prefs and every encrypted file share one key.
     */
    private fun getMasterKey(context: Context): MasterKey =
      MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    /**
     * Both preference keys and values are encrypted, so dsIds are not stored in plain text either.
     */
    private fun createCertsPrefs(context: Context): SharedPreferences =
      EncryptedSharedPreferences.create(
        context,
        CERT_PREFS_NAME,
        getMasterKey(context),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
      )

    private fun File.getCertEncryptedFile(context: Context): EncryptedFile =
      EncryptedFile.Builder(
        context,
        this,
        getMasterKey(context),
        EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
      ).build()

    /**
     * Any exception from close is swallowed.
     */
    fun Transaction.closeSafe() {
      runCatching {
        close()
      }
    }

    /**
     * Skips cleanup when not initialized and swallows anything cleanup throws, so it can be called
     * repeatedly.
     */
    fun ThreeDSWrapper.cleanupSafe(context: Context) {
      if (isInitialized()) {
        runCatching {
          cleanup(context)
        }
      }
    }

    /**
     * Функция конфигурации вендорских параметров, которые используются в [init].
     *
     * @property this - объект конфигурации
     * @property sdkAppId - идентификатор конфигурации
     */
    fun ConfigParameters.setSdkAppId(
      sdkAppId: String
    ) = apply { addParam("common", "sdkAppId", sdkAppId) }

    /**
     * Билдер [ConfigParameters].
     * Используется в функции [init] или ее аналоге.
     *
     * @param setup - функция конфигурации параметров.
     */
    fun newConfigParameters(
      setup: (ConfigParameters.() -> Unit)? = null
    ) = ru.lorvimex.tds.sdk.service.ConfigParameters().apply {
      // With a null setup, the default vendor parameters are returned unchanged.
      setup?.invoke(this)
    }

    /**
     * Билдер [ChallengeParameters].
     *
     * @param setup - функция конфигурации параметров
     */
    fun newChallengeParameters(
      setup: (com.emvco3ds.sdk.spec.ChallengeParameters.() -> Unit)? = null
    ) = ChallengeParameters().apply {
      setup?.invoke(this)
    }

    /**
     * Билдер [SdkUiCustomization].
     *
     * @param setup - функция кастомизации UI
     */
    fun newUiCustomization(
      setup: (SdkUiCustomization.() -> Unit)? = null
    ) = SdkUiCustomization().apply {
      setup?.invoke(this)
    }

    /**
     * Билдер [SdkTextCustomization].
     *
     * @param setup - функция кастомизации UI
     */
    fun newTextCustomization(
      setup: (SdkTextCustomization.() -> Unit)? = null
    ) = SdkTextCustomization().apply {
      setup?.invoke(this)
    }

    /**
     * Билдер [SdkLabelCustomization].
     *
     * @param setup - функция кастомизации UI
     */
    fun newLabelCustomization(
      setup: (SdkLabelCustomization.() -> Unit)? = null
    ) = SdkLabelCustomization().apply {
      setup?.invoke(this)
    }

    /**
     * Билдер [SdkButtonCustomization].
     *
     * @param setup - функция кастомизации UI
     */
    fun newButtonCustomization(
      setup: (SdkButtonCustomization.() -> Unit)? = null
    ) = SdkButtonCustomization().apply {
      setup?.invoke(this)
    }

    /**
     * Билдер [SdkTextBoxCustomization].
     *
     * @param setup - функция кастомизации UI
     */
    fun newTextBoxCustomization(
      setup: (SdkTextBoxCustomization.() -> Unit)? = null
    ) = SdkTextBoxCustomization().apply {
      setup?.invoke(this)
    }

    /**
     * Билдер [SdkToolbarCustomization].
     *
     * @param setup - функция кастомизации UI
     */
    fun newToolbarCustomization(
      setup: (SdkToolbarCustomization.() -> Unit)? = null
    ) = SdkToolbarCustomization().apply {
      setup?.invoke(this)
    }

    /**
     * Билдер [SdkProgressBarCustomization].
     *
     * @param setup - функция кастомизации UI
     */
    fun newProgressBarCustomization(
      setup: (SdkProgressBarCustomization.() -> Unit)? = null
    ) = SdkProgressBarCustomization().apply {
      setup?.invoke(this)
    }

    /**
     * Настраивает [SdkUiCustomization.setLabelCustomization].
     *
     * @param setup - функция кастомизации UI
     */
    fun SdkUiCustomization.labelCustomization(
      setup: (SdkLabelCustomization.() -> Unit)? = null
    ) = apply {
      // Each helper builds a fresh customization object through its builder and returns the
      // receiver, so calls can be chained.
      setLabelCustomization(
        newLabelCustomization(setup)
      )
    }

    /**
     * Настраивает [SdkUiCustomization.setTextBoxCustomization].
     *
     * @param setup - функция кастомизации UI
     */
    fun SdkUiCustomization.textBoxCustomization(
      setup: (SdkTextBoxCustomization.() -> Unit)? = null
    ) = apply {
      setTextBoxCustomization(
        newTextBoxCustomization(setup)
      )
    }

    /**
     * Настраивает [SdkUiCustomization.setToolbarCustomization].
     *
     * @param setup - функция кастомизации UI
     */
    fun SdkUiCustomization.toolbarCustomization(
      setup: (SdkToolbarCustomization.() -> Unit)? = null
    ) = apply {
      // The built toolbar customization is cast to the spec ToolbarCustomization type before being
      // set.
      setToolbarCustomization(
        newToolbarCustomization(setup) as ToolbarCustomization
      )
    }

    /**
     * Настраивает [SdkUiCustomization.setButtonCustomization] для типа кнопки SUBMIT.
     *
     * @param setup - функция кастомизации UI
     */
    fun SdkUiCustomization.submitButtonCustomization(
      setup: SdkButtonCustomization.() -> Unit
    ) = apply {
      // The button helpers differ only in ButtonType, and unlike the other helpers they require a
      // non-null setup.
      setButtonCustomization(
        newButtonCustomization(setup),
        UiCustomization.ButtonType.SUBMIT
      )
    }

    /**
     * Настраивает [SdkUiCustomization.setButtonCustomization] для типа кнопки CONTINUE.
     *
     * @param setup - функция кастомизации UI
     */
    fun SdkUiCustomization.continueButtonCustomization(
      setup: SdkButtonCustomization.() -> Unit
    ) = apply {
      setButtonCustomization(
        newButtonCustomization(setup),
        UiCustomization.ButtonType.CONTINUE
      )
    }

    /**
     * Настраивает [SdkUiCustomization.setButtonCustomization] для типа кнопки NEXT.
     *
     * @param setup - функция кастомизации UI
     */
    fun SdkUiCustomization.nextButtonCustomization(
      setup: SdkButtonCustomization.() -> Unit
    ) = apply {
      setButtonCustomization(
        newButtonCustomization(setup),
        UiCustomization.ButtonType.NEXT
      )
    }

    /**
     * Настраивает [SdkUiCustomization.setButtonCustomization] для типа кнопки CANCEL.
     *
     * @param setup - функция кастомизации UI
     */
    fun SdkUiCustomization.cancelButtonCustomization(
      setup: SdkButtonCustomization.() -> Unit
    ) = apply {
      setButtonCustomization(
        newButtonCustomization(setup),
        UiCustomization.ButtonType.CANCEL
      )
    }

    /**
     * Настраивает [SdkUiCustomization.setButtonCustomization] для типа кнопки RESEND.
     *
     * @param setup - функция кастомизации UI
     */
    fun SdkUiCustomization.resendButtonCustomization(
      setup: SdkButtonCustomization.() -> Unit
    ) = apply {
      setButtonCustomization(
        newButtonCustomization(setup),
        UiCustomization.ButtonType.RESEND
      )
    }

    /**
     * Настраивает [SdkUiCustomization.setProgressBarCustomization].
     *
     * @param setup - функция кастомизации UI
     */
    fun SdkUiCustomization.progressBarCustomization(
      setup: SdkProgressBarCustomization.() -> Unit
    ) = apply {
      // Like the button helpers, this one takes a non-null setup.
      setProgressBarCustomization(
        newProgressBarCustomization(setup)
      )
    }
  }
}
