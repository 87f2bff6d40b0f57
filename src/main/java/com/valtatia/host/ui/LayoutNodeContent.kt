/*
 * Maps each kind of remote tree node to the host composable that draws it, so a container renders
 * any child through this one entry point without knowing the child's type. The node alone picks
 * the branch; the modifier is passed through untouched, so the child's NodeModifier has to be
 * folded in before the call. Adding a node type takes a node class, a content composable under
 * nodes, and a branch here. Without the branch the new node shows nothing, and nothing fails,
 * because the when below has no else.
 */
package com.valtatia.host.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.nodes.BasicTextFieldNodeContent
import com.valtatia.host.ui.nodes.ButtonNodeContent
import com.valtatia.host.ui.nodes.CheckboxNodeContent
import com.valtatia.host.ui.nodes.ChipNodeContent
import com.valtatia.host.ui.nodes.ColumnNodeContent
import com.valtatia.host.ui.nodes.DividerNodeContent
import com.valtatia.host.ui.nodes.DropdownMenuNodeContent
import com.valtatia.host.ui.nodes.IconButtonNodeContent
import com.valtatia.host.ui.nodes.IconNodeContent
import com.valtatia.host.ui.nodes.ImageNodeContent
import com.valtatia.host.ui.nodes.LazyColumnItemNodeContent
import com.valtatia.host.ui.nodes.LazyColumnNodeContent
import com.valtatia.host.ui.nodes.ProgressIndicatorNodeContent
import com.valtatia.host.ui.nodes.RadioButtonNodeContent
import com.valtatia.host.ui.nodes.ResizableSurfaceNodeContent
import com.valtatia.host.ui.nodes.RowNodeContent
import com.valtatia.host.ui.nodes.ScrollableColumnNodeContent
import com.valtatia.host.ui.nodes.ScrollableRowNodeContent
import com.valtatia.host.ui.nodes.SliderNodeContent
import com.valtatia.host.ui.nodes.SpacerNodeContent
import com.valtatia.host.ui.nodes.SurfaceNodeContent
import com.valtatia.host.ui.nodes.SwitchNodeContent
import com.valtatia.host.ui.nodes.TabRowNodeContent
import com.valtatia.host.ui.nodes.TextFieldNodeContent
import com.valtatia.host.ui.nodes.TextNodeContent
import com.valtatia.ui.layout.ColumnNode
import com.valtatia.ui.layout.LayoutNode
import com.valtatia.ui.layout.RowNode
import com.valtatia.ui.widget.BasicTextFieldNode
import com.valtatia.ui.widget.ButtonNode
import com.valtatia.ui.widget.CheckboxNode
import com.valtatia.ui.widget.ChipNode
import com.valtatia.ui.widget.DividerNode
import com.valtatia.ui.widget.DropdownMenuNode
import com.valtatia.ui.widget.IconButtonNode
import com.valtatia.ui.widget.IconNode
import com.valtatia.ui.widget.ImageNode
import com.valtatia.ui.widget.LazyColumnItemNode
import com.valtatia.ui.widget.LazyColumnNode
import com.valtatia.ui.widget.ProgressIndicatorNode
import com.valtatia.ui.widget.RadioButtonNode
import com.valtatia.ui.widget.ResizableSurfaceNode
import com.valtatia.ui.widget.ScrollableColumnNode
import com.valtatia.ui.widget.ScrollableRowNode
import com.valtatia.ui.widget.SliderNode
import com.valtatia.ui.widget.SpacerNode
import com.valtatia.ui.widget.SurfaceNode
import com.valtatia.ui.widget.SwitchNode
import com.valtatia.ui.widget.TabRowNode
import com.valtatia.ui.widget.TextFieldNode
import com.valtatia.ui.widget.TextNode

/**
 * Renders any node through its content composable. Containers call it for each child with the
 * child's modifier already resolved into [modifier]. TabNode and DropdownMenuItemNode are drawn by
 * their parents, so they, like any node without a content composable, render nothing here.
 */
@Composable
fun LayoutNodeContent(
    node: LayoutNode,
    modifier: Modifier = Modifier,
) {
    // This when is a statement over LayoutNode, an interface that is not sealed, so the compiler
    // does not require every type to be covered and an unmatched node just falls through. Every
    // node class listed is final, since Kotlin classes are final unless open and data classes
    // cannot be open. So no node can match two branches, and reordering the is-checks never
    // changes which composable runs. The smart cast in each branch hands the content composable
    // its concrete node type.
    when (node) {
        is ColumnNode -> ColumnNodeContent(node, modifier)
        is RowNode -> RowNodeContent(node, modifier)
        is TextNode -> TextNodeContent(node, modifier)
        is IconNode -> IconNodeContent(node, modifier)
        is SpacerNode -> SpacerNodeContent(node, modifier)
        is DividerNode -> DividerNodeContent(node, modifier)
        is ImageNode -> ImageNodeContent(node, modifier)
        is ProgressIndicatorNode -> ProgressIndicatorNodeContent(node, modifier)
        is ButtonNode -> ButtonNodeContent(node, modifier)
        is IconButtonNode -> IconButtonNodeContent(node, modifier)
        is ChipNode -> ChipNodeContent(node, modifier)
        is CheckboxNode -> CheckboxNodeContent(node, modifier)
        is SwitchNode -> SwitchNodeContent(node, modifier)
        is RadioButtonNode -> RadioButtonNodeContent(node, modifier)
        is SliderNode -> SliderNodeContent(node, modifier)
        is TextFieldNode -> TextFieldNodeContent(node, modifier)
        is BasicTextFieldNode -> BasicTextFieldNodeContent(node, modifier)
        is SurfaceNode -> SurfaceNodeContent(node, modifier)
        is ResizableSurfaceNode -> ResizableSurfaceNodeContent(node, modifier)
        is ScrollableColumnNode -> ScrollableColumnNodeContent(node, modifier)
        is ScrollableRowNode -> ScrollableRowNodeContent(node, modifier)
        is LazyColumnNode -> LazyColumnNodeContent(node, modifier)
        is LazyColumnItemNode -> LazyColumnItemNodeContent(node, modifier)
        is DropdownMenuNode -> DropdownMenuNodeContent(node, modifier)
        is TabRowNode -> TabRowNodeContent(node, modifier)
    }
}
