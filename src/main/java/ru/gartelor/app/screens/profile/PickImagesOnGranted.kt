package ru.gartelor.app.screens.profile

internal class PickImagesOnGranted(
    private val fragment: ProfileFragment
) : (Boolean) -> Unit {
    /**
     * Расширенные настройки для выбора фотографии из галереи
     */
    override fun invoke(value: Boolean) {
        // Opens the content picker limited to images by the MIME filter.
        fragment.pickImages.launch("image/*")
    }
}
