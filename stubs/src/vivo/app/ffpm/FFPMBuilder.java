// Stand-in for the system image's vivo.app.ffpm.FFPMBuilder (the vendor's fault report recorder):
// builds one fault record and records it in the log under the tag FFPM.
package vivo.app.ffpm;

import android.util.Log;

import java.util.TreeMap;

public class FFPMBuilder {
    private final int mModuleId;
    private final String mVersion;
    private final int mSeverityLevel;
    private final int mAffUser;
    private String mSubType;
    private String mReason;
    private final TreeMap<Integer, String> mExData = new TreeMap<>();

    public FFPMBuilder(int moduleId, String version, int severityLevel, int affUser) {
        mModuleId = moduleId;
        mVersion = version;
        mSeverityLevel = severityLevel;
        mAffUser = affUser;
    }

    public FFPMBuilder setSubType(String subType) {
        mSubType = subType;
        return this;
    }

    public FFPMBuilder setReason(String reason) {
        mReason = reason;
        return this;
    }

    public FFPMBuilder setExData(int index, String data) {
        mExData.put(index, data);
        return this;
    }

    public void buildAndRecord() {
        Log.i("FFPM", "module=" + mModuleId + " version=" + mVersion + " level=" + mSeverityLevel
                + " affUser=" + mAffUser + " subType=" + mSubType + " reason=" + mReason
                + " exData=" + mExData);
    }
}
