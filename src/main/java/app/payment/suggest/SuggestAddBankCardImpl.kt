/*
 * Decides, once per start, whether to suggest adding a bank card, and if so stores the suggestion
 * as a bottom-sheet dialogue push message. start collects the payment-methods flow and, at the
 * same time, triggers a fetch after five seconds if the cache is still empty. The first non-empty
 * list goes through shouldSuggestAddBankCard, and then all work in the scope is cancelled. The
 * check and the message builder read the same integer parameter, which gates the suggestion and
 * picks its icon. They also share a stored timestamp that keeps suggestions at least 30 days
 * apart.
 */
package app.payment.suggest

import android.net.Uri
import javax.inject.Inject
import app.phone.AppUtils
import icons.R.drawable as AddBankCardIcons
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.logging.logErrorWithThrowable
import app.parameters.IntParameterProvider
import payment.FetchPaymentMethodsUseCase
import payment.GetCachedPaymentMethodsUseCase
import payment.GetDefaultPaymentMethodUseCase
import payment.GetPaymentMethodsUseCase
import app.payment2.PaymentMethod
import prefs.SettingsStore
import app.push2.PushEventHandler
import app.push2.PushMessageMapper
import app.push.model.Channel
import app.push.model.CustomHeader
import app.push.model.DialogButton
import app.push.model.PushMessageParams
import app.res.StringIds
import app.result.Result
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.vendor.VendorInfo
import java.util.concurrent.TimeUnit

/**
 * Every dependency is a Provider and is resolved with get() only when used.
 */
internal class SuggestAddBankCardImpl @Inject constructor(
  private val buildConfiguration: Provider<VendorInfo>,
  private val preferencesStore: Provider<SettingsStore>,
  private val stringManager: Provider<StringManager>,
  private val getIntSystemParameterUseCase: Provider<IntParameterProvider>,
  private val getCachedPaymentMethodsUseCase: Provider<GetCachedPaymentMethodsUseCase>,
  private val fetchPaymentMethodsUseCase: Provider<FetchPaymentMethodsUseCase>,
  private val getOwnedCachedPaymentMethodUseCase: Provider<GetDefaultPaymentMethodUseCase>,
  private val getPaymentMethodsUseCase: Provider<GetPaymentMethodsUseCase>,
  private val createPushMessageUseCase: Provider<PushMessageMapper>,
  private val savePushMessageUseCase: Provider<PushEventHandler>
) : Startable {
  /**
   * With SupervisorJob, a failing child does not cancel the scope, so later start calls can still
   * launch; uncaught failures from launched coroutines are only logged.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
    logErrorWithThrowable(thrown = throwable)
  })

  private fun shouldSuggestAddBankCard(paymentMethods: List<PaymentMethod>): Boolean {
    // Only values 1 and 2 enable the suggestion; the default 0 and any other value disable it.
    val parameter = getIntSystemParameterUseCase.get().getInt("SHOW_ADD_BANK_CARD_SHEET_AFTER_AUTH", default = 0)
    val hasDefaultPaymentMethod = getOwnedCachedPaymentMethodUseCase.get().findDefaultPaymentMethod(paymentMethods) is Result.Success
    // An empty list never counts as having no cards, and a method counts as a card if its type is
    // "Card" or it holds any cards.
    val hasNoCards = paymentMethods.isNotEmpty() && !paymentMethods.any {
      it.type == "Card"
    } && !paymentMethods.any {
      it.cards.isNotEmpty()
    }
    val now = System.currentTimeMillis()
    val lastSuggestionTime = preferencesStore.get().getLong("prefLastSuggestionTime", defaultValue = 0L)
    // Example: never shown gives lastSuggestionTime 0, so the gap is huge and passes; shown 10
    // days ago gives 10 days, below 30, so it fails.
    val suggestIntervalPassed = now - lastSuggestionTime >= MINIMUM_SUGGESTION_INTERVAL_MS
    return (parameter == 1 || parameter == 2) && hasDefaultPaymentMethod && hasNoCards && suggestIntervalPassed
  }

  private suspend fun showAddBankCardSuggestion() {
    val pushMessage = createPushMessageUseCase.get().parse(emptyMap(), Channel.Dialogue)
    // A Resource result gives its value, a Remote result its toString, and any other result an
    // empty string; the title and button text resolve the same way.
    val message = when (val resolved = stringManager.get().resolve(StringRequest.ResourceId(StringIds.suggestAddCardMessage))) {
      is StringResult.Resource -> resolved.value
      is StringResult.Remote -> resolved.value.toString()
      else -> ""
    }
    val params = PushMessageParams.empty()
    val title = when (val resolved = stringManager.get().resolve(StringRequest.ResourceId(StringIds.suggestAddCardTitle))) {
      is StringResult.Resource -> resolved.value
      is StringResult.Remote -> resolved.value.toString()
      else -> ""
    }
    val customHeader = CustomHeader.empty()
    val parameter = getIntSystemParameterUseCase.get().getInt("SHOW_ADD_BANK_CARD_SHEET_AFTER_AUTH", default = 0)
    // Parameter 1 picks iconOne and 2 picks iconTwo, both as android.resource URIs with the vendor
    // info's language as authority; other values leave no image.
    val imageUrl = when (parameter) {
      1 -> Uri.parse("android.resource://${buildConfiguration.get().language}/${AddBankCardIcons.iconOne}").toString()
      2 -> Uri.parse("android.resource://${buildConfiguration.get().language}/${AddBankCardIcons.iconTwo}").toString()
      else -> ""
    }
    val buttonText = when (val resolved = stringManager.get().resolve(StringRequest.ResourceId(StringIds.suggestAddCardButton))) {
      is StringResult.Resource -> resolved.value
      is StringResult.Remote -> resolved.value.toString()
      else -> ""
    }
    val deepLink = AppUtils.buildDeepLink("fastaddbankcard", buildConfiguration.get().note, emptyMap())
    val dialogButton = DialogButton(value = buttonText, url = deepLink)
    val pushMessageParams = params.copy(
      showType = PushMessageParams.ShowType.BottomSheet,
      header = title,
      customHeader = customHeader.copy(imgUrl = imageUrl),
      dialogButtons = listOf(dialogButton)
    )
    val pushMessageDto = pushMessage.copy(appId = "SUGGEST_ADD_BANK_CARD", message = message, params = pushMessageParams)
    savePushMessageUseCase.get().save(pushMessageDto)
    // The timestamp is written only after save returns, so a throwing save leaves the interval
    // unchanged.
    preferencesStore.get().putLong("prefLastSuggestionTime", System.currentTimeMillis())
  }

  override fun start() {
    // Cancels the collector and the delayed fetch left by an earlier start, so repeated calls do
    // not stack.
    scope.coroutineContext.cancelChildren()
    // Empty lists are dropped before onEach, so the check only ever sees a non-empty list.
    getPaymentMethodsUseCase.get().getPaymentMethods().filter { it.isNotEmpty() }.onEach {
      if (shouldSuggestAddBankCard(it)) {
        showAddBankCardSuggestion()
      }
      // Only the first non-empty list is checked; stop all work afterwards
      scope.coroutineContext.cancelChildren()
    }.launchIn(scope)
    scope.launch {
      // Give the cache a moment, then load the payment methods if it is still empty
      delay(5000L)
      val result = getCachedPaymentMethodsUseCase.get().getCachedPaymentMethods()
      // A failed cache read or a non-empty cache skips the fetch.
      if (result is Result.Success && result.data.isEmpty()) {
        fetchPaymentMethodsUseCase.get().fetchPaymentMethods(id = null, tariffs = null, types = null)
      }
    }
  }

  companion object {
    /**
     * Thirty days, or 2,592,000,000 ms, is the minimum gap between suggestions.
     */
    private val MINIMUM_SUGGESTION_INTERVAL_MS = TimeUnit.DAYS.toMillis(30L)
  }
}
