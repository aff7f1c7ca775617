package ru.gartelor.app.screens.profile

/**
 * Запрос на авторизацию по введённому email
 */
internal class AuthUserRetryClickListener(
    private val fragment: ProfileFragment
) : () -> Unit {
    override fun invoke() {
        // Retry repeats the request with the email currently in the field.
        fragment.viewModel.authUser(fragment.binding.etUserEmail.text.toString())
    }
}
