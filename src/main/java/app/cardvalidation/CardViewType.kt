package app.cardvalidation

import components.ViewType

/** The card view types that [ViewFactory] creates. */
sealed interface CardViewType : ViewType {
    object Standard : CardViewType
    object Compact : CardViewType
    object Other : CardViewType
}
