/*
 * Loads an animation resource, sets the delay as its start offset and starts it on the view at
 * once, so no handler or timer is needed for the wait.
 */
package com.taltatra.stock.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public class AnimationUtils {

    /**
     * 延迟 delay 毫秒后在 view 上播放动画资源 animId
     */
    public static void showAnimation(Context context, View view, int animId, long delay) {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, animId);
        animation.setStartOffset(delay);
        view.startAnimation(animation);
    }
}
