/*
 * Hosts a Compose screen in a Robolectric ComponentActivity and drives it by hand for tests. The
 * constructor clears two flags on Compose's shared main dispatcher, registers a callback that
 * collects every compose root, sets content whose dispatcher appends each Action to the actions
 * list, and idles once. Every later query or gesture reads through those collected roots. Each
 * call that changes the screen (update, click, setText, drag) ends with idle(), so recomposition
 * and layout are finished before the caller reads semantics or pixels. The root callback is one
 * global slot, so the newest RemoteScreen replaces the previous one's collector.
 */
package com.valtatia.host.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.valtatia.ui.actions.Action
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.actions.ValtatiaActionDispatcher
import com.valtatia.ui.layout.LayoutNode
import com.valtatia.ui.widget.SpacerNode
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.ContinuationInterceptor

/**
 * Drives Compose under Robolectric without compose ui-test (not served here): a ComponentActivity
 * whose content provides a recording dispatcher and renders [root] through LayoutNodeContent, or
 * shows [content].
 * Setting [root] sends the screen a new node tree, as the remote does.
 */
class RemoteScreen(
    root: LayoutNode = SpacerNode(),
    content: @Composable (LayoutNode) -> Unit = { LayoutNodeContent(it, it.modifier.toComposeUi(Modifier)) },
) {
    // Every action the composed tree dispatches, in dispatch order; tests compare this list
    // directly.
    val actions = mutableListOf<Action>()
    // Delegated to Compose state, so assigning it recomposes whatever read it during composition.
    var root by mutableStateOf(root)
    // setup() takes the activity through create and resume, so its window exists before content is
    // set.
    val activity: ComponentActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    // Filled by the view-created callback and never pruned; detached roots stay here, which is why
    // every reader filters on isAttachedToWindow.
    private val roots = mutableListOf<ViewRootForTest>()

    init {
        // Compose's main dispatcher is made once per JVM; Robolectric empties the main looper after
        // each test, so a dispatch it still believed scheduled would never run again.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        // The fields are private and set by reflection; if either name ever changes,
        // getDeclaredField throws NoSuchFieldException and no RemoteScreen can be built.
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            AndroidUiDispatcher::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(dispatcher, false)
        }
        // Every compose root, popups such as DropdownMenu included, is collected here.
        ViewRootForTest.onViewCreatedCallback = { roots.add(it) }
        // Under the default MaterialTheme, the tab test expects the indicator in
        // lightColorScheme().primary.
        activity.setContent {
            MaterialTheme {
                // This dispatcher only records, so tests can assert on actions alone.
                CompositionLocalProvider(LocalValtatiaActionDispatcher provides ValtatiaActionDispatcher { actions += it }) {
                    // this.root is the state property, not the constructor argument, so the
                    // composition subscribes to it and follows update().
                    content(this.root)
                }
            }
        }
        // Runs the first composition and layout, so callers can query nodes as soon as the
        // constructor returns.
        idle()
    }

    /**
     * Lets [ms] of fake time pass on the main looper. Not ShadowLooper.idle(): once a popup window
     * exists it spins forever; runOneTask() does not.
     */
    fun idle(ms: Long = 100) {
        val looper = shadowOf(Looper.getMainLooper())
        // The window is measured from the current fake time, so a task due later than ms from now
        // stays queued for a later call.
        val end = SystemClock.uptimeMillis() + ms
        var n = 0
        while (true) {
            // A next time of 0 means the queue is empty; the loop also stops once the next task is
            // due after end.
            val next = looper.nextScheduledTaskTime.toMillis()
            if (next == 0L || next > end) break
            looper.runOneTask()
            // 5000 tasks in one call is taken as work that keeps reposting itself, such as an
            // endless animation, and fails the test instead of hanging it.
            check(++n < 5000) { "main looper never idles" }
        }
    }

    /** Lets real time pass too: delay() and coil's decoding run on clocks of their own. */
    fun settle() = repeat(5) {
        Thread.sleep(60)
        idle(1000)
    }

    // Swaps the whole tree, then idles so the recomposition is complete before the test reads
    // anything.
    fun update(node: LayoutNode) {
        root = node
        idle()
    }

    // Roots are added in creation order and the activity's own content is created in init, so the
    // first attached root is that content and any popup comes later.
    val rootView: ViewRootForTest get() = roots.first { it.view.isAttachedToWindow }

    /** The window of the newest popup, such as an open DropdownMenu. */
    val popupView: View get() = roots.last { it.view.isAttachedToWindow }.view.rootView

    // The merged tree folds children's semantics into merging parents such as buttons; the
    // unmerged tree keeps each text node separate.
    fun nodes(merged: Boolean = false): List<SemanticsNode> = roots.filter { it.view.isAttachedToWindow }.flatMap {
        (if (merged) it.semanticsOwner.rootSemanticsNode else it.semanticsOwner.unmergedRootSemanticsNode).flatten()
    }

    // Pre-order: a parent before its children. Filtered results therefore keep the tree order that
    // tests destructure by.
    private fun SemanticsNode.flatten(): List<SemanticsNode> = listOf(this) + children.flatMap { it.flatten() }

    // Reads the unmerged tree, so each text appears once, on its own node; error messages use this
    // list too.
    fun texts(): List<String> = nodes().flatMap { it.texts() }

    // Takes the first node in pre-order whose texts contain text exactly. In the merged default
    // that is often the clickable parent rather than the text, which is what click() needs. If
    // nothing matches, it fails and lists every text.
    fun node(text: String, merged: Boolean = true): SemanticsNode =
        nodes(merged).firstOrNull { text in it.texts() } ?: error("no node with text '$text'; texts: ${texts()}")

    fun click(node: SemanticsNode) {
        // Calls the semantics OnClick directly rather than sending touches; the action's return
        // value is ignored, and only a missing action fails.
        node.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: error("not clickable: ${node.texts()}")
        idle()
    }

    fun click(text: String) = click(node(text))

    /** A real tap in the middle of [node], which a disabled control ignores. */
    fun tap(node: SemanticsNode) = drag(node.boundsInRoot.center, 0f, 0f, steps = 1)

    // Unmerged, so the bounds are those of the text node itself, not of a parent that merges it.
    fun bounds(text: String) = node(text, merged = false).boundsInRoot

    /** What the compose root draws; [GraphicsMode.Mode.NATIVE] is needed for real pixels. */
    fun bitmap(): Bitmap = draw(rootView.view)

    // Draws at the view's current size; a view not yet laid out has width 0, and createBitmap then
    // throws.
    private fun draw(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    // Goes through the semantics SetText action, so the field handles the text as its own input.
    fun setText(node: SemanticsNode, text: String) {
        node.config.getOrNull(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(text)) ?: error("no SetText")
        idle()
    }

    /** A drag as real MotionEvents through the view, from [start] in the root's pixels. */
    fun drag(start: Offset, dx: Float, dy: Float, steps: Int = 10) {
        // down serves as the down time of every event and as the time base; later events are
        // stamped 16 ms apart without advancing the fake clock.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, t: Long, x: Float, y: Float) {
            // Coordinates are start plus the offset so far, in root pixels.
            val ev = MotionEvent.obtain(down, t, action, start.x + x, start.y + y, 0)
            rootView.view.dispatchTouchEvent(ev)
            ev.recycle()
        }
        send(MotionEvent.ACTION_DOWN, down, 0f, 0f)
        // Moves split the delta evenly: with dx 30 and 10 steps, the first move is at +3 and the
        // tenth at +30.
        for (i in 1..steps) send(MotionEvent.ACTION_MOVE, down + i * 16L, dx * i / steps, dy * i / steps)
        // UP lands at the full delta, 16 ms after the last move. With steps 1, tap() sends DOWN,
        // one MOVE to the same spot, and UP.
        send(MotionEvent.ACTION_UP, down + (steps + 1) * 16L, dx, dy)
        idle()
    }

    /** Saves the whole window as a PNG. */
    fun savePng(file: File) {
        // The result of mkdirs is ignored; if the folder can't be made, the stream's
        // FileNotFoundException reports it.
        file.parentFile?.mkdirs()
        // Draws the decor view, so the image is the whole activity window rather than only the
        // compose root; use closes the stream even if compress throws.
        FileOutputStream(file).use { draw(activity.window.decorView).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * Plain Text entries first, then a field's EditableText; a node with neither gives an empty list.
 */
fun SemanticsNode.texts(): List<String> =
    (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)
