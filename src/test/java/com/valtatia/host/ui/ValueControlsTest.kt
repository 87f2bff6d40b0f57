/*
 * Checks that value controls (checkbox, switch, slider, text fields and basic text fields) report
 * the user's new value as an action but keep showing the value held in the node tree. Each test
 * renders a node tree in a RemoteScreen and drives it through Compose semantics actions or raw key
 * events. It then compares screen.actions with the expected list and reads semantics properties
 * for what is on screen. Displayed state changes only when a new tree is passed to update, never
 * from the interaction itself.
 */
package com.valtatia.host.ui

import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import com.valtatia.ui.actions.CheckedChangeAction
import com.valtatia.ui.actions.EventAction
import com.valtatia.ui.actions.FloatValueChangeAction
import com.valtatia.ui.actions.TextValueChangeAction
import com.valtatia.ui.layout.ColumnNode
import com.valtatia.ui.widget.BasicTextFieldNode
import com.valtatia.ui.widget.CheckboxNode
import com.valtatia.ui.widget.SliderNode
import com.valtatia.ui.widget.SwitchNode
import com.valtatia.ui.widget.TextFieldNode
import com.valtatia.ui.widget.TextFieldStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 3 of the widgets issue: value controls dispatch the new value and show the node's. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class ValueControlsTest {
    /**
     * Keeps only nodes of the merged tree that expose ToggleableState, in the order nodes returns
     * them; the state assertions below depend on that order.
     */
    private fun RemoteScreen.toggles() =
        nodes(merged = true).filter { it.config.contains(SemanticsProperties.ToggleableState) }

    /**
     * Finds editable fields by their SetText action; later tests destructure the result, so the
     * field order must follow the tree order.
     */
    private fun RemoteScreen.fields() = nodes().filter { it.config.contains(SemanticsActions.SetText) }

    @Test
    fun checkboxAndSwitchDispatchTheNewCheckedAndShowTheNodes() {
        fun tree(checked: Boolean) = ColumnNode(
            listOf(
                CheckboxNode(checked, CheckedChangeAction("box")),
                SwitchNode(!checked, CheckedChangeAction("switch")),
                CheckboxNode(checked, CheckedChangeAction("disabled"), enabled = false),
            ),
        )
        val screen = RemoteScreen(tree(checked = false))
        // All three toggles are tapped, but the disabled checkbox dispatches nothing, so only two
        // actions are expected.
        screen.toggles().forEach { screen.tap(it) }
        // The box starts unchecked and reports true; the switch starts at !false, so it is on and
        // reports false.
        assertEquals(listOf(CheckedChangeAction("box", true), CheckedChangeAction("switch", false)), screen.actions)
        // After the taps the states are still Off, On, Off, because tapping dispatches an action
        // and does not flip the control itself.
        assertEquals(listOf(ToggleableState.Off, ToggleableState.On, ToggleableState.Off), screen.toggles().map { it.config[SemanticsProperties.ToggleableState] })

        // Only a new tree changes what is shown: every state flips to match checked = true.
        screen.update(tree(checked = true))
        assertEquals(listOf(ToggleableState.On, ToggleableState.Off, ToggleableState.On), screen.toggles().map { it.config[SemanticsProperties.ToggleableState] })
    }

    @Test
    fun sliderDispatchesValuesWithinItsRangeAndStepsAndShowsTheNodes() {
        // A range of 0 to 10 with 4 steps gives stops at 0, 2, 4, 6, 8 and 10.
        val screen = RemoteScreen(SliderNode(2f, FloatValueChangeAction("slider"), 0f, 10f, steps = 4))
        val slider = screen.nodes().single { it.config.contains(SemanticsActions.SetProgress) }
        slider.config[SemanticsActions.SetProgress].action!!(4.7f)
        // 4.7 snaps to the nearest stop, 4, and 20 is clamped to the maximum, 10.
        slider.config[SemanticsActions.SetProgress].action!!(20f)
        screen.idle()
        assertEquals(listOf(FloatValueChangeAction("slider", 4f), FloatValueChangeAction("slider", 10f)), screen.actions)
        // The shown progress stays at the node's 2 even after both dispatches.
        assertEquals(2f, screen.nodes().single { it.config.contains(SemanticsActions.SetProgress) }.config[SemanticsProperties.ProgressBarRangeInfo].current)
    }

    @Test
    fun textFieldsDispatchTheirInitialValueOnceThenTheWholeTextAfterEachEdit() {
        val screen = RemoteScreen(
            ColumnNode(
                listOf(
                    TextFieldNode("Ada", TextValueChangeAction("name"), label = "Name"),
                    TextFieldNode(
                        "", TextValueChangeAction("notes"), TextFieldStyle.Outlined, placeholder = "Notes",
                        singleLine = false,
                    ),
                ),
            ),
        )
        assertTrue(screen.texts().containsAll(listOf("Name", "Notes")))
        val (name, notes) = screen.fields()
        // Heights are recorded before any edit as the one-line baseline.
        val oneLine = screen.fields().map { it.size.height }
        screen.setText(name, "Ada L")
        screen.setText(notes, "one\ntwo\nthree")
        // The first two actions are each field's initial value. They are compared as a set, so the
        // order in which the two fields report doesn't matter.
        assertEquals(setOf(TextValueChangeAction("name", "Ada"), TextValueChangeAction("notes", "")), screen.actions.take(2).toSet())
        assertEquals(
            listOf(TextValueChangeAction("name", "Ada L"), TextValueChangeAction("notes", "one\ntwo\nthree")),
            screen.actions.drop(2),
        )
        // Only the multi-line field grows with its lines.
        screen.setText(name, "one\ntwo\nthree")
        val threeLines = screen.fields().map { it.size.height }
        // The single-line field keeps its height even when its text contains newlines.
        assertEquals(oneLine[0], threeLines[0])
        // Three lines must add more than 30 px to the multi-line field.
        assertTrue(threeLines[1] > oneLine[1] + 30)
    }

    @Test
    fun basicTextFieldSubmitsOnEnterCancelsOnEscapeAndShowsItsPlaceholderWhileEmpty() {
        val screen = RemoteScreen(
            ColumnNode(
                listOf(
                    BasicTextFieldNode("", TextValueChangeAction("q"), EventAction("submit"), EventAction("cancel"), placeholder = "Search"),
                    BasicTextFieldNode("x", TextValueChangeAction("m"), EventAction("send"), singleLine = false),
                ),
            ),
        )
        assertTrue("Search" in screen.texts())
        val (single, multi) = screen.fields()
        screen.setText(single, "kotlin")
        // The placeholder is shown only while the field is empty.
        assertTrue("Search" !in screen.texts())
        fun press(field: androidx.compose.ui.semantics.SemanticsNode, code: Int, meta: Int = 0) {
            // Focus is requested first so the key events reach this field.
            field.config[SemanticsActions.RequestFocus].action!!()
            screen.idle()
            screen.rootView.view.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta))
            screen.rootView.view.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, meta))
            screen.idle()
        }
        press(single, KeyEvent.KEYCODE_ENTER)
        press(single, KeyEvent.KEYCODE_ESCAPE)
        press(multi, KeyEvent.KEYCODE_ENTER)
        press(multi, KeyEvent.KEYCODE_ENTER, KeyEvent.META_CTRL_ON)
        // Initial values come first, then the edit. Enter submits the single-line field, and
        // Escape cancels it. In the multi-line field, plain Enter inserts a newline, giving "x\n",
        // and Ctrl+Enter sends.
        assertEquals(
            listOf(
                TextValueChangeAction("q", ""), TextValueChangeAction("m", "x"), TextValueChangeAction("q", "kotlin"),
                EventAction("submit"), EventAction("cancel"), TextValueChangeAction("m", "x\n"), EventAction("send"),
            ),
            screen.actions,
        )
    }
}
