// Stand-in for cn.zhouchaoyuan:excelpanel's resource class R (styleable ExcelPanel), which the
// library's build would generate. It points at the app's own declare-styleable ExcelPanel (attrs
// left_cell_width and normal_cell_width, dimensions), which the app's res must declare.
package cn.zhouchaoyuan.excelpanel;

public final class R {

    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ExcelPanel = ru.talrilix.school.R.styleable.ExcelPanel;
        public static final int ExcelPanel_left_cell_width = ru.talrilix.school.R.styleable.ExcelPanel_left_cell_width;
        public static final int ExcelPanel_normal_cell_width = ru.talrilix.school.R.styleable.ExcelPanel_normal_cell_width;
    }
}
