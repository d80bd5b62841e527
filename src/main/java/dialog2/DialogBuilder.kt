/*
 * Base for dialog builders: holds one buttons builder and one options builder that blocks
 * configure in place, for subclasses to read when building.
 */
package dialog2

abstract class DialogBuilder {

    /**
     * Repeated configure calls reach this same instance, so buttons accumulate.
     */
    private val buttonsBuilder = DialogButtonsBuilder()

    private val optionsBuilder = DialogOptionsBuilder()

    fun configureButtons(block: DialogButtonsBuilder.() -> Unit) {

        buttonsBuilder.block()
    }

    protected fun getButtonsBuilder() = buttonsBuilder

    protected fun getOptionsBuilder() = optionsBuilder

    fun configureOptions(block: DialogOptionsBuilder.() -> Unit) {

        optionsBuilder.block()
    }

    fun buttons(block: DialogButtonsBuilder.() -> Unit) = configureButtons(block)

    fun options(block: DialogOptionsBuilder.() -> Unit) = configureOptions(block)
}
