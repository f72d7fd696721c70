/*
 * Shows a preference whose title colour follows its enabled state: the highlight colour when
 * enabled and grey when disabled. In a dark theme the view comes from its own layout with a dark
 * background; otherwise the default preference view is used. The title view is captured on each
 * bind so that setTitle can recolour it immediately.
 */
package com.vivo.fingerprint.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.fingerprint.R;

public class BlueTitlePreference extends Preference {

    private static final String TAG = "BlueTitlePreference";

    /**
     * These are static, so each constructor overwrites the pair for every instance, using colours
     * resolved from its own context.
     */
    private static int COLOR_CLICKABLE ;
    private static int COLOR_UNCLICKABLE ;

    private Context mContext;
    private TextView mTitleTextView;

    private boolean mDarkTheme;

    private int mDividerViewVisibility = View.GONE;

    public BlueTitlePreference(Context context) {
        super(context);
        init(context);
        getColor(context);
    }

    public BlueTitlePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        getColor(context);
    }

    public BlueTitlePreference(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        init(context);
        getColor(context);
    }

    private void init(Context context) {
        mContext = context;
        // With no AttributeSet this reads the context's theme, so the dark flag comes from the
        // theme and not from XML attributes. It defaults to false.
        TypedArray selfTypedArray = context.obtainStyledAttributes(R.styleable.CustomDescription);
        mDarkTheme = selfTypedArray.getBoolean(R.styleable.CustomDescription_isDarkTheme, false);
        selfTypedArray.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mTitleTextView = (TextView)view.findViewById(android.R.id.title);
        updateTitle();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.blue_title_preference, null);
        // In a light theme the view just inflated is replaced by the default preference view.
        if (mDarkTheme) {
            view.findViewById(R.id.layout).setBackgroundColor(mContext.getColor(R.color.ud_background_color));
        } else {
            view = super.onCreateView(parent);
        }
        return view;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        updateTitle();
    }

    private void updateTitle() {
        // The title view is null until the first bind. Until then setTitle only stores the title,
        // and the text and colour are applied at bind.
        if (mTitleTextView != null) {
            mTitleTextView.setText(getTitle());
            // The colour follows isEnabled at the moment of this call.
            int textColor = isEnabled() ? COLOR_CLICKABLE : COLOR_UNCLICKABLE;
            mTitleTextView.setTextColor(textColor);
        }
    }

    public void removeDividerView() {
        mDividerViewVisibility = View.GONE;
    }

    public void addDividerView() {
        mDividerViewVisibility = View.VISIBLE;
    }

    private void getColor(Context context){
        COLOR_CLICKABLE = context.getColor(R.color.vigour_color_btn_hightlight_text);
        COLOR_UNCLICKABLE = context.getColor(R.color.preference_gray_text);
    }

    /**
     * Resolves a theme attribute, following references, and returns its resource id. The result is
     * 0 when the attribute names no resource.
     */
    private int getAttrResId(Context context, int attrResId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrResId, typedValue, true);
        return typedValue.resourceId;
    }
}
