/*
 * Builds a token from a stored handle and a fingerprint challenge, and keeps it where any caller
 * can read it. setPkPwHandle stores a nonzero handle and asks FingerprintManager for a challenge.
 * The token is built and stored only when that asynchronous callback fires, so until then getToken
 * returns the previous value, possibly null. setToken lets a caller supply a token directly.
 */
package com.vivo.fingerprint.helper;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.LockPatternUtilsWrapper;
import com.vivo.fingerprint.wrapper.UserHandleWrapper;

public class TokenHelper {
	private static final String TAG = "TokenHelper";

	/**
	 * Static, so every TokenHelper instance and the static getToken share one token, and the last
	 * writer wins.
	 */
	private static byte[] mToken;
	private long mPkPwHandle;
	private FingerprintManager mFingerprintManager;
	private LockPatternUtilsWrapper mLockPatternUtilsWrapper;

	public TokenHelper(Context context) {
		mFingerprintManager = (FingerprintManager) context.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
		mLockPatternUtilsWrapper = LockPatternUtilsWrapper.getInstance(context.getApplicationContext());
	}

	public void setPkPwHandle(long pkPwHandle) {
		LogUtils.i(TAG, "pkPwHandle : " + pkPwHandle);
		if (pkPwHandle != 0) {
			this.mPkPwHandle = pkPwHandle;
			generateToken();
		}
	}

	public void setToken(byte[] token) {
		if(token != null && token.length > 0)
			mToken = token;
	}

	private void generateToken() {
		if (mPkPwHandle != 0) {
			mFingerprintManager.generateChallenge(UserHandleWrapper.myUserId(), new FingerprintManager.GenerateChallengeCallback() {

				@Override
				public void onChallengeGenerated(int sensorId, int userId, long challenge) {
					LogUtils.i(TAG, "onChallengeGenerated challenge : " + challenge);
					mToken = mLockPatternUtilsWrapper.generateToken(userId, mPkPwHandle, challenge);
				}
			});
		}

	}

	public static byte[] getToken() {
		LogUtils.i(TAG, "getToken is null ? " + (mToken == null));
		return mToken;
	}

}
