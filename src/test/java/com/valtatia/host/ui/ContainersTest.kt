/*
 * Checks the container nodes as RemoteScreen renders them on a 360 by 640 mdpi screen, where a dp
 * value equals a pixel count. Each test builds a node tree and drives it through update, real drag
 * events or the semantics ScrollBy action. It then reads back bounds, the dispatched actions or
 * pixels. NATIVE graphics are needed for the pixel check of the tab indicator.
 */
package com.valtatia.host.ui

import android.view.ViewConfiguration
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.unit.dp
import com.valtatia.ui.actions.EventAction
import com.valtatia.ui.actions.SizeChangeAction
import com.valtatia.ui.actions.VisibleRangeChangeAction
import com.valtatia.ui.graphics.VectorIcon
import com.valtatia.ui.layout.Alignment
import com.valtatia.ui.layout.ColumnNode
import com.valtatia.ui.layout.NodeModifier
import com.valtatia.ui.layout.RowNode
import com.valtatia.ui.widget.LazyColumnItemNode
import com.valtatia.ui.widget.LazyColumnNode
import com.valtatia.ui.widget.ResizableSurfaceNode
import com.valtatia.ui.widget.ResizeAnchor
import com.valtatia.ui.widget.ScrollTo
import com.valtatia.ui.widget.ScrollableColumnNode
import com.valtatia.ui.widget.ScrollableRowNode
import com.valtatia.ui.widget.TabNode
import com.valtatia.ui.widget.TabRowNode
import com.valtatia.ui.widget.TextNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The containers issue: LazyColumn, ResizableSurface, scrollable Column and Row, TabRow. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class ContainersTest {
    /**
     * Ten text nodes, prefix0 to prefix9, sharing one modifier, used to overfill the scrollable
     * containers.
     */
    private fun texts(prefix: String, modifier: NodeModifier) = (0..9).map { TextNode("$prefix$it", modifier = modifier) }

    @Test
    fun lazyColumnComposesItemsByIndexReportsTheVisibleRangeAndScrollsOnCommand() {
        // Items 100 tall in a list 250 tall: items 0 and 1 fill 200 and item 2 is partly visible,
        // so the first reported range is 0 to 2.
        val tall = NodeModifier(height = 100.dp)
        // Whatever count says, only indices 0 and 2 have item nodes; every other index gets the
        // estimated-height placeholder.
        fun list(count: Int, scrollTo: ScrollTo? = null) = LazyColumnNode(
            count,
            listOf(LazyColumnItemNode(0, listOf(TextNode("item 0", modifier = tall))), LazyColumnItemNode(2, listOf(TextNode("item 2", modifier = tall)))),
            VisibleRangeChangeAction("range"),
            estimatedItemHeight = 100.dp,
            scrollTo = scrollTo,
            modifier = NodeModifier(height = 250.dp),
        )
        // With a count of 0, nothing is visible and no range is reported.
        val screen = RemoteScreen(list(0))
        assertEquals(emptyList<Any>(), screen.actions)

        screen.update(list(100))
        // Index 1 has no item node: a spacer of the estimated height stands in for it.
        assertEquals(200f, screen.bounds("item 2").top)
        // A single report for the change from empty. Its last value is the last visible index, 2,
        // not one past it.
        assertEquals(listOf(VisibleRangeChangeAction("range", 0, 2)), screen.actions)

        screen.update(list(100, ScrollTo(50)))
        // settle lets real time pass too, which the scroll needs before its new range is reported.
        screen.settle()
        // Index 100 is past the end of a 100-item list. The last report stays at 50 to 52, so that
        // target leaves the list where it was.
        screen.update(list(100, ScrollTo(100)))
        screen.settle()
        assertEquals(VisibleRangeChangeAction("range", 50, 52), screen.actions.last())
    }

    @Test
    fun resizableSurfaceFollowsItsHandleWithinItsLimitsAndReportsItsSize() {
        val screen = RemoteScreen(
            RowNode(
                listOf(
                    ResizableSurfaceNode(
                        listOf(TextNode("wide", modifier = NodeModifier(fillMaxWidth = true))),
                        ResizeAnchor.End, 100.dp, 50.dp, 150.dp, SizeChangeAction("width"),
                    ),
                    ResizableSurfaceNode(
                        listOf(TextNode("tall", modifier = NodeModifier(fillMaxHeight = true))),
                        ResizeAnchor.Top, 100.dp, 50.dp, 150.dp,
                    ),
                ),
            ),
        )
        assertEquals(100f, screen.bounds("wide").width)
        // The gesture detector takes the touch slop before the drag moves anything.
        val slop = ViewConfiguration.get(screen.activity).scaledTouchSlop
        // x 96 is 4 px inside the end edge of the 100 wide surface. Dragging 30 beyond the slop
        // widens it by 30, to 130.
        screen.drag(Offset(96f, 320f), 30f + slop, 0f)
        assertEquals(130f, screen.bounds("wide").width)
        // The second drag starts at the new edge, 126, and asks for 100 more, but the width stops
        // at the 150 maximum.
        screen.drag(Offset(126f, 320f), 100f, 0f)
        assertEquals(150f, screen.bounds("wide").width)
        // A leading (Top) handle grows the surface when dragged up and shrinks it when dragged down.
        screen.drag(Offset(250f, 4f), 0f, -20f - slop)
        assertEquals(120f, screen.bounds("tall").height)
        // Dragging down 200 would shrink it past the 50 minimum, so the height stops at 50.
        screen.drag(Offset(250f, 4f), 0f, 200f)
        assertEquals(50f, screen.bounds("tall").height)
        screen.settle()
        // Only the first surface has a SizeChangeAction. Its first report is the initial 100 and
        // its last the clamped 150, and at most four reports across both drags show that not every
        // move is reported.
        assertEquals(SizeChangeAction("width", 100f), screen.actions.first())
        assertEquals(SizeChangeAction("width", 150f), screen.actions.last())
        assertTrue(screen.actions.size <= 4)
    }

    @Test
    fun scrollableColumnAndRowScrollTheirChildrenAndAlignThem() {
        val screen = RemoteScreen(
            ColumnNode(
                listOf(
                    ScrollableColumnNode(
                        texts("c", NodeModifier(height = 50.dp)) + TextNode("wide", modifier = NodeModifier(width = 150.dp)),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        showScrollbar = true, modifier = NodeModifier(width = 200.dp, height = 100.dp),
                    ),
                    ScrollableColumnNode(texts("r", NodeModifier(height = 50.dp)), reverseScrolling = true, modifier = NodeModifier(height = 100.dp)),
                    ScrollableRowNode(
                        texts("h", NodeModifier(width = 50.dp)) + TextNode("tall", modifier = NodeModifier(height = 60.dp)),
                        verticalAlignment = Alignment.Bottom,
                        showScrollbar = true, modifier = NodeModifier(width = 100.dp),
                    ),
                ),
            ),
        )
        // Children are centered within the widest child's 150, not the column's 200, so c0's
        // center is at 75, within a pixel.
        assertEquals(75f, screen.bounds("c0").center.x, 1f)
        // The reversed column is 100 tall and starts at y 100; reverse scrolling starts at the
        // end, so r9 sits at its bottom, 200.
        assertEquals(200f, screen.bounds("r9").bottom)
        // The row starts at y 200 and is as tall as its tallest child, 60; Bottom alignment puts
        // h0's bottom at 260.
        assertEquals(260f, screen.bounds("h0").bottom)
        // In pre-order the nodes are the first column, the reversed column and the row; the middle
        // one is skipped.
        val (column, _, row) = screen.nodes().filter { it.config.contains(SemanticsActions.ScrollBy) }
        // With c items 50 tall, scrolling the first column by 200 brings c4 to the top, at 0.
        column.config[SemanticsActions.ScrollBy].action!!(0f, 200f)
        // With h items 50 wide, scrolling the row by 100 brings h2 to the left edge.
        row.config[SemanticsActions.ScrollBy].action!!(100f, 0f)
        // The actions change only scroll state; idle lets layout move the children before bounds
        // are read.
        screen.idle()
        assertEquals(0f, screen.bounds("c4").top)
        assertEquals(0f, screen.bounds("h2").left)
    }

    @Test
    fun tabRowDrawsTabsDispatchesTheirClicksAndScrollsTheSelectedOneIntoView() {
        // Ten text tabs with tab 1 disabled, an icon tab with a badge child, and a plain text
        // child that is not a tab.
        fun row(selected: Int) = TabRowNode(
            (0..9).map { TabNode(it == selected, EventAction("tab $it"), "Tab $it", enabled = it != 1) } +
                TabNode(false, EventAction("icon"), icon = VectorIcon("M0 0h24v24H0z"), children = listOf(TextNode("badge"))) +
                TextNode("not a tab"),
        )
        val screen = RemoteScreen(row(selected = 0))
        assertTrue(screen.texts().containsAll(listOf("Tab 0", "badge", "not a tab")))
        // click goes through semantics and dispatches tab 3's action. tap sends real touches to
        // the disabled Tab 1, which dispatches nothing, so only tab 3 is recorded.
        screen.click("Tab 3")
        screen.tap(screen.node("Tab 1"))
        assertEquals(listOf(EventAction("tab 3")), screen.actions)

        // Selecting the last tab should bring it into view; idle(1000) gives that scroll its fake
        // time.
        screen.update(row(selected = 9))
        screen.idle(1000)
        val tab = screen.node("Tab 9")
        assertTrue(tab.config[SemanticsProperties.Selected])
        // The selected tab lies wholly within the 360 px wide screen.
        assertTrue(tab.boundsInRoot.left >= 0 && tab.boundsInRoot.right <= 360)
        // The pixel just above the tab's bottom edge, at its center, must be the indicator's
        // color.
        val indicator = screen.bitmap().getPixel(tab.boundsInRoot.center.x.toInt(), tab.boundsInRoot.bottom.toInt() - 1)
        assertEquals(lightColorScheme().primary.toArgb(), indicator)
    }
}
