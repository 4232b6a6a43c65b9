package app.screen

import android.content.Context
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.facebook.react.ReactRootView
import com.facebook.react.views.view.ReactViewGroup
import host.ManagerCallback
import nl.zallebex.android.app.R
import props.PropsReceiver
import reactevents.ReactCommandHandler
import reactevents.ReactViewCallbacks
import sailor.ResultCallback
import sailor.Sailor
import screens.ScreenHost
import visibility.ContentType

/**
 * The fragment of one screen: it shows the React component of its route in a root view and is
 * known to Sailor's coordinator while it lives.
 */
open class ScreenHandle : Fragment(), Screen, PropsReceiver {
    override val instanceId: String
        get() = requireArguments().getString("arg_instance_id")!!

    override val route: String
        get() = requireArguments().getString("arg_route")!!

    override val hostContext: Context
        get() = requireActivity()

    /** The props the component renders with: the launch options and every update since. */
    val props: Bundle
        get() = requireArguments().getBundle("arg_launch_options")!!

    private var reactRootView: ReactRootView? = null
    private var reactViewCallbacks: ReactViewCallbacks? = null
    private var commandHandler: ReactCommandHandler? = null

    fun setReactViewCallbacks(callbacks: ReactViewCallbacks?) {
        reactViewCallbacks = callbacks
    }

    fun setCommandHandler(handler: ReactCommandHandler?) {
        commandHandler = handler
    }

    /** The component also gets its instance id and route, so it can name itself to the navigator. */
    private fun appProperties() = Bundle(props).apply {
        putString("instanceId", instanceId)
        putString("route", route)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Sailor.coordinator.add(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = ReactRootView(requireContext())
        rootView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                val content = child as? ReactViewGroup ?: return
                content.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                    if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                        reactViewCallbacks?.onContentSizeChanged(Size(right - left, bottom - top), content)
                    }
                }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        rootView.startReactApplication(requireArguments().getString("arg_component_name"), appProperties())
        reactRootView = rootView
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reactViewCallbacks?.onReactViewAttached(view as ReactRootView)
    }

    override fun onDestroyView() {
        reactRootView?.let { reactViewCallbacks?.onReactViewDetached(it) }
        reactRootView = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        Sailor.coordinator.onVisibilityChanged(this, ContentType.VISIBLE)
    }

    override fun onPause() {
        Sailor.coordinator.onVisibilityChanged(this, ContentType.INVISIBLE)
        super.onPause()
    }

    override fun onDestroy() {
        Sailor.coordinator.remove(this)
        super.onDestroy()
    }

    /** Only the activity's own screen (the one in its container) finishes it; an embedded screen leaves it. */
    override fun onDismiss() {
        if (activity?.supportFragmentManager?.findFragmentById(R.id.container) === this) activity?.finish()
    }

    /** A command goes to the handler set for this screen, else to the host activity. */
    override fun handleCommand(command: String, args: Bundle?, callback: ResultCallback) {
        val handler = commandHandler
        if (handler != null) {
            handler.onCommand(command, args, callback)
        } else {
            (activity as? ScreenHost)?.handleCommand(command, args, callback)
        }
    }

    override fun updateProps(props: Bundle) {
        this.props.putAll(props)
        reactRootView?.appProperties = appProperties()
    }

    /** With no JavaScript side to take the back press, the host's default back handling runs. */
    fun handleBackPress() {
        (activity as? ManagerCallback)?.backPressed()
    }
}
