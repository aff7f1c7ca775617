package ru.gartelor.app.screens.profile

/**
 * Запрос на авторизацию по введённому email
 */
internal class AuthUserClickListener(
    private val fragment: ProfileFragment
) : () -> Unit {
    override fun invoke() {
        // Sends the field text as typed; no trimming or validation happens here.
        fragment.viewModel.authUser(fragment.binding.etUserEmail.text.toString())
    }
}
