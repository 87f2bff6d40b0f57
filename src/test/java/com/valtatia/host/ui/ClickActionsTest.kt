/*
 * Renders node trees through RemoteScreen under Robolectric and checks that each clickable widget
 * sends exactly its own action, while disabled ones send nothing. Each test builds a tree, clicks
 * by text or taps semantics nodes, then compares the recorded actions to the expected list by
 * equality. The mdpi qualifier makes one dp one pixel, so pixel bounds read directly as dp.
 */
package com.valtatia.host.ui

import android.view.KeyEvent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.valtatia.ui.actions.EventAction
import com.valtatia.ui.graphics.VectorIcon
import com.valtatia.ui.layout.ColumnNode
import com.valtatia.ui.widget.ButtonNode
import com.valtatia.ui.widget.ButtonSize
import com.valtatia.ui.widget.ButtonStyle
import com.valtatia.ui.widget.ChipNode
import com.valtatia.ui.widget.ChipStyle
import com.valtatia.ui.widget.DropdownMenuItemNode
import com.valtatia.ui.widget.DropdownMenuNode
import com.valtatia.ui.widget.IconButtonNode
import com.valtatia.ui.widget.IconButtonStyle
import com.valtatia.ui.widget.IconNode
import com.valtatia.ui.widget.RadioButtonNode
import com.valtatia.ui.widget.SurfaceNode
import com.valtatia.ui.widget.TextNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 2 of the widgets issue: clicks dispatch the node's action, and disabled controls nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class ClickActionsTest {
    /**
     * One icon is shared by all tests: as a button child, and through its vector as each chip's
     * leading icon.
     */
    private val icon = IconNode(VectorIcon("M0 0h24v24H0z"))

    /**
     * This looks up nodes by role in the merged semantics tree, which reaches controls that show
     * no text, such as icon buttons and radio buttons.
     */
    private fun RemoteScreen.withRole(role: Role) =
        nodes(merged = true).filter { it.config.getOrNull(SemanticsProperties.Role) == role }

    @Test
    fun buttonsOfEveryStyleAndSizeDispatchTheirAction() {
        // Sizes are chosen by cycling through ButtonSize with the index modulo its count. With
        // five styles and four sizes, this gives Filled ExtraSmall, Tonal Small, Outlined Medium,
        // Elevated Large and then Text ExtraSmall.
        val buttons = ButtonStyle.entries.mapIndexed { i, style ->
            val size = ButtonSize.entries[i % ButtonSize.entries.size]
            // The label "$style $size" is unique per button, so a click by text finds exactly one.
            ButtonNode(EventAction("$style"), listOf(icon, TextNode("$style $size")), style, size)
        }
        // This button keeps the default Small size, which is the size whose child spacing is
        // asserted below.
        val spaced = ButtonNode(EventAction("spaced"), listOf(TextNode("A"), TextNode("B")))
        val screen = RemoteScreen(ColumnNode(listOf(TextNode("Hello remote")) + buttons + spaced))
        screen.node("Hello remote")
        buttons.forEach { screen.click("${it.style} ${it.size}") }
        // The list must match the clicks in order and contain no extra action.
        assertEquals(buttons.map { it.action }, screen.actions)
        // Small buttons put 8 dp between their children.
        assertEquals(8f, screen.bounds("B").left - screen.bounds("A").right)
    }

    @Test
    fun iconButtonsOfEveryStyleDispatchUnlessDisabled() {
        val screen = RemoteScreen(
            ColumnNode(
                IconButtonStyle.entries.mapIndexed { i, style ->
                    IconButtonNode(EventAction("$style"), listOf(icon), style, enabled = i != 0)
                },
            ),
        )
        // Only the first style, Default, has enabled false, because i != 0 fails only at index 0.
        // So tapping all four should record just the other three.
        screen.withRole(Role.Button).forEach { screen.tap(it) }
        assertEquals(IconButtonStyle.entries.drop(1).map { EventAction("$it") }, screen.actions)
    }

    @Test
    fun iconButtonRejectsAFirstChildThatIsNotAnIcon() {
        assertThrows(IllegalArgumentException::class.java) {
            // The exception must escape RemoteScreen's construction, so a wrong first child fails
            // when the tree is first shown, not on interaction.
            RemoteScreen(IconButtonNode(EventAction("text"), listOf(TextNode("not an icon"))))
        }
    }

    @Test
    fun chipsOfEveryStyleDispatchTheirActionAndShowSelection() {
        // Four styles times two flag values make eight chips. Here selected follows elevated, so
        // each style is seen both selected and not.
        val chips = ChipStyle.entries.flatMap { style ->
            listOf(false, true).map { elevated ->
                ChipNode("$style $elevated", EventAction("$style $elevated"), style, elevated, selected = elevated, leadingIcon = icon.vector)
            }
        }
        val disabled = ChipNode("disabled", EventAction("disabled"), enabled = false)
        val screen = RemoteScreen(ColumnNode(chips + disabled))
        chips.forEach { screen.click(it.label) }
        screen.tap(screen.node("disabled"))
        // Only the eight enabled chips appear, in click order; tapping the disabled chip added
        // nothing.
        assertEquals(chips.map { it.action }, screen.actions)
        // The Filter style shows selection, so its semantics carry Selected as true or false.
        assertEquals(true, screen.node("Filter true").config.getOrNull(SemanticsProperties.Selected))
        assertEquals(false, screen.node("Filter false").config.getOrNull(SemanticsProperties.Selected))
        // Every style shows its leading icon before the label.
        chips.forEach { assertTrue(it.label, screen.bounds(it.label).left - screen.node(it.label).boundsInRoot.left > 24) }
    }

    @Test
    fun surfaceIsClickableOnlyWithAnAction() {
        val screen = RemoteScreen(
            ColumnNode(
                listOf(
                    SurfaceNode(listOf(TextNode("clickable")), onClick = EventAction("surface")),
                    SurfaceNode(listOf(TextNode("plain"))),
                ),
            ),
        )
        screen.click("clickable")
        assertEquals(listOf(EventAction("surface")), screen.actions)
        // The plain surface exposes no OnClick action at all, rather than a disabled one.
        assertFalse(screen.node("plain").config.contains(SemanticsActions.OnClick))
    }

    @Test
    fun radioButtonDispatchesUnlessDisabled() {
        val screen = RemoteScreen(
            ColumnNode(
                listOf(
                    RadioButtonNode(selected = true, onClick = EventAction("on")),
                    RadioButtonNode(selected = false, onClick = EventAction("off"), enabled = false),
                ),
            ),
        )
        // The destructuring expects the two radio roles in tree order: the selected, enabled
        // button first and the disabled one second.
        val (on, off) = screen.withRole(Role.RadioButton)
        // Indexing the config throws when the key is absent, so this also checks that Selected is
        // set.
        assertTrue(on.config[SemanticsProperties.Selected])
        screen.tap(on)
        screen.tap(off)
        assertEquals(listOf(EventAction("on")), screen.actions)
    }

    @Test
    fun dropdownMenuShowsItsItemsWhileExpandedAndDispatchesClicksAndDismissal() {
        // The same menu is built in either state, so update changes only expanded. The TextNode in
        // the middle is not an item and must never show.
        fun menu(expanded: Boolean) = DropdownMenuNode(
            expanded,
            EventAction("dismiss"),
            listOf(
                DropdownMenuItemNode("Open", EventAction("open")),
                TextNode("not an item"),
                DropdownMenuItemNode("Locked", EventAction("locked"), enabled = false),
            ),
        )
        val screen = RemoteScreen(menu(expanded = false))
        // While collapsed, no text is shown at all.
        assertEquals(emptyList<String>(), screen.texts())

        screen.update(menu(expanded = true))
        // Once expanded, only the two item texts appear and the stray TextNode child is left out.
        assertEquals(listOf("Open", "Locked"), screen.texts())
        screen.click("Open")
        // Locked is disabled, so tapping it must add nothing to the actions.
        screen.tap(screen.node("Locked"))
        // Back closes nothing by itself: the popup asks the remote through onDismissRequest.
        val popup = screen.popupView
        // A full Back press is a down event followed by an up event, both sent to the popup's own
        // view.
        popup.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        popup.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // This lets pending work settle before the actions and texts are read.
        screen.idle()
        assertEquals(listOf(EventAction("open"), EventAction("dismiss")), screen.actions)
        // Both items still show: the menu only closes when a tree with expanded false arrives.
        assertEquals(listOf("Open", "Locked"), screen.texts())
    }
}
