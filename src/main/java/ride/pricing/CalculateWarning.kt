/*
 * Warning texts; the instance with three empty strings stands for no warning.
 */
package ride.pricing

data class CalculateWarning(val buttonName: String, val detailsHeader: String, val detailsContent: String) {

    companion object {
        fun getEmpty() = CalculateWarning("", "", "")
    }
}
