package analytics

/** What moved the park's bottom sheet, as logged; IGNORE marks moves made by the app itself. */
enum class BottomSheetInteraction(val type: String?) {
    SLIDE("slide"),
    CLICK("click"),
    IGNORE(null),
    SWIPE("swipe"),
    DYNAMIC_LINK("dynamic_link"),
    BACK_BUTTON("back_button"),
}
