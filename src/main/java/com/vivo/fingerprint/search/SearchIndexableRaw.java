package com.vivo.fingerprint.search;

import android.content.Context;
import android.provider.SearchIndexableData;

/**
 * One search entry given as raw data rather than as a preference screen: the texts shown and
 * searched, and the payload that opens it.
 */
public class SearchIndexableRaw extends SearchIndexableData {
    public String title;
    public String summaryOn;
    public String summaryOff;
    public String entries;
    public String keywords;
    public String screenTitle;
    public ResultPayload resultPayload;

    public SearchIndexableRaw(Context context) {
        super(context);
    }
}
