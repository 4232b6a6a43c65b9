package ui.factory

import items.ViewType

/** The one view type that [ViewFactory] creates. */
object FactoryViewType : ViewType
