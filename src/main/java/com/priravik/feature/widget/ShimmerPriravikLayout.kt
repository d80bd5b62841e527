/*
 * Fills a shimmer frame with repeated skeleton placeholder rows while the real content loads. A
 * caller passes one of the integer skeleton types from the companion object and a count.
 * inflatePlaceholders then inflates the matching skeleton layout that many times into the given
 * container. The shimmer animation itself comes from the ShimmerFrameLayout base class.
 */
package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.facebook.shimmer.ShimmerFrameLayout
import com.priravik.feature.widget.R.layout as Layouts

class ShimmerPriravikLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ShimmerFrameLayout(context, attrs, defStyleAttr) {
    /**
     * A type outside 0 to 7 matches no branch and inflates nothing, and a count of zero or below
     * makes repeat run no times. View.inflate attaches each row to container when one is given.
     * With the default null container, each inflated view is returned, dropped, and added to no
     * layout.
     */
    fun inflatePlaceholders(type: Int, count: Int = 7, container: ViewGroup? = null) {
        when (type) {
            NEWS_SKELETON -> {
                repeat(count) {
                    inflate(context, Layouts.news_skeleton, container)
                }
            }

            NEWSLETTER_SKELETON -> {
                repeat(count) {
                    inflate(context, Layouts.newsletter_skeleton, container)
                }
            }

            NEWSLETTER_ONE_PARAGRAPH_SKELETON -> {
                repeat(count) {
                    inflate(context, Layouts.newsletter_one_paragraph_skeleton, container)
                }
            }

            RIDE_OFFER_SKELETON -> {
                repeat(count) {
                    inflate(context, Layouts.ride_offer_skeleton, container)
                }
            }

            HISTORY_FILTER_ITEM_SKELETON -> {
                repeat(count) {
                    inflate(context, Layouts.history_filter_item_skeleton, container)
                }
            }

            CATALOG_ROUTE_LIST_ITEM_SKELETON -> {
                repeat(count) {
                    inflate(context, Layouts.catalog_route_list_item_skeleton, container)
                }
            }

            TENT_LIST_ITEM_SKELETON -> {
                repeat(count) {
                    inflate(context, Layouts.tent_list_item_skeleton, container)
                }
            }

            CATALOG_LIST_ITEM_SKELETON -> {
                repeat(count) {
                    inflate(context, Layouts.catalog_list_item_skeleton, container)
                }
            }
        }
    }

    /**
     * These codes are private, so code outside the class has to pass the raw numbers, for example
     * 3 for the ride offer skeleton.
     */
    companion object {
        private const val NEWS_SKELETON = 0

        private const val NEWSLETTER_SKELETON = 1

        private const val NEWSLETTER_ONE_PARAGRAPH_SKELETON = 2

        private const val RIDE_OFFER_SKELETON = 3

        private const val HISTORY_FILTER_ITEM_SKELETON = 4

        private const val CATALOG_ROUTE_LIST_ITEM_SKELETON = 5

        private const val TENT_LIST_ITEM_SKELETON = 6

        private const val CATALOG_LIST_ITEM_SKELETON = 7
    }
}
