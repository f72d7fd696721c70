/*
 * Keeps one cached animation object per target in two concurrent maps: animationAt hands out a
 * ViewAnimation and springAt a DynamicAnimationWrapper, each created on first request and reused
 * afterwards. The listener passed to each new instance evicts the target's entry when invoked, so
 * the next request builds a fresh instance. The clean methods stop and evict a single target, and
 * wholeClean stops and evicts every entry in both maps.
 */
package com.vivo.vanimation;

import android.view.View;

import com.vivo.vanimation.base.BaseAnimListener;
import com.vivo.vanimation.base.BaseVAnimation;
import com.vivo.vanimation.base.ViewAnimation;
import com.vivo.vanimation.google.DynamicAnimationListener;
import com.vivo.vanimation.google.DynamicAnimationWrapper;
import com.vivo.vanimation.utils.AnimatorUtils;
import com.vivo.vanimation.utils.LogKit;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VAnimation {
    private static final String TAG = "VAnimation";
    /**
     * Keyed by the target itself, so the target's equals and hashCode decide whether two calls
     * share one animation; ConcurrentHashMap rejects null keys, so a null target throws
     * NullPointerException.
     */
    private static final ConcurrentHashMap<Object, BaseVAnimation> sVAnimationMap = new ConcurrentHashMap();
    private static final ConcurrentHashMap<Object, DynamicAnimationWrapper> sDynamicAnimMap = new ConcurrentHashMap();
    private static BaseAnimListener sBaseAnimListener;
    private static DynamicAnimationListener sDynamicAnimationListener ;

    static {
        // Invoked with a target, it evicts that target's cached animation so the next animationAt
        // builds a new one.
        sBaseAnimListener = (target) -> {
            if (sVAnimationMap != null && sVAnimationMap.containsKey(target)) {
                sVAnimationMap.remove(target);
            }

        };
        sDynamicAnimationListener = (target, wrapper, running) -> {
            // ConcurrentHashMap.contains tests values, so the target's entry is removed only while
            // this wrapper is still among the cached wrappers.
            if (sDynamicAnimMap != null && sDynamicAnimMap.contains(wrapper)) {
                sDynamicAnimMap.remove(target);
            }

        };
    }

    public VAnimation() {
    }

    public static ViewAnimation animationAt(Object target) {
        ViewAnimation viewAnimation = (ViewAnimation)sVAnimationMap.get(target);
        if (viewAnimation == null) {
            viewAnimation = new ViewAnimation(target, sBaseAnimListener);
            sVAnimationMap.put(target, viewAnimation);
        }

        AnimatorUtils.getContext(target);
        return viewAnimation;
    }

    public static DynamicAnimationWrapper springAt(Object target) {
        DynamicAnimationWrapper wrapper = sDynamicAnimMap.get(target);
        if (wrapper == null) {
            wrapper = new DynamicAnimationWrapper(target, sDynamicAnimationListener);
            sDynamicAnimMap.put(target, wrapper);
        }

        AnimatorUtils.getContext(target);
        return wrapper;
    }

    /**
     * Stops the animation before evicting it, then does the same for the spring wrapper; a View
     * argument binds to this overload at compile time, though the body matches the Object version.
     */
    public static void clean(View target) {
        ViewAnimation viewAnimation = (ViewAnimation)sVAnimationMap.get(target);
        if (viewAnimation != null) {
            viewAnimation.stopForAfter();
            sVAnimationMap.remove(target);
        }

        DynamicAnimationWrapper wrapper = sDynamicAnimMap.get(target);
        if (wrapper != null) {
            wrapper.clean();
            sDynamicAnimMap.remove(target);
        }

    }

    public static void clean(Object target) {
        ViewAnimation viewAnimation = (ViewAnimation)sVAnimationMap.get(target);
        if (viewAnimation != null) {
            viewAnimation.stopForAfter();
            sVAnimationMap.remove(target);
        }

        DynamicAnimationWrapper wrapper = sDynamicAnimMap.get(target);
        if (wrapper != null) {
            wrapper.clean();
            sDynamicAnimMap.remove(target);
        }

    }

    public static void wholeClean() {
        // ConcurrentHashMap iterators tolerate removal during traversal, so entries are evicted
        // inside the loop without ConcurrentModificationException.
        Iterator iterator = sVAnimationMap.entrySet().iterator();

        Object target;
        while(iterator.hasNext()) {
            Map.Entry<Object, BaseVAnimation> entry = (Map.Entry)iterator.next();
            BaseVAnimation animation = entry.getValue();
            if (animation != null) {
                animation.stopForAfter();
            }

            target = entry.getKey();
            sVAnimationMap.remove(target);
        }

        iterator = sDynamicAnimMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<Object, DynamicAnimationWrapper> entry = (Map.Entry)iterator.next();
            DynamicAnimationWrapper wrapper = entry.getValue();
            if (wrapper != null) {
                wrapper.clean();
            }

            target = entry.getKey();
            sDynamicAnimMap.remove(target);
        }

        // Both sizes log as 0 unless another thread added entries during the sweep.
        LogKit.d("CLEAN", "sVAnimationMap:" + sVAnimationMap.size());
        LogKit.d("CLEAN", "sDynamicAnimMap:" + sDynamicAnimMap.size());
    }
}
