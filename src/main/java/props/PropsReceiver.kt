package props

import android.os.Bundle

/** A screen whose props can be updated in place. */
interface PropsReceiver {
    fun updateProps(props: Bundle)
}
