/*
 * Shows list rows whose text field gets a color chosen by device, with links in the text made
 * clickable. Every constructor ends in one of two base constructors, which store the field id and
 * context, and one of them also stores the isUltraFp flag. getView lets the base adapter fill the
 * row, then finds the TextView and picks its color on each call.
 */
package com.vivo.fingerprint.support.plugin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.fingerprint.R;
import com.vivo.fingerprint.data.DataManager;
import com.vivo.fingerprint.data.FingerprintInfo;

import java.util.ArrayList;
import java.util.List;

public class ItemArrayAdapter extends ArrayAdapter {

    private Context mContext;
    /**
     * Zero means the whole row layout is the TextView; any other value is looked up inside the
     * row.
     */
    private int mFieldId;
    /**
     * Picks which color branch getView takes; the array constructors leave it false.
     */
    private boolean mIsUltraFp;

    public ItemArrayAdapter(@NonNull Context context, int textViewResourceId, @NonNull List objects) {
        this(context, textViewResourceId, 0, objects , false);
    }

    public ItemArrayAdapter(@NonNull Context context, int resource) {
        this(context, resource, 0, new ArrayList<Object>() , false);
    }

    public ItemArrayAdapter(@NonNull Context context, int resource, @IdRes int textViewResId) {
        this(context, resource, textViewResId, new ArrayList<Object>() , false);
    }

    public ItemArrayAdapter(@NonNull Context context, int resource, @NonNull Object[] objects) {
        // Goes to the array constructor, so isUltraFp keeps its default of false.
        this(context, resource, 0, objects);
    }

    public ItemArrayAdapter(@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull List objects ,boolean isUltraFp) {
        super(context, resource, textViewResourceId, objects);
        mFieldId = textViewResourceId;
        mContext = context;
        mIsUltraFp = isUltraFp;
    }

    public ItemArrayAdapter(@NonNull Context context, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull Object[] objects) {
        super(context, resource, textViewResourceId, objects);
        mFieldId = textViewResourceId;
        mContext = context;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The base adapter inflates or reuses the row and binds the item's text, so only styling
        // is left here.
        View view = super.getView(position, convertView, parent);
        TextView text;
        if (mFieldId == 0) {
            //  If no custom field is assigned, assume the whole resource is a TextView
            text = (TextView) view;
        } else {
            //  Otherwise, find the TextView field within the layout
            text = view.findViewById(mFieldId);

            // Fails at the first bind, naming the id, when the layout and field id don't match.
            if (text == null) {
                throw new RuntimeException("Failed to find view with ID "
                        + mContext.getResources().getResourceName(mFieldId)
                        + " in item layout");
            }
        }
        // With the flag set, the tips color is used only when either product-name check matches,
        // and black otherwise; without the flag the small-area sensor check decides, giving black
        // when true and the tips color otherwise.
        if (mIsUltraFp) {
            if (TextUtils.equals(DataManager.getProductName() , "PD2141") || TextUtils.equals(DataManager.getRealProductName() , "PD2172")) {
                if (text != null) {
                    text.setTextColor(mContext.getColor(R.color.ud_instruction_tips_color));
                }
            } else {
                if (text != null) {
                    text.setTextColor(mContext.getColor(R.color.black_text_color));
                }
            }
        } else {
            boolean isUltraSmallAreaFpSensor = FingerprintInfo.isUltraSmallAreaFpSensor(mContext);
            if (isUltraSmallAreaFpSensor) {
                if (text != null) {
                    text.setTextColor(mContext.getColor(R.color.black_text_color));
                }
            } else {
                if (text != null) {
                    text.setTextColor(mContext.getColor(R.color.ud_instruction_tips_color));
                }
            }
        }

        // Lets link spans in the bound text respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

}
