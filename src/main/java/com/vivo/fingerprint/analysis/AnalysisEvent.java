/*
 * A parcelable timing event made of a name, a value, a timebase string, bit flags and an array of
 * relative timestamps. The copy constructor, and clone through it, copy the timestamp array so the
 * two events never share it. writeToParcel and readFromParcel must keep the same field order. The
 * array is sent as its length followed by that many longs, or as -1 when it is null; for example
 * {5, 9} is written as 2, 5, 9.
 */
package com.vivo.fingerprint.analysis;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 事件
 *
 * @hide
 */

public class AnalysisEvent implements Parcelable, Cloneable {
    /**
     * 开始事件
     */
    public static final int FLAG_BEGIN = (1 << 0);
    /**
     * 结束事件
     */
    public static final int FLAG_OVER = (1 << 1);
    /**
     * 可选事件
     */
    public static final int FLAG_OPTION = (1 << 2);
    /**
     * 确定会发生的事件
     */
    public static final int FLAG_REQUIRE = (1 << 3);
    /**
     * 可能会取消的事件
     */
    public static final int FLAG_CANCEL = (1 << 4);
    /**
     * 流程开始以后的事件
     */
    public static final int FLAG_PAIRABLE = (1 << 5);
    public static final int FLAG_NAIL = (1 << 6);
    /**
     * FLAG_NONE is the empty set; the other flags are separate bits, so FLAG_BEGIN | FLAG_REQUIRE
     * is 9.
     */
    public static final int FLAG_NONE = 0;
    /**
     * 事件名
     */
    public String name;
    /**
     * 事件参数
     */
    public String value;
    /**
     * 时间基准（绝对时间）
     */
    public String timebase;
    /**
     * 标记
     */
    public int flags;
    /**
     * 时间戳（相对时间）
     */
    public long[] timestamp;

    public AnalysisEvent() {

    }

    public AnalysisEvent(AnalysisEvent origin) {
        name = origin.name;
        value = origin.value;
        timebase = origin.timebase;
        flags = origin.flags;
        if (origin.timestamp != null) {
            timestamp = new long[origin.timestamp.length];
            System.arraycopy(origin.timestamp, 0, timestamp, 0, origin.timestamp.length);
        }
    }

    @Override
    public Object clone() {
        // Builds the copy with the copy constructor rather than super.clone, so the result is
        // always a plain AnalysisEvent.
        return new AnalysisEvent(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(timebase);
        dest.writeInt(this.flags);
        if (timestamp != null) {
            dest.writeInt(timestamp.length);
            for (int i = 0; i < timestamp.length; i ++) {
                dest.writeLong(timestamp[i]);
            }
        } else {
            dest.writeInt(-1);
        }
    }

    /**
     * Used by CREATOR to rebuild an event from a parcel.
     */
    protected AnalysisEvent(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        name = in.readString();
        value = in.readString();
        timebase = in.readString();
        flags = in.readInt();
        // An empty array is written with length 0 and reads back as an empty array, not as null.
        int length = in.readInt();
        // 长度为-1表示写入时时间戳为空
        if (length < 0) {
            timestamp = null;
            return;
        }
        timestamp = new long[length];
        for (int i = 0; i < length; i ++) {
            timestamp[i] = in.readLong();
        }
    }

    public static final Creator<AnalysisEvent> CREATOR = new Creator<AnalysisEvent>() {
        @Override
        public AnalysisEvent createFromParcel(Parcel in) {
            return new AnalysisEvent(in);
        }

        @Override
        public AnalysisEvent[] newArray(int size) {
            return new AnalysisEvent[size];
        }
    };
}
