package com.vivo.fingerprint.search;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultPayloadUtils {
    private static final String TAG = "PayloadUtil";
    /**
     * Marshall object to Parcel, and convert Parcel to byte[].
     *
     * @param payload the object to be marshalled
     */
    public static byte[] marshall(ResultPayload payload) {
        // A null payload yields null, which is stored in the cursor column as is.
        if(payload == null) return null;
        Parcel parcel = Parcel.obtain();
        payload.writeToParcel(parcel, 0 /* flag */);
        byte[] bytes = parcel.marshall();
        // The bytes are copied out before the parcel goes back to the pool, so they stay valid
        // afterward.
        parcel.recycle();
        return bytes;
    }

    /**
     * Return the object with the data from the byte[].
     *
     * @param data  the data used for return object
     * @param creator a creator uses for unmarshalling object
     */
    public static <T> T unmarshall(byte[] data, Parcelable.Creator<T> creator) {
        // data must be non-null because its length is read. The returned parcel is rewound to
        // position 0.
        Parcel parcel = unmarshall(data);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }
    private static Parcel unmarshall(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // Unmarshalling leaves the position at the end; without rewinding, the creator would read
        // nothing.
        parcel.setDataPosition(0);
        return parcel;
    }
}
