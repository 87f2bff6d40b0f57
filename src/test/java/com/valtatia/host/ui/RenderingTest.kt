/*
 * Renders nodes in RemoteScreen and checks layout numbers, text styling, pixels and semantics
 * against what each node asks for. Layout checks read unmerged bounds. Style checks pull the
 * TextLayoutResult through a semantics action, and color checks need NATIVE graphics to draw real
 * pixels. Each expected number follows from the sizes and modifiers the test itself sets.
 */
package com.valtatia.host.ui

import android.graphics.Bitmap
import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valtatia.ui.actions.TextValueChangeAction
import com.valtatia.ui.graphics.VectorIcon
import com.valtatia.ui.layout.Alignment
import com.valtatia.ui.layout.ColumnNode
import com.valtatia.ui.layout.HorizontalArrangement
import com.valtatia.ui.layout.NodeModifier
import com.valtatia.ui.layout.RowNode
import com.valtatia.ui.layout.VerticalArrangement
import com.valtatia.ui.widget.DividerNode
import com.valtatia.ui.widget.DividerStyle
import com.valtatia.ui.widget.IconNode
import com.valtatia.ui.widget.ImageNode
import com.valtatia.ui.widget.ProgressIndicatorNode
import com.valtatia.ui.widget.ProgressIndicatorStyle
import com.valtatia.ui.widget.SpacerNode
import com.valtatia.ui.widget.SurfaceNode
import com.valtatia.ui.widget.TextFieldNode
import com.valtatia.ui.widget.TextNode
import com.valtatia.ui.widget.TypographyStyle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

/** Job 1 of the widgets issue: nodes render as their content composables say (mdpi: 1 dp is 1 px). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class RenderingTest {
    @Test
    fun columnAndRowApplyArrangementAlignmentAndChildModifiers() {
        val screen = RemoteScreen(
            ColumnNode(
                listOf(
                    RowNode(
                        listOf(
                            TextNode("one", modifier = NodeModifier(weight = 1f)),
                            TextNode("three", modifier = NodeModifier(weight = 3f)),
                        ),
                        modifier = NodeModifier(width = 200.dp),
                    ),
                    RowNode(
                        listOf(TextNode("end")),
                        horizontalArrangement = HorizontalArrangement.End,
                        verticalAlignment = Alignment.Bottom,
                        modifier = NodeModifier(width = 200.dp, height = 100.dp),
                    ),
                    ColumnNode(
                        listOf(
                            TextNode("padded", modifier = NodeModifier(padding = 10.dp)),
                            TextNode("weighted", modifier = NodeModifier(weight = 1f)),
                        ),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = NodeModifier(width = 200.dp, height = 100.dp),
                    ),
                    ColumnNode(
                        listOf(TextNode("bottom", modifier = NodeModifier(fillMaxWidth = true))),
                        verticalArrangement = VerticalArrangement.Bottom,
                        modifier = NodeModifier(width = 200.dp, height = 100.dp),
                    ),
                ),
            ),
        )
        val one = screen.bounds("one")
        // Weights 1 and 3 split the 200 wide row into 50 and 150.
        assertEquals(50f, one.width)
        assertEquals(150f, screen.bounds("three").width)
        val end = screen.bounds("end")
        // End arrangement pushes the only child against the row's right edge, at 200.
        assertEquals(200f, end.right)
        // The second row is 100 tall and sits right under the first; Bottom alignment puts end's
        // bottom at the first row's bottom plus 100.
        assertEquals(one.bottom + 100, end.bottom)
        val padded = screen.bounds("padded")
        // The padded box is centered in the 200 wide column, so the text's center is at 100.
        assertEquals(100f, padded.center.x)
        // The third column starts where the second row ends, and 10 dp of top padding moves the
        // text 10 lower.
        assertEquals(end.bottom + 10, padded.top)
        // Weight 1 makes the last child take the rest of the 100 tall column, so its bottom is the
        // column's bottom.
        assertEquals(end.bottom + 100, screen.bounds("weighted").bottom)
        val bottom = screen.bounds("bottom")
        // The fourth column ends 200 below end.bottom and puts its child at its bottom;
        // fillMaxWidth makes that child 200 wide.
        assertEquals(end.bottom + 200, bottom.bottom)
        assertEquals(200f, bottom.width)
    }

    @Test
    fun childStateFollowsItsKeyWhenChildrenMove() {
        // Field k starts with the text "field k" and uses k as its compositeKeyHash, the only
        // thing that ties a field to its state across updates.
        fun field(key: Int) = TextFieldNode("field $key", TextValueChangeAction("f$key"), compositeKeyHash = key)
        val screen = RemoteScreen(ColumnNode(listOf(field(1), field(2))))
        // Unmerged, so the node found is the field itself, which carries SetText.
        screen.setText(screen.node("field 1", merged = false), "typed")
        // After the swap, the typed text stays with field 1, now second, and field 2 keeps its
        // initial value.
        screen.update(ColumnNode(listOf(field(2), field(1))))
        assertEquals(listOf("field 2", "typed"), screen.texts())
    }

    @Test
    fun textShowsItsStyleWeightColorAndLineLimits() {
        val screen = RemoteScreen(
            ColumnNode(
                listOf(
                    TextNode(
                        "styled", style = TypographyStyle.TitleLarge, fontWeight = 700, color = Color.Red,
                        maxLines = 1,
                    ),
                    TextNode("tall", style = TypographyStyle.TitleLarge, minLines = 3),
                ),
            ),
        )
        val results = mutableListOf<TextLayoutResult>()
        // The action appends the current layout to the list; its layoutInput holds the resolved
        // style and line limits.
        screen.node("styled").config[SemanticsActions.GetTextLayoutResult].action!!(results)
        val input = results.single().layoutInput
        assertEquals(Typography().titleLarge.fontSize, input.style.fontSize)
        assertEquals(FontWeight(700), input.style.fontWeight)
        assertEquals(Color.Red, input.style.color)
        assertEquals(1, input.maxLines)
        // minLines 3 makes the one-line tall text three lines high: three times styled's height,
        // within 1 px, since both use TitleLarge.
        assertEquals(3 * screen.bounds("styled").height, screen.bounds("tall").height, 1f)
    }

    @Test
    fun iconsPaintTheirTintOrTheContentColorAndImagesTheirData() {
        // One shape for both icons, so only their tint tells their pixels apart.
        val square = VectorIcon("M0 0h24v24H0z")
        val screen = RemoteScreen(
            SurfaceNode(
                listOf(
                    RowNode(
                        listOf(
                            IconNode(square, tint = Color.Red),
                            IconNode(square),
                            IconNode(null),
                            ImageNode(greenPng(), "logo", NodeModifier(width = 24.dp, height = 24.dp)),
                        ),
                    ),
                ),
                color = Color.White,
                contentColor = Color.Blue,
            ),
        )
        // coil sizes its request at the first draw, then decodes on its own dispatcher
        screen.bitmap()
        // The first bitmap only starts the load and its pixels are not used; settle then gives the
        // decode real time.
        screen.settle()
        val image = screen.nodes().single { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("logo") }
        // Icons are 24 wide and the null icon takes no width, so the image starts at 24 plus 24,
        // 48.
        assertEquals(48f, image.boundsInRoot.left)
        val pixels = screen.bitmap()
        // Samples at the center of each 24 px slot: the tinted icon is red, the untinted one takes
        // the Surface's blue contentColor, and the image shows its green data.
        assertEquals(Color.Red.toArgb(), pixels.getPixel(12, 12))
        assertEquals(Color.Blue.toArgb(), pixels.getPixel(36, 12))
        assertEquals(Color.Green.toArgb(), pixels.getPixel(60, 12))
    }

    @Test
    fun spacersDividersAndProgressIndicatorsTakeTheirSizeAndKind() {
        val screen = RemoteScreen(
            ColumnNode(
                listOf(
                    TextNode("above"),
                    SpacerNode(NodeModifier(height = 30.dp)),
                    DividerNode(thickness = 7.dp),
                    TextNode("below"),
                    ProgressIndicatorNode(ProgressIndicatorStyle.Linear, 0.3f),
                    ProgressIndicatorNode(ProgressIndicatorStyle.Circular, null),
                    RowNode(
                        listOf(
                            TextNode("left"),
                            DividerNode(DividerStyle.Vertical, 5.dp),
                            TextNode("right"),
                        ),
                    ),
                ),
            ),
        )
        // Between above and below lie the 30 spacer and the 7 thick divider, 37 in all.
        assertEquals(37f, screen.bounds("below").top - screen.bounds("above").bottom)
        // The vertical divider, 5 thick, is the only thing between left and right.
        assertEquals(5f, screen.bounds("right").left - screen.bounds("left").right)
        // In tree order, the linear indicator comes before the circular one.
        val (linear, circular) = screen.nodes().filter { it.config.contains(SemanticsProperties.ProgressBarRangeInfo) }
        // A fixed value of 0.3 is reported as the current progress.
        assertEquals(0.3f, linear.config[SemanticsProperties.ProgressBarRangeInfo].current)
        // The linear bar is more than four times as wide as it is tall.
        assertEquals(true, linear.size.width > 4 * linear.size.height)
        // A null progress is reported as the indeterminate range info.
        assertEquals(ProgressBarRangeInfo.Indeterminate, circular.config[SemanticsProperties.ProgressBarRangeInfo])
        // The circular indicator is square.
        assertEquals(circular.size.width, circular.size.height)
    }

    /**
     * An 8 by 8 bitmap of plain green, compressed to PNG bytes, the form in which ImageNode takes
     * its data.
     */
    private fun greenPng(): ByteArray {
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.GREEN) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}
