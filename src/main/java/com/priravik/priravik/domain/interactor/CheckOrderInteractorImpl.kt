/*
 * Turns each incoming ResultCode into a Caption: load dispatches on the subtype to one private
 * handler. Handlers read the current city snapshot from the repository, the order state held by
 * OrderInteractor, tariff names and the current country. Several handlers return captions that
 * wrap a lambda, so their text is built only once a Context is passed in. Text comes either from
 * StringManager, whose results are unwrapped, or from Context string resources. Subtypes with no
 * branch get a hidden caption, and three handlers can return null.
 */
package com.priravik.priravik.domain.interactor

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton
import app.order.jointtrip.getJointTripText
import app.res.StringIds
import app.route.point.PointMeta
import com.priravik.priravik.data.NewLocalDataSource
import com.priravik.priravik.struct.Caption
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

@Singleton
class CheckOrderInteractorImpl @Inject constructor(
    private val repository: NewLocalDataSource,
    private val orderInteractor: OrderInteractor,
    private val tariffsInteractor: TariffRepository,
    private val countryInteractor: CountryInteractor,
    private val stringManager: StringManager
) : AsyncRequestHandler {

    /**
     * Only the ActionSuccess branch suspends. An unlisted subtype falls to HiddenText rather than
     * null, so null comes only from the handlers that return it.
     */
    override suspend fun load(action: ResultCode): Caption? = when (action) {
        is ResultCode.ActionCancel   -> handleNoAction(action)
        is ResultCode.ActionContinue -> handleEmptyState(action)
        is ResultCode.ActionFinish   -> handleTitle(action)
        is ResultCode.ActionNone     -> handleInfoBlock(action)
        is ResultCode.ActionReload   -> handleFirstItemTitle(action)
        is ResultCode.ActionBack     -> handleHelpText(action)
        is ResultCode.ActionClose    -> handleFirstNamedItem(action)
        is ResultCode.ActionShow     -> handleNone(action)
        is ResultCode.ActionSkip     -> handleOrderRoute(action)
        is ResultCode.ActionStart    -> handleOrderStatus(action)
        is ResultCode.ActionRetry    -> handleTariffPrice(action)
        is ResultCode.ActionSuccess  -> handleCheckOrderResult(action)
        is ResultCode.FlagResult     -> handlePaymentState(action)
        is ResultCode.FlagResultAlt  -> handleMarketplaceOrder(action)
        else                         -> Caption.HiddenText()
    }

    private fun handleTitle(action: ResultCode.ActionFinish): Caption {
        return Caption.ContextMessage { buildLoadingText(it) }
    }

    private fun handleOrderRoute(action: ResultCode.ActionSkip): Caption {
        return Caption.ServiceOptions(orderInteractor.options)
    }

    private fun handleFirstNamedItem(action: ResultCode.ActionClose): Caption {
        // Takes the first tariff whose clientHint has non-blank text. A null tariff list, or no
        // such tariff, gives SequenceValue(null).
        val title = repository.observeCurrentCity()
            .value
            .tariffs
            ?.firstOrNull { it.clientHint.isNullOrBlank().not() }
            ?.clientHint
        return Caption.SequenceValue(title)
    }

    private fun handleFirstItemTitle(action: ResultCode.ActionReload): Caption {
        return Caption.SequenceHint(orderInteractor.services.firstOrNull()?.required)
    }

    private fun handleNoAction(action: ResultCode.ActionCancel): Caption {
        return Caption.BlankText()
    }

    private fun handleInfoBlock(action: ResultCode.ActionNone): Caption {
        return Caption.ContextHint { buildOrderTitle(it) ?: "" }
    }

    private fun handleHelpText(action: ResultCode.ActionBack): Caption {
        return Caption.ContextTitle { buildErrorText(it) }
    }

    private fun handleOrderStatus(action: ResultCode.ActionStart): Caption {
        return Caption.IntegerHint(orderInteractor.tariffId)
    }

    private fun handleEmptyState(action: ResultCode.ActionContinue): Caption {
        return Caption.ResetText()
    }

    private fun handleNone(action: ResultCode.ActionShow): Caption {
        return Caption.NoText()
    }

    private fun handleTariffPrice(action: ResultCode.ActionRetry): Caption {
        // The first tariff's classId is null when tariffs is null or empty, and that null is
        // passed to getTariffName.
        val currentTariffId = repository.observeCurrentCity()
            .value
            .tariffs
            ?.firstOrNull()?.classId
        return Caption.PlainText(tariffsInteractor.getTariffName(currentTariffId))
    }

    private suspend fun handleCheckOrderResult(action: ResultCode.ActionSuccess): Caption? {
        val selectedCountry = countryInteractor.getCurrentCountry(false)
        // A missing payment defaults to "Cash". Only a type equal to GooglePay ignoring case, such
        // as "googlepay", yields TripleText; every other type returns null.
        val paymentType = repository.observeCurrentCity()
            .value
            .payment
            ?.type ?: "Cash"

        if (paymentType.equals("GooglePay", ignoreCase = true)) {
            return Caption.TripleText(paymentType, selectedCountry?.countryCode, selectedCountry?.currencyCode)
        }

        return null
    }

    private fun buildLoadingText(context: Context?): CharSequence {
        val label = StringIds.loadingMessage
        // A Resource result is returned as is, a Remote value is converted with toString, and any
        // other result becomes an empty string.
        return when (val r = stringManager.resolve(StringRequest.ResourceId(label))) {
            is StringResult.Resource -> r.value
            is StringResult.Remote   -> r.value.toString()
            else                     -> ""
        }
    }

    private fun buildErrorText(context: Context?): CharSequence {
        val label = StringIds.errorMessage
        return when (val r = stringManager.resolve(StringRequest.ResourceId(label))) {
            is StringResult.Resource -> r.value
            is StringResult.Remote   -> r.value.toString()
            else                     -> ""
        }
    }

    private fun buildOrderTitle(context: Context?): CharSequence? {
        // Without a Context no message is built, so handleInfoBlock shows an empty string.
        if (context == null) return null
        return orderInteractor.additionalServices.firstOrNull()?.getMinMaxMessage(context)
    }

    private fun handlePaymentState(action: ResultCode.FlagResult): Caption? {
        val priceHint = orderInteractor.priceInfo
        // A subtitle is built only when the first value is exactly 0. For example, (0, null) gives
        // the joint trip text, (2, meta) gives ClearText, and a null priceInfo gives null.
        if (priceHint?.first == 0) {
            return Caption.ContextSubtitle { context ->
                buildPaymentHint(priceHint, action, context) ?: ""
            }
        }
        return if (priceHint != null) Caption.ClearText() else null
    }

    private fun handleMarketplaceOrder(action: ResultCode.FlagResultAlt): Caption? {
        val priceHint = orderInteractor.priceInfo
        // Matches handlePaymentState but tests for 1. If the test fails, a point of type
        // "marketplace" gives IntegerValue of the first value: (3, marketplace point) gives
        // IntegerValue(3), and any other non-null pair gives ClearText.
        if (priceHint?.first == 1) {
            return Caption.ContextLabel { context ->
                buildMarketplaceHint(priceHint, action, context) ?: ""
            }
        }
        return if (priceHint == null) null
        else if (priceHint.second?.type == "marketplace") Caption.IntegerValue(priceHint.first)
        else Caption.ClearText()
    }

    companion object {
        /**
         * With no point, this returns the joint trip text with the flag true. A point whose value
         * is null or blank gives the missing-value message with its title lowercased, or null if
         * context is null. A point that has a value gives null, which the caller shows as an empty
         * string.
         */
        private fun buildPaymentHint(
            priceHint: Pair<Int?, PointMeta?>,
            action: ResultCode.FlagResult,
            context: Context?
        ): CharSequence? = if (priceHint.second == null) {
            getJointTripText(context, true, action.enabled)
        } else if (priceHint.second?.value.isNullOrBlank()) {
            context?.getString(
                StringIds.pointValueMissingFormat,
                priceHint.second?.title.orEmpty().lowercase()
            )
        } else {
            null
        }

        /**
         * Same cases as buildPaymentHint, except getJointTripText gets false together with the
         * enabled flag of FlagResultAlt.
         */
        private fun buildMarketplaceHint(
            priceHint: Pair<Int?, PointMeta?>,
            action: ResultCode.FlagResultAlt,
            context: Context?
        ): CharSequence? = if (priceHint.second == null) {
            getJointTripText(context, false, action.enabled)
        } else if (priceHint.second?.value.isNullOrBlank()) {
            context?.getString(
                StringIds.pointValueMissingFormat,
                priceHint.second?.title.orEmpty().lowercase()
            )
        } else {
            null
        }
    }
}
