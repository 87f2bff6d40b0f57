package com.valtatia.host.ui

import com.valtatia.ui.actions.EventAction
import com.valtatia.ui.layout.ColumnNode
import com.valtatia.ui.widget.ButtonNode
import com.valtatia.ui.widget.TextNode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class LayoutNodeContentTest {
    @Test
    fun rendersTextAndDispatchesButtonClick() {
        val screen = RemoteScreen(
            ColumnNode(
                listOf(
                    TextNode("Hello remote"),
                    ButtonNode(EventAction("send"), listOf(TextNode("Send"))),
                ),
            ),
        )
        screen.node("Hello remote")
        screen.click("Send")
        assertEquals(listOf(EventAction("send")), screen.actions)
    }
}
