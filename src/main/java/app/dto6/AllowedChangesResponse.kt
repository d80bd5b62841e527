package app.dto6

import com.google.gson.annotations.SerializedName

/**
 * Which changes the server allows on a running order (the order's AllowedOrderChanges). A missing
 * flag is null, and each caller decides what null means for it.
 */
data class AllowedChangesResponse(
    @SerializedName("CanChangeFirstPoint")
    val canChangeFirstPoint: Boolean? = null,
    @SerializedName("CanChangeOtherPoints")
    val canChangeOtherPoints: Boolean? = null,
    @SerializedName("CanChangeDestination")
    val canChangeDestination: Boolean? = null,
    @SerializedName("IsAllowed")
    val isAllowed: Boolean? = null,
    @SerializedName("CanAddPoint")
    val canAddPoint: Boolean? = null,
    @SerializedName("CanAddNextPoint")
    private val addNextPoint: Boolean? = null,
    @SerializedName("CanDeleteFirstPoint")
    private val deleteFirstPoint: Boolean? = null,
    @SerializedName("CanDeleteLastPoint")
    private val deleteLastPoint: Boolean? = null,
    @SerializedName("CanDeletePoint")
    private val deletePoint: Boolean? = null,
    @SerializedName("CanEditFirstHint")
    val canEditFirstHint: Boolean? = null,
    @SerializedName("CanEditOtherHints")
    val canEditOtherHints: Boolean? = null,
    @SerializedName("AllowPointEdit")
    val allowPointEdit: Boolean? = null,
    @SerializedName("AllowSrochnost")
    val allowSrochnost: Boolean? = null,
    @SerializedName("AllowSrochnostItems")
    val allowSrochnostItems: Boolean? = null,
) {

    /**
     * The last point follows the destination rule.
     */
    val endPointAllowed: Boolean?
        get() = canChangeDestination

    /**
     * Points between the first and the last follow the other-points rule.
     */
    val midPointAllowed: Boolean?
        get() = canChangeOtherPoints

    /**
     * Without its own flag, adding a next place follows the add-point rule.
     */
    fun canAddNextPoint(): Boolean? = addNextPoint ?: canAddPoint

    fun canDeleteFirstPoint(): Boolean? = deleteFirstPoint

    fun canDeleteLastPoint(): Boolean? = deleteLastPoint

    fun canDeletePoint(): Boolean? = deletePoint
}
