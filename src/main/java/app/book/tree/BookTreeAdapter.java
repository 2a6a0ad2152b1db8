/*
 * Shows a book's contents as an indented list. The constructor picks the first textbook list, or
 * the first dictionary list when there is no textbook. It moves the content engine up to that
 * list's root and has the content source fill a tree of TreeNodes, which it indexes in a
 * TreeIndex. The visible, expanded part of that tree is flattened into entries. getView maps each
 * row's entry back to its node through nodesByEntry, indents it by depth, and shows or hides the
 * author line.
 */
package app.book.tree;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.TocAdapter2;
import app.book.BookContentProvider;
import app.book.tree.index.TreeIndex;
import app.book.tree.index.TreeNode;

import java.util.ArrayList;
import java.util.List;

import ru.talrilix.school.R;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.ListVariantTypes;
import ru.talrilix.school.library.jni.WordListType;

/**
 * Адаптер для отображения дерева книги с отступами по уровням вложенности.
 */
public class BookTreeAdapter extends TocAdapter2 {

    /**
     * Holds the whole tree; the rows come from entries, which the constructor fills from it.
     */
    public final TreeIndex treeIndex;

    public BookTreeAdapter(Context context, BookContentProvider contentSource) {
        super(context, null, contentSource);
        List<TreeNode>nodes = new ArrayList<>();
        List<Integer> bookRootListIds = getRootListIds();
        if( bookRootListIds.size() > 0) {
            int listIndex = bookRootListIds.get(0);
            // goToLevelUp is called with the same listIndex each time, so the loop ends only once
            // the engine reports that list as a root.
            while(!this.contentSource.engine.isRoot(listIndex)) {
                this.contentSource.engine.goToLevelUp(listIndex);
            }
            this.contentSource.fillTree(listIndex, nodes, 0, null);
        }
        // When there are no root lists, nodes stays empty, the index has no roots and the adapter
        // has no rows.
        this.treeIndex = new TreeIndex(nodes);
        List<ContentEntry> treeEntries = new ArrayList<>();
        // Only visible nodes are listed, and children only under expanded nodes: root A, expanded,
        // with visible child B and hidden child C gives [A, B].
        treeIndex.collectEntries(treeIndex.roots, treeEntries);
        this.entries = treeEntries;
    }

    /**
     * Возвращает идентификаторы корневых списков учебника, а если их нет — словаря
     */
    public List<Integer> getRootListIds() {
        List<Integer> bookRootIds = contentSource.getListIndexes(WordListType.TextBook);
        if(bookRootIds.size() == 0) {
            bookRootIds = contentSource.getListIndexes(WordListType.Dictionary);
        }
        return bookRootIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView ivIndent = view.findViewById(R.id.tv_indent);
        if(ivIndent != null) {
            String indentStr;
            ContentEntry entry = entries.get(position);
            // The lookup depends on ContentEntry as a HashMap key; if several nodes hold equal
            // entries, the one indexed last is returned.
            TreeNode node = treeIndex.nodesByEntry.get(entry);
            if(node == null) {
                Log.d("DevTag", "Узел для сущности не найден");
                indentStr = "";
            } else {
                int depth = node.depth;
                StringBuilder indent = new StringBuilder();
                // Depth 2 gives eight spaces; depth 0 gives an empty string, the same as a missing
                // node.
                for(int i = 0; i < depth; i++)
                    indent.append("    "); // 4 пробела на уровень
                indentStr = indent.toString();
            }

            ivIndent.setVisibility(View.VISIBLE);
            ivIndent.setText(indentStr);
        }

        ContentEntry entry = entries.get(position);
        if(entry != null) {
            TextView tvAuthor = view.findViewById(R.id.tv_author);
            if (tvAuthor != null) {
                // The author view is shown when the entry has an author name and hidden otherwise,
                // so a recycled convertView does not keep the previous row's author.
                String authorName = contentSource.variantToString(ListVariantTypes.eVariantAuthorName, entry);
                if ((authorName != null) && !authorName.isEmpty()) {
                            tvAuthor.setVisibility(View.VISIBLE);
                            tvAuthor.setText(authorName);
                        } else {
                            tvAuthor.setText("");
                            tvAuthor.setVisibility(View.GONE);
                        }
                    }
            }
        return view;
    }


}
