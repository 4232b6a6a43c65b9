package bottomsheet

/** A bottom sheet whose content is a screen of the JavaScript side. */
interface BottomSheetContent
