/*
 * Covers three host pieces: TableLayout's cell sizing with its sticky header row and column, the
 * red debug frame switched by the global debugNodes, and ParseGenerationDisposable raising a
 * counter each time it is disposed. The table and disposable tests hand RemoteScreen a composable
 * directly, which ignores the default root it is passed. The debug test goes through a node tree
 * and flips the global between idles.
 */
package com.valtatia.host.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.unit.dp
import com.valtatia.host.ui.nodes.ParseGenerationDisposable
import com.valtatia.host.ui.nodes.composables.ComposableSingletonsTableLayoutKt
import com.valtatia.host.ui.nodes.composables.TableLayout
import com.valtatia.ui.layout.NodeModifier
import com.valtatia.ui.widget.TextNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The issue of TableLayout, debug frames and ParseGenerationDisposable. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class TableDebugAndDisposableTest {
    @Test
    fun tableSizesCellsByColumnAndRowAndKeepsStickyCellsWhileScrolling() {
        // A two-line name and a 60 character note make the first row tall and the Notes column
        // wide; 30 short rows follow so the 300 dp high table must scroll.
        val rows = listOf(listOf("Ada\nLovelace", "36", "x".repeat(60)), listOf("Alan Turing", "41", "")) +
            (1..30).map { listOf("n$it", "$it", "") }
        val screen = RemoteScreen {
            Column {
                TableLayout(
                    listOf("Name", "Age", "Notes"), rows, Modifier.height(300.dp), stickyColumnCount = 1,
                    columnName = ComposableSingletonsTableLayoutKt.columnName,
                    content = ComposableSingletonsTableLayoutKt.columnValue,
                )
                TableLayout(listOf("Row"), listOf(listOf("first")), content = { value, row, _ -> Text("$value at $row") })
            }
        }
        // Cells share a width down a column and a height across a row: the single-line name is as
        // wide as the two-line one, and 36 is as tall as it.
        assertEquals(screen.bounds("Alan Turing").width, screen.bounds("Ada\nLovelace").width)
        assertEquals(screen.bounds("Ada\nLovelace").height, screen.bounds("36").height)
        // A table with no height or sticky cells still composes, and its content gets each value
        // along with its row index, 0 here.
        screen.node("first at 0")

        // The sticky row shares the grid's horizontal scroll state and the sticky column its vertical one.
        val (_, stickyRow, stickyColumn) = screen.nodes().filter { it.config.contains(SemanticsActions.ScrollBy) }
        // The sticky row scrolls by 100 and the sticky column by 200; through their shared states
        // the grid moves by both.
        stickyRow.config[SemanticsActions.ScrollBy].action!!(100f, 0f)
        stickyColumn.config[SemanticsActions.ScrollBy].action!!(0f, 200f)
        screen.idle(1000)
        screen.bitmap() // Robolectric places scrolled content when the view draws
        screen.idle()
        // The positions of every copy of a text that is on screen, as a set.
        fun positions(text: String) = screen.nodes().filter { text in it.texts() }.map { it.positionInRoot }.toSet()
        // The grid's, the sticky row's, the sticky column's and the corner's copy of the header cell.
        assertEquals(setOf(Offset(-92f, -192f), Offset(-92f, 8f), Offset(8f, -192f), Offset(8f, 8f)), positions("Name"))
        // n20 appears in the scrolled grid at x -92 and in the sticky column at x 8.
        assertEquals(setOf(-92f, 8f), positions("n20").map { it.x }.toSet())
    }

    @Test
    fun debugFramesDrawARedBorderOnlyWhileOn() {
        val screen = RemoteScreen(TextNode("framed", modifier = NodeModifier(width = 50.dp, height = 20.dp)))
        // Pixel 0,0 is the text box's top-left corner, where the frame would be drawn.
        assertNotEquals(Color.Red.toArgb(), screen.bitmap().getPixel(0, 0))
        // The global takes effect after idle, with no new tree sent.
        debugNodes = true
        screen.idle()
        assertEquals(Color.Red.toArgb(), screen.bitmap().getPixel(0, 0))
        debugNodes = false
        screen.idle()
        assertNotEquals(Color.Red.toArgb(), screen.bitmap().getPixel(0, 0))
        // With debugNodes off, debugFrame hands back its receiver itself, the same Modifier
        // instance.
        assertSame(Modifier, Modifier.debugFrame())
    }

    @Test
    fun parseGenerationGoesUpEachTimeItsEffectIsDisposed() {
        // generation counts disposals; key restarts the effect and shown removes it.
        val generation = mutableIntStateOf(0)
        val key = mutableIntStateOf(0)
        val shown = mutableStateOf(true)
        val screen = RemoteScreen {
            if (shown.value) DisposableEffect(key.intValue) { ParseGenerationDisposable(generation) }
        }
        // A new key disposes the first effect and starts another: one disposal, so generation is
        // 1.
        key.intValue = 1
        screen.idle()
        assertEquals(1, generation.intValue)
        // Taking the effect out of composition disposes it once more, so generation is 2.
        shown.value = false
        screen.idle()
        assertEquals(2, generation.intValue)
    }
}
