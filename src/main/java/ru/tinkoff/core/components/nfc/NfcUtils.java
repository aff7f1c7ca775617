package ru.tinkoff.core.components.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;

/**
 * Утилиты для стандартных действий с NFC
 */
public class NfcUtils {

    /**
     * Проверка поддержки NFC на устройстве
     *
     * @param context контекст приложения или активити
     * @return true если NFC поддерживается
     */
    public static boolean isNfcAvailable(Context context) {
        // getDefaultAdapter returns null when the device has no NFC hardware, so null here means
        // NFC is not supported.
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    /**
     * Проверка активации NFC на устройстве
     *
     * @param context контекст приложения или активити
     * @return true если NFC активен
     */
    public static boolean isNfcEnabled(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        // The null check runs first so isEnabled is never called on a missing adapter; a device
        // without NFC reports as not enabled.
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    /**
     * Принудительный переход в настройки NFC
     *
     * @param context контекст приложения или активити
     */
    public static void openNfcSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Принудительный переход в настройки NFC с результатом
     *
     * @param activity    активити, в котороую нужно вернуть результат
     * @param requestCode код запроса
     */
    public static void openNfcSettingsForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        // The result comes back to this activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
