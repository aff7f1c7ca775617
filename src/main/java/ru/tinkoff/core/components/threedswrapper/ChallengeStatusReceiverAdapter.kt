/*
 * A base receiver for the challenge outcome callbacks. Completion, cancel and timeout do nothing,
 * so subclasses override only the ones they need. Both error callbacks dismiss the given progress
 * dialog and close the transaction through closeSafe.
 */
package ru.tinkoff.core.components.threedswrapper

import android.app.ProgressDialog
import com.emvco3ds.sdk.spec.ChallengeStatusReceiver
import com.emvco3ds.sdk.spec.CompletionEvent
import com.emvco3ds.sdk.spec.ProtocolErrorEvent
import com.emvco3ds.sdk.spec.RuntimeErrorEvent
import com.emvco3ds.sdk.spec.Transaction
import ru.tinkoff.core.components.threedswrapper.ThreeDSWrapper.Companion.closeSafe

/**
 * Класс-обработчик событий EMV 3-D Secure.
 * Содержит пустые реализации методов интерфейса [ChallengeStatusReceiver];
 * при ошибках закрывает диалог прогресса и транзакцию.
 */
open class ChallengeStatusReceiverAdapter(val transaction: Transaction?,
                                          val progressDialog: ProgressDialog?) : ChallengeStatusReceiver {

    override fun completed(event: CompletionEvent?) = Unit

    override fun cancelled() = Unit

    override fun timedout() = Unit

    /**
     * Either constructor argument may be null, and the step for a null one is skipped. A subclass
     * that overrides this method loses the cleanup unless it calls super.
     */
    override fun protocolError(event: ProtocolErrorEvent?) {
        progressDialog?.dismiss()

        transaction?.closeSafe()
    }

    override fun runtimeError(event: RuntimeErrorEvent?) {
        progressDialog?.dismiss()

        transaction?.closeSafe()
    }
}
