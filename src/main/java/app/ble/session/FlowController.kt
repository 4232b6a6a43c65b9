package app.ble.session

import java.util.concurrent.Executor

interface ProtocolStateName {
    fun label(): String

    val label: String get() = label()
}

interface ProtocolEventName {
    fun label(): String
}

/** Called with the flow's context when a state is entered or left, or an event fires. */
fun interface FlowHandler {
    fun call(context: OperationSequencer)
}

class InvalidEventException(message: String) : RuntimeException(message)

/** An event and the state it leads to, with the transitions that leave that state. */
class Transition internal constructor(val event: ProtocolEventName, val target: ProtocolStateName) {
    internal val next = ArrayList<Transition>()

    fun transit(vararg transitions: Transition) = apply { next += transitions }
}

/** Builds a flow as a tree: from(start).transit(on(event).to(state).transit(...), ...). */
object StateFlowBuilder {
    fun from(state: ProtocolStateName) = Start(state)

    fun on(event: ProtocolEventName) = Target(event)

    class Target internal constructor(private val event: ProtocolEventName) {
        fun to(state: ProtocolStateName) = Transition(event, state)
    }

    class Start internal constructor(private val state: ProtocolStateName) {
        fun transit(vararg transitions: Transition) = FlowController(state, transitions.asList())
    }
}

typealias FlowBuilder = StateFlowBuilder
typealias StateMachineBuilder = StateFlowBuilder

/** Runs each transition at once on the caller's thread. */
class FlowExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}

/**
 * State machine over a context (OperationSequencer). Events fired while a transition runs are
 * queued and run after it, in order (enqueueFirst puts one ahead). An event runs its event
 * handler, leaves the state and enters the target.
 */
class FlowController internal constructor(
    private val startState: ProtocolStateName,
    transitions: List<Transition>,
) {
    private val table = HashMap<Pair<ProtocolStateName, ProtocolEventName>, ProtocolStateName>()
    private val enterHandlers = HashMap<ProtocolStateName, FlowHandler>()
    private val leaveHandlers = HashMap<ProtocolStateName, FlowHandler>()
    private val eventHandlers = HashMap<ProtocolEventName, FlowHandler>()
    private var executor: Executor = FlowExecutor()
    private val queue = ArrayDeque<Triple<ProtocolEventName, OperationSequencer, Boolean>>()
    private var running = false

    init {
        fun add(from: ProtocolStateName, transition: Transition) {
            table[from to transition.event] = transition.target
            transition.next.forEach { add(transition.target, it) }
        }
        transitions.forEach { add(startState, it) }
    }

    fun executor(executor: Executor) = apply { this.executor = executor }

    fun whenEnter(state: ProtocolStateName, handler: FlowHandler) = apply { enterHandlers[state] = handler }

    fun whenLeave(state: ProtocolStateName, handler: FlowHandler) = apply { leaveHandlers[state] = handler }

    fun whenEvent(event: ProtocolEventName, handler: FlowHandler) = apply { eventHandlers[event] = handler }

    /** Binds the context to this flow and enters the start state. */
    fun start(context: OperationSequencer) {
        context.bind(this, startState)
        enterHandlers[startState]?.call(context)
    }

    /** Throws InvalidEventException when the context's state has no transition for the event. */
    fun fire(event: ProtocolEventName, context: OperationSequencer) = enqueue(event, context, false, true)

    /** Unless strict, an event with no transition from the current state is dropped. */
    fun enqueue(event: ProtocolEventName, context: OperationSequencer, first: Boolean, strict: Boolean) {
        val item = Triple(event, context, strict)
        if (first) queue.addFirst(item) else queue.addLast(item)
        if (running) return
        executor.execute {
            running = true
            try {
                while (queue.isNotEmpty()) {
                    val (next, ctx, throwing) = queue.removeFirst()
                    step(next, ctx, throwing)
                }
            } finally {
                running = false
                queue.clear()
            }
        }
    }

    private fun step(event: ProtocolEventName, context: OperationSequencer, strict: Boolean) {
        val from = context.state
        val target = table[from to event]
            ?: if (strict) throw InvalidEventException("Invalid event $event in state $from") else return
        eventHandlers[event]?.call(context)
        leaveHandlers[from]?.call(context)
        context.moveTo(target)
        enterHandlers[target]?.call(context)
    }
}

typealias FlowContext = OperationSequencer
typealias BaseProcess = OperationSequencer
