/*
 * Turns a list of active mobile orders into memos on a memo list, one per open order, and removes
 * memos for orders that no longer qualify. refreshNotifications is the core: it gathers the
 * existing memo ids with the "mobileorder_" prefix, adds or re-adds a memo for each order that is
 * not done, is not room service and has a known point of interest, crosses those ids off, and
 * removes whatever is left. Tapping a memo starts an activity for the order-status route, built
 * from the order and its point of interest.
 */
package app.mellelix

import nl.zallebex.android.app.R
import android.content.Context
import android.text.SpannableStringBuilder
import androidx.core.os.bundleOf
import androidx.core.text.bold
import colors.MemoColors
import app.memo.Memo
import localization.ResourceStrings
import actions.ClickAction
import nl.zallebex.android.domains.mobileorder.model.ActiveOrder
import nl.zallebex.android.domains.park.memolist.MemoListFragment
import nl.zallebex.android.domains.poi.PointOfInterest
import app.poi.PointOfInterestService
import routing.RouteIntent
import orderstate.State

class MemoOrderFeedHandler(
    private val context: Context,
    private val fragment: MemoListFragment,
    private val pointOfInterestService: PointOfInterestService
) : FeedHandler {
    override fun handle(context: Context, feedObject: Any) {
        // Generics are erased, so only the List type is checked here; a wrong element type fails
        // later, when an element is used as an ActiveOrder.
        val activeOrders = feedObject as List<ActiveOrder>

        refreshNotifications(context, activeOrders)
    }

    private fun buildNotificationText(
        context: Context,
        poi: PointOfInterest,
        activeOrder: ActiveOrder
    ): CharSequence {
        val orderNumber = ResourceStrings.getString(context, R.string.order_number, activeOrder.orderNumber)

        // Gives two lines: the point-of-interest name in bold, then the formatted order number.
        val span = SpannableStringBuilder().apply {
            bold { append(poi.name) }
            append("\n").append(orderNumber)
        }
        return span
    }

    private fun onNotificationTapped(context: Context, order: ActiveOrder, interest: PointOfInterest) {
        openOrderStatus(context, order, interest)
    }

    private fun openOrderStatus(context: Context, order: ActiveOrder, interest: PointOfInterest) {
        context.startActivity(RouteIntent.from(context) {
            configureOrderStatusRoute(order, interest)
        })
    }

    /**
     * Route props: the basket id, plus a nested store bundle with the display name, the cover
     * image URL (null when there is no cover) and the order's location id.
     */
    private fun RouteIntent.Builder.configureOrderStatusRoute(order: ActiveOrder, interest: PointOfInterest) {
        path("/mobile-order/active-order-status")
        props(
            bundleOf(
                "basketId" to order.basketId,
                "store" to bundleOf(
                    "title" to interest.nameInContext,
                    "image" to interest.coverImage?.url,
                    "wisId" to order.status.location
                )
            )
        )
    }

    fun refreshNotifications(context: Context, orders: List<ActiveOrder>) {
        // Starts with every current order memo marked stale; ids are struck off as their orders
        // are re-added.
        val idToRemove = fragment.memos.filter { it.startsWith("mobileorder_") }.toMutableList()

        // An empty feed clears every order memo and skips the filtering below.
        if (orders.isEmpty()) {
            idToRemove.forEach {
                fragment.removeMemo(it)
            }
            return
        }

        // Done orders and room-service fulfilments get no memo; an order with a null fulfilment
        // still passes.
        orders.filter { it.status.state != State.OrderDone }
            .filter { it.fulfilment?.type != "ROOMSERVICE" }
            .forEach { order ->
                val poi = pointOfInterestService.findById(order.status.location)
                // An order whose location matches no point of interest is skipped, so any earlier
                // memo for it is removed at the end.
                if (poi != null) {
                    val notificationId = "mobileorder_${order.orderNumber}"
                    val notificationText: CharSequence =
                        buildNotificationText(context, poi, order)
                    val memo = Memo(
                        notificationId,
                        notificationText,
                        MemoColors.Default.defaultTint(),
                        ClickAction { onNotificationTapped(context, order, poi) }
                    )

                    fragment.addMemo(memo)
                    // Example: with memos mobileorder_1 and mobileorder_2, and order 1 open while
                    // order 2 is done, only mobileorder_1 is struck off here.
                    idToRemove.removeIf { notificationId == it }
                }
            }

        // Removes memos for orders that were dropped, filtered out or left without a point of
        // interest.
        idToRemove.forEach() {
            fragment.removeMemo(it)
        }
    }
}
