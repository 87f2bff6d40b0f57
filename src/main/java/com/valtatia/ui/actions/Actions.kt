/*
 * Defines the messages the host sends back to the remote when the user acts on a node, and the
 * composition local through which node contents reach the sender. Each action carries the
 * identifier the node was built with and, for value changes, the new value. Because dispatch
 * suspends, it must be called from a coroutine.
 */
package com.valtatia.ui.actions

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * An action the remote handles; [identifier] tells the remote which of its handlers receives it.
 */
interface Action {
    /**
     * Actions are data classes, so two with the same identifier and value are equal, which lets
     * tests compare whole lists of sent actions.
     */
    val identifier: String
}

/**
 * Receives every action the node contents send. The library's caller provides it through
 * [LocalValtatiaActionDispatcher].
 */
fun interface ValtatiaActionDispatcher {
    /**
     * As a fun interface with a single method, it can be provided as a lambda.
     */
    suspend fun dispatch(action: Action)
}

/**
 * The dispatcher the node contents send their actions to. There is no default: rendering a node
 * without one provided throws.
 */
val LocalValtatiaActionDispatcher = staticCompositionLocalOf<ValtatiaActionDispatcher> {
    // The factory runs only when the local is read with no provider above, so the error surfaces
    // on the first read. Being static, a change of the provided dispatcher recomposes the whole
    // subtree under the provider.
    error("No ValtatiaActionDispatcher provided")
}

/** An event that carries no value, such as a click, a dismissal, a submit or a cancel. */
data class EventAction(override val identifier: String) : Action

/** A toggle changed; [checked] is the state the user asked for. */
data class CheckedChangeAction(override val identifier: String, val checked: Boolean = false) : Action

/** A slider moved; [value] is the value the user asked for. */
data class FloatValueChangeAction(override val identifier: String, val value: Float = 0f) : Action

/** A text field changed; [value] is its whole text. */
data class TextValueChangeAction(override val identifier: String, val value: String = "") : Action

/** A lazy list scrolled; the indices are those of the first and last item laid out. */
data class VisibleRangeChangeAction(
    override val identifier: String,
    val firstIndex: Int = 0,
    val lastIndex: Int = 0,
) : Action

/** A resizable surface changed size; [size] is in dp along its anchor's axis. */
data class SizeChangeAction(override val identifier: String, val size: Float = 0f) : Action
