/*
 * Supplies ready-made Property constants for animating view attributes and free-standing values,
 * each reading and writing through the platform View API. Most are FloatProperty instances, so an
 * animation passes floats, and integer attributes such as margins, padding, scroll, size and
 * colors truncate them with intValue. Two constants keep per-target numbers in weak maps instead
 * of on a view. The margin and size setters edit layout params in place and then request layout.
 */
package com.vivo.vanimation.property;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.vivo.vanimation.utils.LogKit;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 常用View属性集合
 * Define the common attributes of View
 */
public class ViewProperties {

    private static final String TAG = "ViewProperties";

    /**
     * if your animation needs some float value which isn't linked to a view, you can use this
     */
    public static Property<Object, Float> VALUE = new FloatProperty<Object>("VALUE") {

        /**
         * these values are not attributes of a View, they are temp values, one for each target,
         * which can be used for other calculations
         */
        private final Map<Object, Float> tempValues = new WeakHashMap<>();

        @Override
        public void set(Object object, Float value) {
            // Logs the value being replaced, which is 0 for a target not seen before, and then
            // stores the new one.
            LogKit.d("tester", "set=" + tempValues.getOrDefault(object, 0f));
            tempValues.put(object, value);
        }

        @Override
        public Float get(Object object) {
            // A target that was never set reads as 0, so an animation starting from get begins at
            // 0. Because keys are held weakly, an entry disappears once its target is otherwise
            // unreachable.
            Float tempValue = tempValues.getOrDefault(object, 0f);
            LogKit.d("tester", "get=" + tempValue);
            return tempValue;
        }
    };

    /**
     * Same as {@link #VALUE}, with int values
     */
    public static Property<Object, Integer> VALUE_INT = new IntegerProperty<Object>("VALUE_INT") {

        // Keyed weakly like VALUE's map, with one int per target that reads as 0 until it is first
        // set.
        private final Map<Object, Integer> tempValues = new WeakHashMap<>();

        @Override
        public void set(Object object, Integer value) {
            tempValues.put(object, value);
        }

        @Override
        public Integer get(Object object) {
            return tempValues.getOrDefault(object, 0);
        }
    };


    /**
     * Drives both axes together, but get reports only scaleX, so a view whose scaleY differs reads
     * back its x scale.
     */
    public static Property<View, Float> SCALE = new FloatProperty<View>("SCALE") {
        @Override
        public void set(View object, Float value) {
            object.setScaleX(value);
            object.setScaleY(value);
        }
        @Override
        public Float get(View object) {
            return object.getScaleX();
        }
    };

    public static Property<View, Float> BACKGROUND_COLOR = new FloatProperty<View>("BACKGROUND_COLOR") {
        @Override
        public void set(View object, Float value) {
            // The float is truncated to an int ARGB color and applied as a solid color background.
            object.setBackgroundColor(value.intValue());
        }

        /**
         * @return 返回View的背景色, null代表错误值
         */
        @Override
        public Float get(View object) {
            // Only a ColorDrawable has a single color to read. Any other drawable raises
            // ClassCastException, and a missing background raises NullPointerException on
            // getColor; both cases are logged and return null.
            try {
                ColorDrawable colorDrawable = (ColorDrawable) object.getBackground();
                return (float)colorDrawable.getColor();

            } catch (ClassCastException e) {
                // Appending an empty string turns a null message into the text "null" for Log.e.
                Log.e(TAG, e.getMessage()+"");

            } catch (NullPointerException e) {
                Log.e(TAG, e.getMessage()+"");

            }

            return null;
        }
    };

    /**
     * Works only on a CardView, because both set and get cast the target and throw
     * ClassCastException for any other view.
     */
    public final static Property<View, Float> CARD_BACKGROUND_COLOR = new FloatProperty<View>("CARD_BACKGROUND_COLOR") {
        @Override
        public void set(View object, Float value) {
            ((CardView) object).setCardBackgroundColor(value.intValue());
        }

        @Override
        public Float get(View object) {
            // The card color arrives as a ColorStateList, so one int has to be picked from it. The
            // opaque black fallback is 0xFF000000, which reads back as -16777216f.
            ColorStateList colorList=((CardView)object).getCardBackgroundColor();
            int[] colorState = {};
            //使用空状态取色, 取不到时为黑色
            return (float)colorList.getColorForState(colorState,
                    Color.parseColor("#ff000000"));
        }
    };

    public static Property<View, Float> ELEVATION = new FloatProperty<View>("ELEVATION") {
        @Override
        public void set(View object, Float value) {
            // Elevation is already a float, so it passes through without truncation.
            object.setElevation(value);
        }

        @Override
        public Float get(View object) {
            return object.getElevation();
        }
    };

    /**
     * Needs MarginLayoutParams, otherwise a ClassCastException is thrown. The margin field is
     * written in place and truncated toward zero (3.9 becomes 3), and a layout pass is requested.
     */
    public static Property<View, Float> MARGIN_LEFT = new FloatProperty<View>("MARGIN_LEFT") {

        @Override
        public void set(View object, Float value) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) object.getLayoutParams();
            lp.leftMargin = value.intValue();
            // Changing the params object does not move the view by itself; requestLayout makes the
            // parent lay the view out again with the new margin.
            object.requestLayout();
        }

        @Override
        public Float get(View object) {

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) object.getLayoutParams();
            return (float)lp.leftMargin;
        }
    };

    /**
     * Same scheme as MARGIN_LEFT for rightMargin: MarginLayoutParams is required, the value is
     * truncated, and layout is requested.
     */
    public static Property<View, Float> MARGIN_RIGHT = new FloatProperty<View>("MARGIN_RIGHT") {

        @Override
        public void set(View object, Float value) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) object.getLayoutParams();
            lp.rightMargin = value.intValue();
            object.requestLayout();
        }

        @Override
        public Float get(View object) {

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) object.getLayoutParams();
            return (float)lp.rightMargin;
        }
    };

    /**
     * Same scheme as MARGIN_LEFT, applied to topMargin.
     */
    public static Property<View, Float> MARGIN_TOP = new FloatProperty<View>("MARGIN_TOP") {

        @Override
        public void set(View object, Float value) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) object.getLayoutParams();
            lp.topMargin = value.intValue();
            object.requestLayout();
        }

        @Override
        public Float get(View object) {

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) object.getLayoutParams();
            return (float)lp.topMargin;
        }
    };

    /**
     * Same scheme as MARGIN_LEFT, applied to bottomMargin.
     */
    public static Property<View, Float> MARGIN_BOTTOM = new FloatProperty<View>("MARGIN_BOTTOM") {

        @Override
        public void set(View object, Float value) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) object.getLayoutParams();
            lp.bottomMargin = value.intValue();
            object.requestLayout();
        }

        @Override
        public Float get(View object) {

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) object.getLayoutParams();
            return (float)lp.bottomMargin;
        }
    };

    public static Property<View, Float> PADDING_LEFT = new FloatProperty<View>("PADDING_LEFT") {

        @Override
        public void set(View object, Float value) {
            // setPadding replaces all four sides, so the other three are read back and passed
            // unchanged. Only the left side takes the truncated value, so 7.8 becomes 7.
            object.setPadding(value.intValue(), object.getPaddingTop(),
                    object.getPaddingRight(), object.getPaddingBottom());
        }

        @Override
        public Float get(View object) {
            return (float)object.getPaddingLeft();
        }
    };

    public static Property<View, Float> PADDING_RIGHT = new FloatProperty<View>("PADDING_RIGHT") {

        @Override
        public void set(View object, Float value) {
            // Keeps the left, top and bottom padding and replaces only the right side with the
            // truncated value.
            object.setPadding(object.getPaddingLeft(), object.getPaddingTop(),
                    value.intValue(), object.getPaddingBottom());
        }

        @Override
        public Float get(View object) {
            return (float)object.getPaddingRight();
        }
    };

    public static Property<View, Float> PADDING_TOP = new FloatProperty<View>("PADDING_TOP") {

        @Override
        public void set(View object, Float value) {
            // Keeps the left, right and bottom padding and replaces only the top side.
            object.setPadding(object.getPaddingLeft(), value.intValue(),
                    object.getPaddingRight(), object.getPaddingBottom());
        }

        @Override
        public Float get(View object) {
            return (float)object.getPaddingTop();
        }
    };

    public static Property<View, Float> PADDING_BOTTOM = new FloatProperty<View>("PADDING_BOTTOM") {

        @Override
        public void set(View object, Float value) {
            // Keeps the left, top and right padding and replaces only the bottom side.
            object.setPadding(object.getPaddingLeft(), object.getPaddingTop(),
                    object.getPaddingRight(), value.intValue());
        }

        @Override
        public Float get(View object) {
            return (float)object.getPaddingBottom();
        }
    };

    public static Property<View, Float> SCROLL_X = new FloatProperty<View>("SCROLL_X") {

        @Override
        public void set(View object, Float value) {
            // Scroll offsets are ints, so an animated 10.9 scrolls to 10.
            object.setScrollX(value.intValue());
        }

        @Override
        public Float get(View object) {
            return (float)object.getScrollX();
        }
    };

    public static Property<View, Float> SCROLL_Y = new FloatProperty<View>("SCROLL_Y") {

        @Override
        public void set(View object, Float value) {
            // Truncated like SCROLL_X, applied to the vertical offset.
            object.setScrollY(value.intValue());
        }

        @Override
        public Float get(View object) {
            return (float)object.getScrollY();
        }
    };

    /**
     * Animates the requested width in the layout params, not the measured width, and getName()
     * returns VIEW_WIDTH. A view sized MATCH_PARENT or WRAP_CONTENT reads as -1 or -2, and that is
     * the start value when an animation reads from get.
     */
    public static Property<View, Float> WIDTH = new FloatProperty<View>("VIEW_WIDTH") {
        @Override
        public Float get(View object) {
            return (float) object.getLayoutParams().width;
        }

        @Override
        public void set(View object, Float value) {
            // The params object is edited in place, so requestLayout is needed before the new size
            // is measured.
            object.getLayoutParams().width = value.intValue();
            object.requestLayout();
        }
    };

    /**
     * Same as WIDTH but for the height field, under the name VIEW_HEIGHT.
     */
    public static Property<View, Float> HEIGHT = new FloatProperty<View>("VIEW_HEIGHT") {
        @Override
        public Float get(View object) {
            return (float) object.getLayoutParams().height;
        }

        @Override
        public void set(View object, Float value) {
            object.getLayoutParams().height = value.intValue();
            object.requestLayout();
        }
    };

}
