/*
 * Adapts the scanner's (state, exception) pairs for the bridge. Each pair is unpacked into
 * onOpeningStateChanged, and collection pauses until that call returns.
 */
package nl.zallebex.android.domains.mobilekey.bridge

import kotlinx.coroutines.flow.FlowCollector
import mobilekey.OpeningState
import mobilekeyerror.OpeningException

internal class OpeningStateCollector(
    private val bridge: MobileKeyBridge,
) : FlowCollector<Pair<OpeningState, OpeningException?>> {
    override suspend fun emit(value: Pair<OpeningState, OpeningException?>) {
        bridge.onOpeningStateChanged(value.first, value.second)
    }
}
