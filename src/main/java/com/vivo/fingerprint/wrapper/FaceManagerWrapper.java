/*
 * Reports whether the current user has an enrolled face, through the platform FaceManager. The
 * manager is fetched only when DataManager reports face support. When it isn't fetched, the field
 * stays null and hasEnrolledFace returns false. The user id is read once, at construction.
 */
package com.vivo.fingerprint.wrapper;

import android.content.Context;
import android.hardware.face.FaceManager;

import com.vivo.fingerprint.data.DataManager;

public class FaceManagerWrapper {
    private static final String FACE_SERVICE = "face";

    private FaceManager mFaceManager;
    private int mUserId;

    private FaceManagerWrapper(Context context) {
        if (DataManager.getInstance(context).isSupportFace()) {
            mFaceManager = (FaceManager) context.getSystemService(FACE_SERVICE);
        }
        mUserId = UserHandleWrapper.myUserId();
    }

    public static FaceManagerWrapper getInstance(Context context) {
        // Builds a new wrapper on every call, so face support and the user id are checked again
        // each time.
        return new FaceManagerWrapper(context);
    }

    public boolean hasEnrolledFace() {
        if (mFaceManager != null) {
            return mFaceManager.hasEnrolledTemplates(mUserId);
        }
        return false;
    }
}
