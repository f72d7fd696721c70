package com.vivo.fingerprint.search;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a search result does when it is picked: it carries the intent that opens the result. It is
 * stored in a search row as parcel bytes (ResultPayloadUtils).
 */
public class ResultPayload implements Parcelable {
    private final Intent mIntent;

    public ResultPayload(Intent intent) {
        mIntent = intent;
    }

    private ResultPayload(Parcel in) {
        mIntent = in.readParcelable(Intent.class.getClassLoader(), Intent.class);
    }

    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mIntent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultPayload> CREATOR = new Creator<ResultPayload>() {
        @Override
        public ResultPayload createFromParcel(Parcel in) {
            return new ResultPayload(in);
        }

        @Override
        public ResultPayload[] newArray(int size) {
            return new ResultPayload[size];
        }
    };
}
