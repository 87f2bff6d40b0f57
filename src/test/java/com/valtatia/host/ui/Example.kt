/*
 * Builds a small form as a node tree and renders it in RemoteScreen through a caller-style content
 * lambda that installs its own printing dispatcher. It clicks Send through semantics and writes a
 * PNG of the whole window. It asserts nothing; its output is the printed lines and the image file.
 */
package com.valtatia.host.ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valtatia.ui.actions.CheckedChangeAction
import com.valtatia.ui.actions.EventAction
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.actions.TextValueChangeAction
import com.valtatia.ui.actions.ValtatiaActionDispatcher
import com.valtatia.ui.actions.VisibleRangeChangeAction
import com.valtatia.ui.layout.Alignment
import com.valtatia.ui.layout.ColumnNode
import com.valtatia.ui.layout.NodeModifier
import com.valtatia.ui.layout.RowNode
import com.valtatia.ui.widget.ButtonNode
import com.valtatia.ui.widget.CheckboxNode
import com.valtatia.ui.widget.LazyColumnItemNode
import com.valtatia.ui.widget.LazyColumnNode
import com.valtatia.ui.widget.TextFieldNode
import com.valtatia.ui.widget.TextNode
import com.valtatia.ui.widget.TypographyStyle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * README's example, run by `mvn -B test -Dtest=Example` (Surefire's default run leaves it out): a
 * small remote screen rendered as a caller renders it, one click, and a PNG of the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class Example {
    @Test
    fun showARemoteScreen() {
        // The column fills the width inside 16 dp of padding; the lazy list shows its four items
        // in a box 120 dp high.
        val screen = ColumnNode(
            listOf(
                TextNode("Sign up", style = TypographyStyle.HeadlineSmall),
                TextFieldNode("Ada", TextValueChangeAction("name"), label = "Name"),
                RowNode(
                    listOf(CheckboxNode(true, CheckedChangeAction("terms")), TextNode("I agree")),
                    verticalAlignment = Alignment.CenterVertically,
                ),
                ButtonNode(EventAction("send"), listOf(TextNode("Send"))),
                LazyColumnNode(
                    4, (0..3).map { LazyColumnItemNode(it, listOf(TextNode("Item $it"))) },
                    VisibleRangeChangeAction("items"), modifier = NodeModifier(height = 120.dp),
                ),
            ),
            modifier = NodeModifier(fillMaxWidth = true, padding = 16.dp),
        )
        // This provider sits inside RemoteScreen's own, so the nearer, printing dispatcher gets
        // every action and host.actions stays empty.
        val host = RemoteScreen(screen) { root ->
            // What a caller writes: its dispatcher, here one that prints each action, and the root.
            CompositionLocalProvider(LocalValtatiaActionDispatcher provides ValtatiaActionDispatcher { println("dispatched: $it") }) {
                LayoutNodeContent(root, root.modifier.toComposeUi(Modifier))
            }
        }
        println("clicking Send")
        // Matches on the merged tree, where the button carries the Send text, so the printing
        // dispatcher receives the send action.
        host.click("Send")
        // The path is relative to the working directory; savePng creates target/example first.
        host.savePng(File("target/example/screen.png"))
        println("saved target/example/screen.png")
    }
}
