/*
 * Shows text as a system toast built from the bound style, with at most one toast held at a time.
 * registerStrategy and bindStyle must run before showToast, because showToast builds a ViewToast
 * from the stored application, style and duration. Each showToast cancels the current toast first,
 * then builds, fills and shows a new one.
 */
package com.vivo.fingerprint.support.widget.toastview;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 默认策略：用系统 Toast 显示样式创建的视图，新吐司替换正在显示的吐司
 */
public class ToastStrategy implements IToastStrategy {

    private Application mApplication;
    private IToastStyle<?> mToastStyle;
    private int mToastDurationType;
    /**
     * The toast last shown and not yet cancelled, or null.
     */
    private IToast mToast;

    @Override
    public void registerStrategy(Application application) {
        mApplication = application;
    }

    @Override
    public void bindStyle(IToastStyle<?> style, int toastDurationType) {
        mToastStyle = style;
        mToastDurationType = toastDurationType;
    }

    @Override
    public IToast createToast(Application application) {
        return new ViewToast(application, mToastStyle, mToastDurationType);
    }

    @Override
    public void showToast(CharSequence text) {
        // Cancelling first makes a quick run of messages replace the visible one rather than queue
        // behind it.
        cancelToast();
        mToast = createToast(mApplication);
        mToast.setText(text);
        mToast.show();
    }

    @Override
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            // Cleared so that a second cancel does nothing.
            mToast = null;
        }
    }

    /**
     * The style's view in a system Toast; the text goes to the view itself when it is a TextView,
     * otherwise to its android:id/message child.
     */
    private static class ViewToast extends Toast implements IToast {
        private final TextView mMessageView;

        ViewToast(Application application, IToastStyle<?> style, int duration) {
            super(application);
            View view = style.createView(application);
            // For setText to work, the style's view must be a TextView or hold a child with the id
            // android:id/message.
            mMessageView = view instanceof TextView ? (TextView) view
                    : view.findViewById(android.R.id.message);
            setView(view);
            setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
            setMargin(style.getHorizontalMargin(), style.getVerticalMargin());
            setDuration(duration);
        }

        @Override
        public void setText(CharSequence text) {
            mMessageView.setText(text);
        }
    }
}
