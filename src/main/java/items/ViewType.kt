package items

/** The kind of view an [ItemViewFactory] is asked for. */
interface ViewType
