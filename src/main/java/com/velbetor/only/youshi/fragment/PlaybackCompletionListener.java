/*
 * When playback finishes, stops the animation on the voice view held in MessageListFragment's
 * static playingVoiceView field.
 */
package com.velbetor.only.youshi.fragment;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {
        MessageListFragment.playingVoiceView.stopAnimation();
    }
}
