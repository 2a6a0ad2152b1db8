// Stand-in for cn.zhouchaoyuan:excelpanel (its dp-to-pixel helper), not served by any registry.
// Written for this project from its callers.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;

public final class Utils {

    private Utils() {
    }

    public static int dp2px(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
