/*
 * Listens for playback info from the activity's video player and, once the first frame renders,
 * clears the video view's background so the video shows.
 */
package com.vivo.fingerprint.activity.effectstyle;

import android.media.MediaPlayer;

class EffectChooseActivity$12 implements MediaPlayer.OnInfoListener {
    final EffectChooseActivity activity;

    EffectChooseActivity$12(EffectChooseActivity activity) {
        this.activity = activity;
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // 3: first video frame rendered, drop the placeholder background
        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what && this.activity.mVideoView != null) {
            this.activity.mVideoView.setBackground(null);
        }
        // Every info event is reported as handled, even those this listener does nothing with.
        return true;
    }
}
