/*
 * Ringtone-list handler: records the picked index on the chooser's activity and plays the matching
 * raw sound, replacing any player that already exists.
 */
package com.welrilor.jtzuo;

import android.content.DialogInterface;
import android.media.MediaPlayer;

class SoundSelectListener implements DialogInterface.OnClickListener {
    final RingtoneChooserClickListener chooser;
    final String[] names;

    SoundSelectListener(RingtoneChooserClickListener listener, String[] names) {
        this.chooser = listener;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        chooser.activity.selectedIndex = which;
        // The old player is stopped if it is playing and then released, so each new pick does not
        // leave the previous player holding its resources. About.getRawResourceId turns
        // names[which] into the resource that is played.
        if(chooser.activity.alarmPlayer != null && chooser.activity.alarmPlayer.isPlaying()) {
            chooser.activity.alarmPlayer.stop();
        }
        if (chooser.activity.alarmPlayer != null) {
            chooser.activity.alarmPlayer.release();
        }
        chooser.activity.alarmPlayer = MediaPlayer.create(chooser.activity,
                About.getRawResourceId(names[which]));
        chooser.activity.alarmPlayer.start();
    }
}
