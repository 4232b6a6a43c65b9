package props

/** The data a bridge got cannot be handed to the JavaScript side as props. */
class NotPropableException : Exception("The data cannot be converted to props")
