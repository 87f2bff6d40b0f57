/*
 * Describes the remote's layout vocabulary as plain data and translates it into Compose layout
 * primitives. A container reads a child's NodeModifier and calls the toComposeUi overload that
 * fits its own scope, so the weight takes effect only inside a Row or Column. The alignment and
 * arrangement types map one-to-one onto Compose's. ColumnNode and RowNode are the two generic
 * containers of the tree.
 */
package com.valtatia.ui.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A node of the remote UI tree. */
interface LayoutNode {
    /** How the node is sized and placed in its parent. */
    val modifier: NodeModifier

    /** The key the node is composed under, so its state follows it when its siblings change. */
    val compositeKeyHash: Int
}

/**
 * The remote's modifier: a size, fills and padding, and a [weight] that applies only where a Row
 * or Column scope is passed. A null width or height leaves that side to the content.
 */
data class NodeModifier(
    val width: Dp? = null,
    val height: Dp? = null,
    val fillMaxWidth: Boolean = false,
    val fillMaxHeight: Boolean = false,
    val padding: Dp = 0.dp,
    val weight: Float? = null,
) {
    /** Appends this modifier's elements to [modifier]; the weight is left out. */
    fun toComposeUi(modifier: Modifier): Modifier = appendTo(modifier)

    /** As [toComposeUi], with the weight applied in [columnScope]. */
    fun toComposeUi(columnScope: ColumnScope, modifier: Modifier): Modifier =
        appendTo(weight?.let { with(columnScope) { modifier.weight(it) } } ?: modifier)

    /**
     * As [toComposeUi], with the weight applied in [rowScope]. Where a Row scope is in context,
     * as in `with(child.modifier) { toComposeUi(Modifier) }` inside a Row, this form is chosen.
     */
    context(rowScope: RowScope)
    /**
     * The RowScope comes in as a context parameter, so inside a Row's content this overload is
     * chosen over the one-argument form without the scope being named. For example, a child with
     * weight 2f next to a sibling with weight 1f takes two thirds of the Row's remaining width.
     */
    fun toComposeUi(modifier: Modifier): Modifier =
        appendTo(weight?.let { with(rowScope) { modifier.weight(it) } } ?: modifier)

    /**
     * The fills and fixed sizes come before the padding, so the padding eats into the given size
     * rather than adding to it. For example, width 100 dp with padding 8 dp leaves 84 dp for
     * content, while the node still occupies 100 dp.
     */
    private fun appendTo(modifier: Modifier): Modifier {
        var result = modifier
        if (fillMaxWidth) result = result.fillMaxWidth()
        if (fillMaxHeight) result = result.fillMaxHeight()
        // Applied after a fill, a fixed width is clamped to the already fixed full width. So when
        // both are set, the fill wins.
        width?.let { result = result.width(it) }
        height?.let { result = result.height(it) }
        return result.padding(padding)
    }
}

/** Horizontal and vertical alignments are separate types, so a `when` over either is exhaustive. */
sealed interface Alignment {
    /**
     * The two marker subtypes let a column's field accept only horizontal values and a row's field
     * only vertical ones.
     */
    sealed interface Horizontal : Alignment
    sealed interface Vertical : Alignment

    data object Start : Horizontal
    data object CenterHorizontally : Horizontal
    data object End : Horizontal
    data object Top : Vertical
    data object CenterVertically : Vertical
    data object Bottom : Vertical
}

/** How a row spreads its children along its width. */
enum class HorizontalArrangement { Start, Center, End, SpaceBetween, SpaceAround, SpaceEvenly }

/** How a column spreads its children along its height. */
enum class VerticalArrangement { Top, Center, Bottom, SpaceBetween, SpaceAround, SpaceEvenly }

/**
 * Each entry maps to the Compose arrangement of the same name, so the when needs no else.
 */
fun HorizontalArrangement.toComposeUi(): Arrangement.Horizontal =
    when (this) {
        HorizontalArrangement.Start -> Arrangement.Start
        HorizontalArrangement.Center -> Arrangement.Center
        HorizontalArrangement.End -> Arrangement.End
        // SpaceBetween sets no gap at the ends, SpaceAround sets half-gaps at the ends and
        // SpaceEvenly sets equal gaps. Take three children with 60 dp to spare: SpaceBetween gives
        // 0, 30, 30, 0. SpaceEvenly gives 15 at each of the four gaps. SpaceAround gives 10, 20,
        // 20, 10.
        HorizontalArrangement.SpaceBetween -> Arrangement.SpaceBetween
        HorizontalArrangement.SpaceAround -> Arrangement.SpaceAround
        HorizontalArrangement.SpaceEvenly -> Arrangement.SpaceEvenly
    }

/**
 * This is the same mapping on the vertical axis. Arrangement.Center serves both axes, so Center
 * maps to it here as well.
 */
fun VerticalArrangement.toComposeUi(): Arrangement.Vertical =
    when (this) {
        VerticalArrangement.Top -> Arrangement.Top
        VerticalArrangement.Center -> Arrangement.Center
        VerticalArrangement.Bottom -> Arrangement.Bottom
        VerticalArrangement.SpaceBetween -> Arrangement.SpaceBetween
        VerticalArrangement.SpaceAround -> Arrangement.SpaceAround
        VerticalArrangement.SpaceEvenly -> Arrangement.SpaceEvenly
    }

/** Lays its children out top to bottom. */
data class ColumnNode(
    val children: List<LayoutNode>,
    val verticalArrangement: VerticalArrangement = VerticalArrangement.Top,
    val horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** Lays its children out start to end. */
data class RowNode(
    val children: List<LayoutNode>,
    val horizontalArrangement: HorizontalArrangement = HorizontalArrangement.Start,
    val verticalAlignment: Alignment.Vertical = Alignment.Top,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode
