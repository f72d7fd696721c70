/*
 * A parcelable named list of AnalysisEvent objects with a type such as TYPE_PERFORMANCE, delivered
 * through EventCallback.onSessionFinished. The copy constructor and clone copy the list but share
 * the event objects in it. Parcel order is name, type, then the typed list; a null list is written
 * as -1 and reads back as null.
 */
package com.vivo.fingerprint.analysis;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 事件会话
 *
 * @hide
 */

public class AnalysisSession implements Parcelable, Cloneable {
    /**
     * 其他
     */
    public static final int TYPE_UNKNOWN = 0;
    /**
     * 性能事件
     */
    public static final int TYPE_PERFORMANCE = 1;
    /**
     * 工作流事件
     */
    public static final int TYPE_WORKFLOW = 2;

    public String name;
    public int type;
    public ArrayList<AnalysisEvent> events;

    public AnalysisSession() {

    }

    public AnalysisSession(AnalysisSession origin) {
        copyFrom(origin);
    }

    private void copyFrom(AnalysisSession other) {
        name = other.name;
        type = other.type;
        if (other.events != null) {
            events = new ArrayList<>(other.events);
        }
    }

    @Override
    public Object clone() {
        try {
            // super.clone makes a shallow copy. copyFrom then gives the clone its own list, so
            // adding to it leaves the original unchanged. When the original list is null, the
            // clone keeps null.
            AnalysisSession object = (AnalysisSession) super.clone();
            if (object != null) {
                object.copyFrom(this);
            }
            return object;
        } catch (CloneNotSupportedException ignore) {

        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeTypedList(events);
    }

    protected AnalysisSession(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        name = in.readString();
        type = in.readInt();
        events = in.createTypedArrayList(AnalysisEvent.CREATOR);
    }

    public static final Creator<AnalysisSession> CREATOR = new Creator<AnalysisSession>() {
        @Override
        public AnalysisSession createFromParcel(Parcel in) {
            return new AnalysisSession(in);
        }

        @Override
        public AnalysisSession[] newArray(int size) {
            return new AnalysisSession[size];
        }
    };
}
