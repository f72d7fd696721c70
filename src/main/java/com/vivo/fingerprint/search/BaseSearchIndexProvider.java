/*
 * Default SearchIndexProvider: it hides no keys and returns null for both raw and XML data.
 * Subclasses override what they index, and callers must accept null, as queryRawData does.
 */
package com.vivo.fingerprint.search;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BaseSearchIndexProvider implements Indexable.SearchIndexProvider{
    private static final String TAG = "BaseSearchIndex";
    @Override
    public List<String> getNonIndexableKeys(Context context) {
        return new ArrayList<String>();
    }

    @Override
    public List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled) {
        return null;
    }

    @Override
    public List<VivoSearchIndexableResource> getXmlResourcesToIndex(Context context,
                                                                boolean enabled) {
        return null;
    }

}
