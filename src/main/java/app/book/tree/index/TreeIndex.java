package app.book.tree.index;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.talrilix.school.library.book_content.model.ContentEntry;

/**
 * Индексирует узлы дерева по сущностям и преобразует дерево в плоский список для UI
 */
public class TreeIndex {
    /**
     * The top-level nodes that were passed in, kept by reference, not copied.
     */
    public final List<TreeNode> roots;
    /**
     * A later node with an equal entry replaces the earlier one, so duplicate entries map to the
     * last one indexed in depth-first order.
     */
    public final Map<ContentEntry, TreeNode> nodesByEntry = new HashMap<>();

    public TreeIndex(List<TreeNode> roots) {
        this.roots = roots;
        indexNodes(roots);
    }

    /**
     * Walks depth-first over the whole tree, taking no account of visible or expanded.
     */
    public final void indexNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            nodesByEntry.put(node.entry, node);
            indexNodes(node.children);
        }
    }

    // Собирает видимые узлы, заходя только в развёрнутые ветви
    public final void collectEntries(List<TreeNode> nodes, List<ContentEntry> result) {
        // A hidden node hides its whole subtree, even when it is expanded.
        for (TreeNode node : nodes) {
            if(!node.visible)
                continue;
            result.add(node.entry);
            if (node.expanded) {
                collectEntries(node.children, result);
            }
        }
    }

    // Преобразует древовидную структуру в плоский список со всеми узлами
    public final List<ContentEntry> flattenEntries(List<TreeNode> nodes) {
        // Pre-order: each parent comes before its children. Visibility and expansion are ignored.
        List<ContentEntry> result = new ArrayList<>();
        for (TreeNode node : nodes) {
            result.add(node.entry);
            result.addAll(flattenEntries(node.children));
        }
        return result;
    }

}
