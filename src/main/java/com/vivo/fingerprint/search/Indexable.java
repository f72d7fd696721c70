/*
 * Contract for a source of search data: XML resources to index, raw entries, and preference keys
 * to keep out of results.
 */
package com.vivo.fingerprint.search;

import android.content.Context;

import java.util.List;

public interface Indexable {
    interface SearchIndexProvider {
        public List<VivoSearchIndexableResource> getXmlResourcesToIndex(Context context, boolean enabled);
        List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled);
        public List<String> getNonIndexableKeys(Context context);
    }
}
