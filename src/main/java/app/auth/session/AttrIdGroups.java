/*
 * Groups of Android attribute ids kept as int arrays. Some are written as literal ids and others
 * alias styleable arrays from the generated R class, so those fields share the R class's array
 * instances.
 */
package app.auth.session;

import ru.talrilix.school.R;

public final class AttrIdGroups {

    public static final int[] layoutAttrs = {2130969046, 2130969047, 2130969058, 2130969075, 2130969076, 2130969374, 2130969375, 2130969376, 2130969609};
    public static final int[] dividerAttrs = {2130968729};
    public static final int[] menuAttrs = R.styleable.JournalStepView;
    public static final int[] paddingAttrs = R.styleable.LibraryCover;
    public static final int[] colorAttrs = R.styleable.MaterialInfoContainerView;
    public static final int[] textAttrs = {2130968870, 2130969241};
    public static final int[] iconAttrs = {2130968923, 2130969427};
    public static final int[] shapeAttrs = {2130969377};
}
