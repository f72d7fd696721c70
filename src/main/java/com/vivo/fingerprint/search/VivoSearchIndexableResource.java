/*
 * A SearchIndexableResource that also carries a ResultPayload, which the provider marshals into
 * the cursor's payload column.
 */
package com.vivo.fingerprint.search;

import android.content.Context;
import android.provider.SearchIndexableResource;

public class VivoSearchIndexableResource extends SearchIndexableResource {
    public ResultPayload resultPayload;
    public VivoSearchIndexableResource(Context context) {
        super(context);
    }
}
