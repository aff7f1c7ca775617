/*
 * Loads DS and CA certificates from the app's assets once, when the object is built, and then
 * answers lookups by dsId. Each info entry becomes one EmbeddedCerts, and both getters search that
 * list.
 */
package ru.tinkoff.core.components.threedswrapper

import android.content.Context
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * Хранилище сертификатов DS и корневых сертификатов CA,
 * загружаемых из assets приложения по списку [ThreeDSWrapper.EmbeddedCertsInfo].
 */
internal class CertsKeyStore(context: Context, embeddedCertsInfo: List<ThreeDSWrapper.EmbeddedCertsInfo>) {

    val embeddedCerts: List<EmbeddedCerts>

    /**
     * Returns the first entry whose dsId matches, so later entries with the same dsId are never
     * returned. Gives null when no entry matches or the entry has no DS certificate.
     */
    fun getDsCertificate(dsId: String): X509Certificate? =
            embeddedCerts.find { it.dsId == dsId }?.dsCert

    fun getCaCertificate(dsId: String): X509Certificate? =
            embeddedCerts.find { it.dsId == dsId }?.caCert

    init {
        val assets = context.assets
        val certFactory = CertificateFactory.getInstance("X.509")

        embeddedCerts = embeddedCertsInfo.map {

            // A null file name leaves that certificate null. A missing asset or content that is
            // not X.509 throws out of the constructor.
            val dsCert = it.dsCertFileName?.let {
                certFactory.generateCertificate(assets.open(it)) as X509Certificate
            }

            val caCert = it.caCertFileName?.let {
                certFactory.generateCertificate(assets.open(it)) as X509Certificate
            }

            EmbeddedCerts(it.dsId, dsCert, caCert)
        }
    }

    data class EmbeddedCerts(val dsId: String,
                             val dsCert: X509Certificate?,
                             val caCert: X509Certificate?)
}
