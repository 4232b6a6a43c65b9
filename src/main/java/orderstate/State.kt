package orderstate

/** The state of a mobile order, from placed until picked up; Moshi reads and writes it by constant name. */
enum class State {
    OrderPlaced,
    OrderReady,
    OrderDone,
}
