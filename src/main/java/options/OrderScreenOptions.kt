package options

import com.priravik.priravik.struct.Option

/**
 * The order screen's options split by Option.showingPlace: the primary ones are shown on the
 * order screen itself ("order_screen"), the secondary ones on the other screens (the additional
 * and delivery options). Hidden options are in neither list; a null list gives empty lists.
 */
fun primaryOptions(options: List<Option>?): List<Option> =
    options.orEmpty().filter { it.visible && it.showingPlace == ORDER_SCREEN }

fun secondaryOptions(options: List<Option>?): List<Option> =
    options.orEmpty().filter { it.visible && it.showingPlace != ORDER_SCREEN }

private const val ORDER_SCREEN = "order_screen"
