/*
 * Holds one tree node: its content entry, its depth and a child list that starts empty. The
 * visible and expanded flags can change later, and TreeIndex reads them when listing rows.
 */
package app.book.tree.index;

import java.util.ArrayList;
import java.util.List;

import ru.talrilix.school.library.book_content.model.ContentEntry;

/**
 * Узел дерева для структурирования данных
 */
public class TreeNode {
    public final ContentEntry entry;
    public final List<TreeNode> children;
    public boolean visible;
    public boolean expanded;
    public final int depth;

    public TreeNode(boolean expanded, int depth, ContentEntry entry, boolean visible) {
        this.expanded = expanded;
        this.depth = depth;
        this.children = new ArrayList<>();
        this.entry = entry;
        this.visible = visible;
    }
}
