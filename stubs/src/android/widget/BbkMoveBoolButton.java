// Stand-in for the system image's android.widget.BbkMoveBoolButton (the vendor's on/off switch): a
// checkable button that flips on click and tells its listener each time its state changes.
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BbkMoveBoolButton extends CompoundButton {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(BbkMoveBoolButton buttonView, boolean isChecked);
    }

    private OnCheckedChangeListener mBbkListener;

    public BbkMoveBoolButton(Context context) {
        this(context, null);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnBBKCheckedChangeListener(OnCheckedChangeListener listener) {
        mBbkListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && mBbkListener != null) {
            mBbkListener.onCheckedChanged(this, checked);
        }
    }
}
