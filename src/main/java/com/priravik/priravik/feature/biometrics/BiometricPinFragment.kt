package com.priravik.priravik.feature.biometrics

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import res.R.attr as AttrRes
import ui.callbacks.ControlPanel
import res.R.color as ColorRes
import com.priravik.priravik.feature.core.BaseActivity2
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.main.FlagProvider
import app.lifecycle.ContextColors
import databinding.BiometricPinBinding
import dialog2.alertDialog as defaultDialog
import res.R.drawable as DrawableRes
import app.ui.resolveThemeAttribute
import app.ui.setOnDebouncedClickListener
import app.ui.showDialogInFragment
import javax.inject.Inject
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds

class BiometricPinFragment : BiometricPinHiltFragmentBase(), FlagProvider {

    /** Системный аутентификатор биометрии. */
    @Inject lateinit var biometricManager: BiometricAuthenticator

    // View-binding пин-пада. Инициализируется в onCreateView.
    private lateinit var binding: BiometricPinBinding

    // Общий (activity-scoped) VM.
    private val viewModel: BiometricLoginViewModel by activityViewModels()

    /** Коллбеки хоста. null, если активити не реализует ControlPanel. */
    private val hostCallbacks by lazy { getHostActivityCallbacks() }

    /** Флаг из аргументов: разрешена ли кнопка "назад" в тулбаре. Вычисляется один раз. */
    private val biometricsEnabled by lazy { isToolbarBackAllowed() }

    /**
     * Читается из аргументов: разрешено ли показывать back в тулбаре на этом пин-пад экране.
     */
    private fun isToolbarBackAllowed(): Boolean {
        return arguments?.getBoolean("extra_allow_toolbar_back_button") ?: false
    }

    private val clearErrorRunnable = Runnable { resetPin() }

    /**
     * Инициализация вью: убираем системную клавиатуру (свой пин-пад),
     * просим фокус на pin, изначально прячем кнопку "Выйти".
     */
    override fun initViews() {
        super.initViews()
        // Input comes from the on-screen pad, so the system keyboard stays hidden even while the
        // field has focus.
        binding.pin.setShowSoftInputOnFocus(false)
        binding.pin.requestFocus()
        // Stays hidden until biometricRequired emits.
        binding.btnLogout.visibility = View.INVISIBLE
    }

    /**
     * Проставляем слушатели на все цифровые "кнопки" пин-пада
     * (по тегу: "1".."0"), плюс action-кнопка (удаление)
     * и debounced-клики Пропустить/Выйти.
     */
    override fun setViewsListeners() {
        super.setViewsListeners()
        // Zero is sent to the VM as 10, not 0, so the pad only ever sends codes 1..10 for digits.
        // Delete uses 127.
        mapOf(
            "1" to 1.toByte(), "2" to 2.toByte(), "3" to 3.toByte(),
            "4" to 4.toByte(), "5" to 5.toByte(), "6" to 6.toByte(),
            "7" to 7.toByte(), "8" to 8.toByte(), "9" to 9.toByte(),
            "0" to 10.toByte()
        ).forEach { (text, n) ->
            binding.keypad.findViewWithTag<View>(text)
                ?.setOnClickListener { onDigitClick(n, it) }
        }
        binding.actionButton.setOnClickListener(deleteListener)
        binding.btnSkip.setOnDebouncedClickListener {
            onSkipClick(it)
        }
        binding.btnLogout.setOnDebouncedClickListener {
            onLogoutClick(it)
        }
    }

    /**
     * Решение принимает VM.
     */
    override fun isEnabled(): Boolean {
        // The VM's return value decides whether this callback is enabled.
        return viewModel.handleBack()
    }

    /**
     * Создаём binding и (если пришёл requested override состояния) переводим VM
     * в это состояние (создать/проверить/повторить).
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BiometricPinBinding.inflate(inflater, container, false)

        // A missing or non-BiometricAction argument falls back to NONE.
        val requestedState = (arguments
            ?.getSerializable("extra_override_pin_input_state") as? BiometricAction)
            ?: BiometricAction.NONE

        // Only an explicit override changes the state. The VM is activity-scoped, so the new state
        // is shared with the host activity.
        if (requestedState != BiometricAction.NONE) {
            viewModel.setState(requestedState)
        }
        return binding.root
    }

    /**
     * При старте передаём хосту setEnabled(true).
     */
    override fun onStart() {
        super.onStart()
        // Skipped when the host activity does not implement ControlPanel.
        hostCallbacks?.setEnabled(true)
    }

    /**
     * Подписываемся на состояние VM: лоадер, подсветка неверного пина, заголовок и текст пин-кода,
     * видимость "Пропустить"/"Выйти", смена режима пин-пада и результат проверки.
     * forceHideSkip берём из аргументов — если задан, кнопку Пропустить скрываем вне зависимости от VM.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called here because both need the binding that onCreateView has already inflated.
        initViews()
        setViewsListeners()

        // Блокируем ввод и показываем лоадер.
        viewModel.loggedIn.observe(viewLifecycleOwner) { isLoggedIn ->
            toggleLoader(isLoggedIn)
        }

        // Неверный PIN: пин-код подсвечивается цветом ошибки, очищаем через 500мс.
        viewModel.wrongPin.observe(viewLifecycleOwner) { isWrong ->
            setCodeErrorHighlight(isWrong)
        }

        // Заголовок и текст пин-кода — из VM.
        viewModel.title.observe(viewLifecycleOwner) { title ->
            setErrorText(title)
        }

        viewModel.pinHint.observe(viewLifecycleOwner) { pinHint ->
            setPinText(pinHint)
        }

        // When true, canSkip is never observed, so the VM cannot show Skip again. The same flag
        // also keeps the logout button hidden.
        val forceHideSkip = arguments?.getBoolean("extra_force_hide_skip_pin_button")
            ?: false

        if (forceHideSkip) {
            binding.btnSkip.visibility = View.GONE
        } else {
            viewModel.canSkip.observe(viewLifecycleOwner) { canSkip ->
                setSkipVisibility(canSkip)
            }
        }

        // "Выйти" видим, только если биометрия требуется И кнопка Пропустить не скрыта принудительно.
        viewModel.biometricRequired
            .observe(viewLifecycleOwner) { isBiometricRequired ->
                updateDeleteVisibility(forceHideSkip, isBiometricRequired)
            }

        // Реакция на смену режима пин-пада.
        viewModel.state.observe(viewLifecycleOwner) { action ->
            onPinStateChanged(action)
        }

        // Результат из VM: true — диалог ошибки; false — экран входа.
        viewModel.logoutResult.observe(viewLifecycleOwner) { isSuccessful ->
            onBiometricResult(isSuccessful)
        }
    }

    /** Текст строки по id через менеджер строк; для неизвестного результата — пустая строка. */
    private fun resolveString(id: Int): String {
        // Any result other than Plain or Styled becomes an empty string, so the dialog text is
        // then blank.
        return when (val result = stringManager.resolve(StringRequest.ResourceId(id))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
    }

    /**
     * Показывает диалог ошибки биометрии с единственной кнопкой, ведущей на экран входа,
     * без возможности отмены.
     */
    private fun showErrorDialog() {
        showDialogInFragment(defaultDialog {
            setTitle(resolveString(StringIds.errorTitle))
            setMessage(resolveString(StringIds.errorMessage))
            options {
                // The dialog cannot be dismissed, so the only way out is the button that opens the
                // login screen.
                setCancelable(false)
            }
            buttons {
                addButton(resolveString(StringIds.errorAction)) {
                    startLoginActivity()
                }
            }
        })
    }

    /**
     * Диалог подтверждения выхода из аккаунта (кнопка "Выйти" на пин-пад экране).
     */
    private fun showLogoutDialog() {
        showDialogInFragment(defaultDialog {
            setTitle(resolveString(StringIds.logoutTitle))
            setMessage(resolveString(StringIds.logoutMessage))
            buttons {
                // This button has no action, so it only closes the dialog.
                addDefaultStyleButton(resolveString(StringIds.cancel))
                addButton(resolveString(StringIds.logoutAction)) {
                    logoutWithoutLoader()
                }
            }
        })
    }

    /**
     * Переводит экран в состояние загрузки, закрывает активити и запускает LoginActivity
     * в новой задаче, передавая экстры текущего интента.
     */
    private fun startLoginActivity() {
        // The loader disables input first. The current activity is finished, and the login screen
        // then starts in a fresh task (NEW_TASK | CLEAR_TASK). It gets all extras of the current
        // intent, with the password-login fallback flag set.
        toggleLoader(true)
        requireActivity().finish()
        LoginActivity.start(
            context = requireContext(),
            intent = LoginActivity.createIntent(
                context = requireContext(),
                intentFlag = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                redirectToActivity = true
            ).putExtras(requireActivity().intent)
        )
    }

    /**
     * Блокирует/разблокирует ввод: при true отключает pin (enabled=false) и показывает у хоста лоадер,
     * при false прячет лоадер и включает pin.
     * @param isLoggedIn true — показать лоадер и задизейблить пин
     */
    private fun toggleLoader(isLoggedIn: Boolean) {
        // If the host is not a BaseActivity2, only the pin field's enabled state changes and no
        // loader is shown.
        val baseActivity = requireActivity() as? BaseActivity2
        if (isLoggedIn) {
            binding.pin.setEnabled(false)
            baseActivity?.showProgressBar(null)
        } else {
            baseActivity?.hideProgressBar()
            binding.pin.setEnabled(true)
        }
    }

    // Слушатели храним в полях, чтобы переключать их на action-кнопке.
    /** Кнопка "удалить последнюю цифру". */
    private val deleteListener = View.OnClickListener {
        onDeleteClick(it)
    }

    /** Кнопка "галочка": запускает биометрическую проверку. */
    private val pinClickListener = View.OnClickListener {
        onSubmitClick(it)
    }

    /**
     * Клик по цифре: передаём цифру во VM.
     */
    private fun onDigitClick(number: Byte, v: View) {
        viewModel.onPinDigit(number)
    }

    /**
     * Клик по удалению: передаём во VM код удаления (127).
     */
    private fun onDeleteClick(v: View) {
        // 127 is the delete code. It never collides with the digit codes 1..10 sent by the keypad.
        viewModel.onPinDigit(127.toByte())
    }

    /**
     * Пропустить: сообщаем VM.
     */
    private fun onSkipClick(v: View) {
        viewModel.skipSetup()
    }

    /** "Выйти": показываем диалог подтверждения, затем VM.logout(false). */
    private fun onLogoutClick(v: View) {
        showLogoutDialog()
    }

    /**
     * Запуск биометрической проверки:
     * успех — markChecked во VM;
     * фоллбэк — logout(true).
     */
    private fun onSubmitClick(v: View) {
        // A successful check calls markChecked on the VM. The fallback calls logout(true).
        biometricManager.authenticate(
            fragment = this,
            onSuccess = {
                submitPin()
            },
            onAuthAttemptsLimit = {
                showLoader()
            }
        )
    }

    /** Биометрия успешно подтверждена → проверка пройдена. */
    private fun submitPin() {
        viewModel.markChecked()
    }

    /** Фоллбэк биометрии → logout(true). */
    private fun showLoader() {
        viewModel.logout(true)
    }

    /** После подсветки неверного PIN: сбрасываем состояние повторения и очищаем поле ввода. */
    private fun resetPin() {
        viewModel.cancelRepeat()
        // Clears the field after the VM drops the repeat step.
        binding.pin.setText(null)
    }

    /** Берёт хост как ControlPanel, если фрагмент встроен в такую активити. */
    private fun getHostActivityCallbacks(): ControlPanel? {
        return requireActivity() as? ControlPanel
    }

    /** Кнопка "Выйти" видна, если требуется биометрия и пропуск не скрыт принудительно. */
    private fun updateDeleteVisibility(forceHideSkip: Boolean, isBiometricRequired: Boolean) {
        // INVISIBLE keeps the button's layout space, while Skip uses GONE and gives up its space.
        binding.btnLogout.visibility = if (isBiometricRequired && !forceHideSkip) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Реагируем на режим пин-пада:
     * CREATE/CHECK — передаём хосту флаг из аргументов.
     * CHECK_WITH_BIOMETRICS — то же, плюс action-кнопка становится галочкой с запуском биометрии,
     * при вводе цифр она переключается на удаление; проверка запускается сразу.
     * CREATE_REPEAT/MODIFY* — передаём хосту true.
     * В конце очищаем поле ввода.
     */
    private fun onPinStateChanged(action: BiometricAction?) {
        when (action) {
            BiometricAction.CREATE, BiometricAction.CHECK -> {
                // biometricsEnabled holds the "extra_allow_toolbar_back_button" argument and is
                // false when arguments are absent.
                hostCallbacks?.onVisibilityChanged(biometricsEnabled)
            }

            BiometricAction.CHECK_WITH_BIOMETRICS -> {
                hostCallbacks?.onVisibilityChanged(biometricsEnabled)
                binding.actionIcon.setImageResource(DrawableRes.checkIcon)
                binding.actionButton.setOnClickListener(pinClickListener)
                // This watcher is attached before the field is cleared at the end of this method,
                // so that clearing also passes through it.
                binding.pin.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Typing the first character into an empty field (start 0, before 0, count
                        // 1) turns the action button into delete. Removing characters so that the
                        // field becomes empty turns it back into the biometric check. Any other
                        // edit leaves the button as it is.
                        if (start == 0 && before == 0 && count > 0) {
                            binding.actionIcon.setImageResource(DrawableRes.backspaceIcon)
                            binding.actionButton.setOnClickListener(deleteListener)
                        } else if (before > 0 && count == 0 && s.isNullOrEmpty()) {
                            binding.actionIcon.setImageResource(DrawableRes.checkIcon)
                            binding.actionButton.setOnClickListener(pinClickListener)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) = Unit
                })
                // Starts the biometric prompt as soon as this mode is entered, with no tap needed.
                // The null view is fine because onSubmitClick never reads it.
                pinClickListener.onClick(null)
            }

            BiometricAction.CREATE_REPEAT,
            BiometricAction.MODIFY,
            BiometricAction.MODIFY_REPEAT -> {
                // These modes always pass true, whatever the argument flag says.
                hostCallbacks?.onVisibilityChanged(true)
            }

            else -> {}
        }
        // Runs after every state change, including states with no branch above, so each mode
        // starts with an empty field.
        binding.pin.setText(null)
    }

    /**
     * Результат из VM:
     * success=true -> диалог ошибки;
     * success=false -> экран входа.
     */
    private fun onBiometricResult(success: Boolean) {
        // true shows the non-cancelable error dialog, whose button leads to login. false goes to
        // login at once.
        if (success) {
            showErrorDialog()
        } else {
            startLoginActivity()
        }
    }

    /**
     * Текст заголовка из VM.
     */
    private fun setErrorText(text: String?) {
        binding.errorText.setText(text)
    }

    /** Текст пин-кода из VM. */
    private fun setPinText(text: String) {
        binding.pin.setText(text)
    }

    /** Видимость "Пропустить": отражает то, что VM разрешила пропуск для текущего шага. */
    private fun setSkipVisibility(canSkip: Boolean) {
        // GONE removes Skip from the layout entirely.
        binding.btnSkip.visibility = if (canSkip) View.VISIBLE else View.GONE
    }

    /**
     * Визуально подсвечивает неверный PIN:
     * true — вибро-отклик, текст и линии pin в цвет ошибки, через 500 мс clearErrorRunnable
     * сбрасывает ввод;
     * false — возвращаем цвет текста из атрибута темы и обычный цвет линий.
     */
    private fun setCodeErrorHighlight(isWrongPin: Boolean): Any {
        return binding.pin.run {
            if (isWrongPin) {
                // The haptic feedback comes from the fragment's root view, not from the pin field.
                requireView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                val errorColor = ContextColors.getColor(requireContext(), ColorRes.errorColor)
                setTextColor(errorColor)
                setLineColor(errorColor)
                // After 500 ms the field is cleared and the repeat step cancelled through
                // clearErrorRunnable. The error colors stay until wrongPin emits false.
                postDelayed(clearErrorRunnable, 500L)
            } else {
                // The text color comes back from the theme attribute, so it follows the current
                // theme rather than a fixed color.
                setTextColor(requireContext().resolveThemeAttribute(AttrRes.textColorPrimary))
                setLineColor(ContextColors.getColorStateList(requireContext(), ColorRes.defaultColor))
            }
        }
    }

    // Выход без лоадера: logout(false).
    private fun logoutWithoutLoader() {
        viewModel.logout(false)
    }
}
