/*
 * Declares each widget the remote can place in the tree as an immutable class. Its fields are the
 * values its host composable reads and the actions it sends back when the user interacts.
 * Containers hold a children list of further LayoutNodes, so any node can root a tree. TabNode and
 * DropdownMenuItemNode only take effect as children of TabRowNode and DropdownMenuNode. All except
 * ImageNode are data classes and compare by their fields. ImageNode is a plain class, so two
 * images compare by reference.
 */
package com.valtatia.ui.widget

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valtatia.ui.actions.CheckedChangeAction
import com.valtatia.ui.actions.EventAction
import com.valtatia.ui.actions.FloatValueChangeAction
import com.valtatia.ui.actions.SizeChangeAction
import com.valtatia.ui.actions.TextValueChangeAction
import com.valtatia.ui.actions.VisibleRangeChangeAction
import com.valtatia.ui.graphics.VectorIcon
import com.valtatia.ui.layout.Alignment
import com.valtatia.ui.layout.HorizontalArrangement
import com.valtatia.ui.layout.LayoutNode
import com.valtatia.ui.layout.NodeModifier
import com.valtatia.ui.layout.VerticalArrangement

// Every node carries the modifier it is placed with and the key it is composed under; the other
// properties are what its content composable reads. An unspecified color, or a null one, takes
// the theme's.

data class TextNode(
    val text: String,
    val style: TypographyStyle = TypographyStyle.BodyMedium,
    /** A font weight from 1 to 1000, or null for the style's. */
    val fontWeight: Int? = null,
    val color: Color = Color.Unspecified,
    val maxLines: Int = Int.MAX_VALUE,
    val minLines: Int = 1,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** A glyph; with no [vector] it paints nothing. */
data class IconNode(
    val vector: VectorIcon?,
    val tint: Color = Color.Unspecified,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/**
 * Its only properties are the shared modifier and key, so any gap it makes must come from width,
 * height, the fills, padding or a weight. For example, width 16 dp inside a Row leaves a 16 dp
 * gap.
 */
data class SpacerNode(
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/**
 * The style enum has only Horizontal and Vertical, so a when over it needs no else. The thickness
 * is 1 dp unless set.
 */
data class DividerNode(
    val style: DividerStyle = DividerStyle.Horizontal,
    val thickness: Dp = 1.dp,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** An image; [imageData] holds the encoded bytes (PNG, JPEG, ...) that the image loader decodes. */
class ImageNode(
    val imageData: ByteArray,
    val contentDescription: String?,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** Determinate with a [progress] from 0 to 1; indeterminate when it is null. */
data class ProgressIndicatorNode(
    val style: ProgressIndicatorStyle = ProgressIndicatorStyle.Linear,
    val progress: Float? = null,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** A button whose content is its TextNode and IconNode children. */
data class ButtonNode(
    val action: EventAction,
    val children: List<LayoutNode>,
    val style: ButtonStyle = ButtonStyle.Filled,
    val size: ButtonSize = ButtonSize.Small,
    val shapes: NodeButtonShapes = NodeButtonShapes(),
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** An icon button; its first child must be an IconNode. */
data class IconButtonNode(
    val action: EventAction,
    val children: List<LayoutNode>,
    val style: IconButtonStyle = IconButtonStyle.Default,
    val size: ButtonSize = ButtonSize.Small,
    val shapes: NodeIconButtonShapes = NodeIconButtonShapes(),
    val enabled: Boolean = true,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/**
 * The label doubles as the text the tests look the chip up by. The leading icon is a bare
 * VectorIcon rather than an IconNode, so no tint travels with it. The flags elevated, selected and
 * enabled are independent of each other and of the style.
 */
data class ChipNode(
    val label: String,
    val action: EventAction,
    val style: ChipStyle = ChipStyle.Assist,
    val elevated: Boolean = false,
    /** Shown by the Filter and Input styles only. */
    val selected: Boolean = false,
    val enabled: Boolean = true,
    val leadingIcon: VectorIcon? = null,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/**
 * The node's checked and the checked inside onCheckedChange are separate values.
 * CheckboxNode(true, CheckedChangeAction("x")) holds checked true and an action whose checked is
 * still false.
 */
data class CheckboxNode(
    val checked: Boolean,
    val onCheckedChange: CheckedChangeAction,
    val enabled: Boolean = true,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/**
 * This class has the same fields as CheckboxNode, so only the type tells them apart, and the type
 * is what makes LayoutNodeContent pick SwitchNodeContent instead of CheckboxNodeContent.
 */
data class SwitchNode(
    val checked: Boolean,
    val onCheckedChange: CheckedChangeAction,
    val enabled: Boolean = true,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/**
 * Unlike the toggles, it holds an EventAction, so a click reports only its identifier and carries
 * no new selected value.
 */
data class RadioButtonNode(
    val selected: Boolean,
    val onClick: EventAction,
    val enabled: Boolean = true,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** A slider over [valueRangeStart]..[valueRangeEnd] with [steps] stops between the ends. */
data class SliderNode(
    val value: Float,
    val onValueChange: FloatValueChangeAction,
    val valueRangeStart: Float = 0f,
    val valueRangeEnd: Float = 1f,
    val steps: Int = 0,
    val enabled: Boolean = true,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** A Material text field; [initialValue] is read when the field is first composed. */
data class TextFieldNode(
    val initialValue: String,
    val onValueChange: TextValueChangeAction,
    val style: TextFieldStyle = TextFieldStyle.Filled,
    val label: String? = null,
    val placeholder: String? = null,
    val singleLine: Boolean = true,
    val maxLines: Int = Int.MAX_VALUE,
    val enabled: Boolean = true,
    val readOnly: Boolean = false,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** A text field without Material decoration; [initialValue] is read when it is first composed. */
data class BasicTextFieldNode(
    val initialValue: String,
    val onValueChange: TextValueChangeAction,
    val onSubmit: EventAction? = null,
    val onCancel: EventAction? = null,
    val placeholder: String? = null,
    val singleLine: Boolean = true,
    val minLines: Int = 1,
    val maxLines: Int = Int.MAX_VALUE,
    val textStyle: TypographyStyle = TypographyStyle.BodyMedium,
    val fontWeight: Int? = null,
    val textColor: Color = Color.Unspecified,
    val cursorColor: Color = Color.Unspecified,
    val enabled: Boolean = true,
    val readOnly: Boolean = false,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** A surface holding its children; clickable only with [onClick]. */
data class SurfaceNode(
    val children: List<LayoutNode>,
    val onClick: EventAction? = null,
    val shape: NodeShape = NodeShape.Rectangle,
    val color: Color? = null,
    val contentColor: Color? = null,
    val tonalElevation: Dp = 0.dp,
    val shadowElevation: Dp = 0.dp,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** A surface the user resizes along its [anchor]'s axis by dragging the handle on that edge. */
data class ResizableSurfaceNode(
    val children: List<LayoutNode>,
    val anchor: ResizeAnchor,
    val initialSize: Dp,
    val minSize: Dp = 0.dp,
    val maxSize: Dp = Dp.Infinity,
    val onSizeChange: SizeChangeAction? = null,
    val shape: NodeShape = NodeShape.Rectangle,
    val color: Color? = null,
    val contentColor: Color? = null,
    val tonalElevation: Dp = 0.dp,
    val shadowElevation: Dp = 0.dp,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/**
 * This shares ColumnNode's arrangement and alignment fields and adds scroll options that are off
 * by default. It is a separate class, not a subtype of ColumnNode, so the ColumnNode branch in
 * LayoutNodeContent never catches it.
 */
data class ScrollableColumnNode(
    val children: List<LayoutNode>,
    val verticalArrangement: VerticalArrangement = VerticalArrangement.Top,
    val horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    val reverseScrolling: Boolean = false,
    val showScrollbar: Boolean = false,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/**
 * This is the horizontal counterpart of ScrollableColumnNode. It is likewise a class of its own,
 * so the RowNode branch in LayoutNodeContent never matches it.
 */
data class ScrollableRowNode(
    val children: List<LayoutNode>,
    val horizontalArrangement: HorizontalArrangement = HorizontalArrangement.Start,
    val verticalAlignment: Alignment.Vertical = Alignment.Top,
    val reverseScrolling: Boolean = false,
    val showScrollbar: Boolean = false,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** A command to scroll a lazy column to the item at [index]. */
data class ScrollTo(val index: Int)

/**
 * A lazy column of [itemCount] items. The remote sends [LazyColumnItemNode]s only for the items it
 * has; the others take [estimatedItemHeight].
 */
data class LazyColumnNode(
    val itemCount: Int,
    val children: List<LayoutNode>,
    val onVisibleRangeChange: VisibleRangeChangeAction,
    val estimatedItemHeight: Dp = 48.dp,
    val scrollTo: ScrollTo? = null,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** The item at [index] of a lazy column; its children are laid out in a column. */
data class LazyColumnItemNode(
    val index: Int,
    val children: List<LayoutNode>,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** A menu shown while [expanded]; its DropdownMenuItemNode children are its items. */
data class DropdownMenuNode(
    val expanded: Boolean,
    val onDismissRequest: EventAction,
    val children: List<LayoutNode>,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** An item of a dropdown menu, drawn by its menu. */
data class DropdownMenuItemNode(
    val text: String,
    val onClick: EventAction,
    val leadingIcon: VectorIcon? = null,
    val trailingIcon: VectorIcon? = null,
    val enabled: Boolean = true,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** A row of tabs; its TabNode children are the tabs. */
data class TabRowNode(
    val children: List<LayoutNode>,
    val style: TabStyle = TabStyle.Primary,
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode

/** A tab, drawn by its tab row: an icon, a text and its children. */
data class TabNode(
    val selected: Boolean,
    val onClick: EventAction,
    val text: String? = null,
    val icon: VectorIcon? = null,
    val enabled: Boolean = true,
    val children: List<LayoutNode> = emptyList(),
    override val modifier: NodeModifier = NodeModifier(),
    override val compositeKeyHash: Int = 0,
) : LayoutNode
