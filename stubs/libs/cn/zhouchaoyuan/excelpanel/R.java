// Stand-in for cn.zhouchaoyuan:excelpanel's resource class R (styleable ExcelPanel), which the
// library's build would generate. The attributes (left_cell_width and normal_cell_width, dimensions,
// in a declare-styleable ExcelPanel) belong in the app's res; their ids are read from the app's R when
// the class is first used, so this compiles before the app's res declares them. Until then the array
// holds no attribute ids and every width falls back to its default.
package cn.zhouchaoyuan.excelpanel;

public final class R {

    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        private static final String APP_STYLEABLE = "ru.talrilix.school.R$styleable";

        public static final int[] ExcelPanel = appArray("ExcelPanel", 2);
        public static final int ExcelPanel_left_cell_width = appIndex("ExcelPanel_left_cell_width", 0);
        public static final int ExcelPanel_normal_cell_width = appIndex("ExcelPanel_normal_cell_width", 1);

        private static Object appField(String name) {
            try {
                return Class.forName(APP_STYLEABLE).getField(name).get(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }

        private static int[] appArray(String name, int size) {
            Object value = appField(name);
            return value instanceof int[] ? (int[]) value : new int[size];
        }

        private static int appIndex(String name, int fallback) {
            Object value = appField(name);
            return value instanceof Integer ? (Integer) value : fallback;
        }
    }
}
