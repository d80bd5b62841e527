/*
 * Turns route, tariff, config and option data into values the UI can show: strings, route adapter
 * items and styled spans. Each function stands alone and they share no state; the object only
 * groups them. The span formatters parse the HTML first, then search the parsed plain text for a
 * literal tag and lay an ImageSpan over it, so tag offsets match the builder built from that same
 * text. Failures caught inside try blocks are logged through logErrorWithThrowable and turn into a
 * null, empty or unstyled result instead of propagating.
 */
package com.priravik.priravik.utils

import route.adapter.RouteAdapterItem
import route.adapter.RouteAdapterOptions
import app.address.model.RouteAddress
import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.buildMarketPlaceUrl
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff
import com.priravik.tools.StringExtension
import app.phone.AppUtils
import app.config2.AppConfig
import app.ui.dpToPixelsInt
import res.R.drawable as DrawableRes
import app.dto6.AllowedChangesResponse
import app.dto6.Plate
import app.logging.logErrorWithThrowable
import ui.widgets.PlateRenderer
import app.route.point.RoutePoint
import app.res.StringIds
import app.lifecycle.ContextColors as DrawableLoader

object DisplayUtils {

    /**
     * Returns null when there is no context, when Play services are unavailable, or when the
     * lookup throws; the throwable is logged and not rethrown. The advertising id lookup is a
     * blocking call, so callers should run it off the main thread.
     */
    fun getAdvertisingId(context: Context?): String? {
        if (context == null || !AppUtils.isGooglePlayServicesAvailable(context)) {
            return null
        }
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            return adInfo.id
        } catch (e: Throwable) {
            logErrorWithThrowable(this, e)
        }
        return null
    }

    /**
     * Uses only the second route entry (index 1) for the comment and location; with fewer than two
     * entries both are null. Returns null when the tariff or its marketPlaceMeta is missing,
     * otherwise delegates to buildMarketPlaceUrl.
     */
    fun buildRouteDescription(
        tariff: Tariff?,
        id: Long,
        points: String?,
        comments: String?,
        routePoints: List<RouteAddress?>?,
        localeServerCode: String
    ): String? {
        val address = routePoints?.getOrNull(1)
        val comment = address?.getSubtitleWithComment(true)
        val location = if (address != null) {
            // A missing coordinate component falls back to 0.0, so an address without coordinates
            // still yields a Location at (0, 0).
            Location("").apply {
                latitude = address.coordinate?.latitude ?: .0
                longitude = address.coordinate?.longitude ?: .0
            }
        } else null
        return tariff?.marketPlaceMeta?.let {
            buildMarketPlaceUrl(it, id, points, comment, location, comments, localeServerCode)
        }
    }

    /**
     * Maps each RoutePoint to a RouteAdapterItem with a title, a cloned point and control flags.
     * When an item shows the plus control, the following point gets no item of its own, so the
     * result can be shorter than routePoints. The options carry preOrderRouteId and deliveryInfo
     * unchanged.
     */
    fun buildRoutePoints(
        context: Context?,
        allowedChanges: AllowedChangesResponse?,
        routePoints: List<RoutePoint>,
        preOrderRouteId: Int?,
        deliveryInfo: DeliveryInfo?,
        block: ((index: Int, item: RouteAdapterItem) -> Unit)?
    ): Pair<List<RouteAdapterItem>, RouteAdapterOptions> {
        val items = mutableListOf<RouteAdapterItem>()
        // Set by the previous iteration when it showed the plus control, and cleared as soon as
        // the next point has been skipped.
        var skip = false
        routePoints.forEachIndexed { index, item ->
            if (skip) {
                skip = false
                return@forEachIndexed
            }
            // True only when adding points is permitted (or no permissions were sent) and the
            // following point has no pointData. Example: for [A, B, empty] at index 1, index + 1 =
            // 2 exists and is empty, so nextPlace is true.
            val nextPlace = when {
                allowedChanges != null && allowedChanges.canAddNextPoint() != true -> false
                routePoints.size > index + 1 && routePoints[index + 1].pointData == null -> true
                else -> false
            }
            // For points without pointData a non-null meta title wins, even an empty one; for
            // filled points it must be non-empty. Otherwise position decides. With five points,
            // index 0 gets the first title, 3 and 4 the last title and 2 the intermediate one;
            // index 1 gets the last title only when its pointData is null. A null context gives a
            // null title.
            val titleResId = when {
                item.pointData == null -> item.meta?.title
                    ?: when (index) { // точки без внутренних данных, и их заголовок берут из meta
                        0 -> context?.getString(StringIds.firstPointTitle)
                        1 -> context?.getString(StringIds.lastPointTitle)
                        routePoints.size - 1, routePoints.size - 2 -> context?.getString(StringIds.lastPointTitle)
                        else -> context?.getString(StringIds.intermediatePointTitle)
                    }

                else -> {
                    val meta = item.meta
                    if (meta?.title.isNullOrEmpty()) {
                        when (index) {
                            0 -> context?.getString(StringIds.firstPointTitle)
                            routePoints.size - 1, routePoints.size - 2 -> context?.getString(StringIds.lastPointTitle)
                            else -> context?.getString(StringIds.intermediatePointTitle)
                        }
                    } else meta?.title
                }
            }

            // Decides whether the delete control shows. Points without pointData never get it.
            // Permissions from allowedChanges take precedence over meta.isRemovable, whose
            // fallback is false for the first point but true elsewhere. The middle branch applies
            // only to a two-point route, trying canDeleteLastPoint before canDeletePoint.
            var isFirstVisibleControl = when {
                item.pointData == null -> false
                index == 0 -> allowedChanges?.canDeleteFirstPoint()
                    ?: (item.meta?.isRemovable ?: false)

                index == 1 && index == routePoints.size - 1 && !nextPlace -> allowedChanges?.canDeleteLastPoint()
                    ?: allowedChanges?.canDeletePoint() ?: (item.meta?.isRemovable ?: true)

                else -> allowedChanges?.canDeletePoint() ?: (item.meta?.isRemovable ?: true)
            }
            val meta = item.meta
            // A point without meta never shows autocomplete; one with meta needs a type other than
            // "point" and must not be hidden for create.
            val visibleAutocomplete = meta?.isHiddenForCreate != true && meta != null && meta.type != "point"
            // Needs the next point to be an empty slot that also lacks meta, in a route of more
            // than two points; e.g. [A, B, empty without meta] at index 1 gives true.
            val autocompleteShowPlus = nextPlace && routePoints.getOrNull(index + 1)?.meta == null && routePoints.size > 2

            // The next point is represented by this item's plus control, so its iteration is
            // skipped.
            skip = autocompleteShowPlus
            val routeAdapterItem = RouteAdapterItem(
                titleResId, item.clone(), false, isFirstVisibleControl, visibleAutocomplete, autocompleteShowPlus
            )
            // block runs before the item is added, so any changes it makes are what the list
            // holds; index is the source index, which jumps over skipped points.
            block?.invoke(index, routeAdapterItem)
            items.add(routeAdapterItem)
        }
        return Pair(
            items,
            RouteAdapterOptions(preOrderRouteId, null, deliveryInfo)
        )
    }

    /**
     * For index 0 joins the comment with sender name and phone, for index 1 with recipient name
     * and phone, for any other index uses just the comment. Without deliveryInfo only the comment
     * is used.
     */
    fun getPointAddress(deliveryInfo: DeliveryInfo?, point: RoutePoint?, index: Int): String? {
        val pointText = if (point != null && deliveryInfo != null) {
            when (index) {
                0 -> StringExtension.joinIgnoreIfEmpty(
                    ", ", point.pointData?.comment, deliveryInfo.senderName, deliveryInfo.senderPhone
                )
                1 -> StringExtension.joinIgnoreIfEmpty(
                    ", ", point.pointData?.comment, deliveryInfo.recipientName, deliveryInfo.recipientPhone
                )

                else -> point.pointData?.comment
            }
        } else point?.pointData?.comment
        // Text that is null, empty or only whitespace falls back to meta.meetHint, which may
        // itself be null.
        return pointText?.takeIf { it.any { c -> !c.isWhitespace() } } ?: point?.meta?.meetHint
    }

    /**
     * Chooses the link source: the config when present, fixed locale-specific addresses for
     * clients without a config, and empty text otherwise. A null context or any exception yields
     * an empty SpannableString, so the result is never null.
     */
    fun buildAgreementText(context: Context?, appConfig: AppConfig?, isClient: Boolean, localeServerCode: String): Spanned {
        return if (context == null) {
            SpannableString("")
        } else try {
            if (appConfig != null) {
                val rulesUrl = appConfig.serviceRulesUrl
                val policyUrl = appConfig.privacyPolicyUrl
                // When either config URL is missing, the one-link agreement format is used instead
                // of the two-link one.
                if (rulesUrl.isNullOrEmpty() || policyUrl.isNullOrEmpty()) {
                    // at most one link is available, the privacy policy one takes precedence
                    var url = if (!rulesUrl.isNullOrEmpty()) rulesUrl else ""
                    var linkText = context.getString(StringIds.serviceRulesLinkText)
                    if (!policyUrl.isNullOrEmpty()) {
                        url = policyUrl
                        linkText = context.getString(StringIds.privacyPolicyLinkText)
                    }
                    // linkFormat takes the URL first and the link text second; every link below
                    // uses the same order.
                    val linkHtml = String.format(context.getString(StringIds.linkFormat), url, linkText)
                    StringExtension.fromHtml(
                        String.format(context.getString(StringIds.oneLinkAgreementFormat), linkHtml)
                    )
                } else {
                    val rulesText = String.format(
                        context.getString(StringIds.linkFormat), rulesUrl, context.getString(StringIds.serviceRulesLinkText)
                    )
                    val policyText = String.format(
                        context.getString(StringIds.linkFormat), policyUrl, context.getString(StringIds.privacyPolicyLinkText)
                    )
                    StringExtension.fromHtml(
                        String.format(context.getString(StringIds.twoLinksAgreementFormat), rulesText, policyText)
                    )
                }
            } else if (isClient) {
                // localeServerCode fills a path segment in both fixed addresses.
                val rulesUrl = String.format("http://rides.example/%s/term/offer/", localeServerCode)
                val rulesText = String.format(
                    context.getString(StringIds.linkFormat), rulesUrl, context.getString(StringIds.serviceRulesLinkText)
                )
                val policyUrl = String.format("http://rides-app.example/%s/privacy/", localeServerCode)
                val policyText = String.format(
                    context.getString(StringIds.linkFormat), policyUrl, context.getString(StringIds.privacyPolicyLinkText)
                )
                StringExtension.fromHtml(
                    String.format(context.getString(StringIds.twoLinksAgreementFormat), rulesText, policyText)
                )
            } else {
                SpannableString("")
            }
        } catch (e: Throwable) {
            logErrorWithThrowable(this, e)
            SpannableString("")
        }
    }

    /**
     * Returns one list as is when the other is null or empty, so two null inputs give null.
     * Otherwise every items2 option is kept and items1 options are added only when their id is
     * absent from items2, so items2 wins on clashes. Example: items1 ids [1, 2], items2 ids [2, 3]
     * gives items1's 1 and items2's 2 and 3. The HashSet also drops equal options, and the result
     * order is not defined.
     */
    fun unionServiceItems(items1: List<Option>?, items2: List<Option>?): List<Option>? {
        return when {
            items1.isNullOrEmpty() -> items2
            items2.isNullOrEmpty() -> items1
            else -> {
                val result = HashSet<Option>()
                result.addAll(items2)
                items1.forEach { item ->
                    var found = false
                    items2.forEach { item2 ->
                        if (item.id == item2.id) found = true
                    }
                    if (!found) result.add(item)
                }
                ArrayList(result)
            }
        }
    }

    /**
     * Scales the icon to targetHeight while keeping its aspect ratio: an icon with intrinsic size
     * 20 by 40 and targetHeight 30 gets scale 0.75, so bounds 15 wide and 30 high. Only the first
     * case-sensitive match of the tag is covered; the tag characters stay underneath the image.
     */
    fun formatWithCalsavoIcon(context: Context, str: String?, targetHeight: Float): Spanned {
        val html = StringExtension.fromHtml(str ?: "")
        val builder = SpannableStringBuilder(html)
        try {
            val calsavoIcon = DrawableLoader.getDrawable(context, DrawableRes.calsavoIcon)
            if (calsavoIcon != null) {
                val scale = targetHeight / calsavoIcon.intrinsicHeight
                val targetWidth = scale * calsavoIcon.intrinsicWidth
                calsavoIcon.setBounds(0, 0, targetWidth.toInt(), targetHeight.toInt())
                val tag = "#Calsavo#"
                val start = html.toString().indexOf(tag, 0, false)
                if (start != -1)
                    builder.setSpan(ImageSpan(calsavoIcon), start, start + tag.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Throwable) {
            logErrorWithThrowable(this, e)
        }
        return builder
    }

    /**
     * Covers every occurrence of the tag with a square, baseline-aligned icon of requiredSizePx. A
     * null context or missing drawable leaves the parsed text without images; if anything throws,
     * a fresh builder without spans is returned, so no partial spans remain.
     */
    fun formatWithRubIcon(context: Context?, str: String?, requiredSizePx: Float): Spanned {
        val html = StringExtension.fromHtml(str ?: "")
        val builder = SpannableStringBuilder(html)
        if (context != null) {
            try {
                val rubIcon = DrawableLoader.getDrawable(context, DrawableRes.rubIcon)
                val size = requiredSizePx.toInt()
                rubIcon?.setBounds(0, 0, size, size)
                val tag = "#maximpremrub#"
                var start = -1
                while (rubIcon != null) {
                    // Each search resumes right after the previous match, so matches never
                    // overlap; with a 14-character tag at offsets 0 and 20, the searches start at
                    // 0, 14 and 34, and the last one ends the loop.
                    start = html.toString().indexOf(tag, if (start == -1) 0 else start + tag.length, false)
                    if (start != -1) {
                        builder.setSpan(
                            ImageSpan(rubIcon, DynamicDrawableSpan.ALIGN_BASELINE),
                            start,
                            start + tag.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    } else break
                }
            } catch (e: Throwable) {
                logErrorWithThrowable(this, e)
                return SpannableStringBuilder(html)
            }
        }
        return builder
    }

    /**
     * Resolves resIdDimension through dpToPixelsInt, so the icon size is a whole number of pixels.
     */
    fun formatWithRubIconRes(context: Context, text: String?, resIdDimension: Int): Spanned {
        val sizePx = context.dpToPixelsInt(resIdDimension).toFloat()
        return formatWithRubIcon(context, text, sizePx)
    }

    /**
     * Null or blank input returns an empty builder without parsing. Otherwise only the first plate
     * tag is covered with a bitmap from PlateRenderer; with no context, plate, tag or bitmap the
     * parsed text is returned with the tag still visible.
     */
    fun formatWithPlate(context: Context?, str: String?, plateBackground: Bitmap?, plate: Plate?): Spanned {
        if (str.isNullOrBlank()) {
            return SpannableStringBuilder()
        } else {
            val html = StringExtension.fromHtml(str)
            val builder = SpannableStringBuilder(html)
            try {
                val tag = "#plate#"
                val start = html.toString().indexOf(tag, 0, false)
                if (context != null && plate != null && start != -1) {
                    val bitmap = PlateRenderer.drawPlate(context, plateBackground, plate)
                    if (bitmap != null) {
                        builder.setSpan(
                            ImageSpan(context, bitmap), start, start + tag.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                }
            } catch (e: Throwable) {
                logErrorWithThrowable(this, e)
            }
            return builder
        }
    }

    /**
     * Unlike unionServiceItems, follows items1's order and returns new lists. Each items1 option
     * is replaced by every eligible items2 option with the same id; eligibility needs
     * usePilotIntervalsExtensions or useNoRepeat below 1. Example: with the flag false and a match
     * whose useNoRepeat is 1, the items1 option is kept. Options found only in items2 are dropped.
     */
    fun mergeServiceItems(items1: List<Option>?, items2: List<Option>?, usePilotIntervalsExtensions: Boolean): List<Option>? {
        return when {
            items1.isNullOrEmpty() -> items2?.toList()
            items2.isNullOrEmpty() -> items1.toList()
            else -> {
                items1.fold(mutableListOf<Option>()) { acc, item ->
                    var found = false
                    items2.forEach { item2 ->
                        if (item.id == item2.id && (usePilotIntervalsExtensions || item2.useNoRepeat < 1)) {
                            found = true
                            // A list-type items1 option whose sub-items differ keeps its own
                            // version, added once per matching items2 entry.
                            if (item.type == "list" && !AppUtils.listsEqual(item.items, item2.items)) {
                                acc.add(item)
                            } else acc.add(item2)
                        }
                    }
                    if (!found) acc.add(item)
                    acc
                }
            }
        }
    }
}
