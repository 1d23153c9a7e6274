/*
 * Plays one short sound at a time from raw resources, gated by the "isSound" flag in the private
 * "settings" preferences, which defaults to true. Every play method reads the flag again, so a
 * changed setting applies on the next call without rebuilding the object. When the flag is on, the
 * method releases the player held in mp, creates a new one for its resource and starts it, so any
 * new sound cuts off the one still playing. When the flag is off it only logs. stopSound releases
 * the current player without starting another.
 */
package com.jalnetix.baucuatomcaganai.model;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

import com.jalnetix.baucuatomcaganai.R;

public class PlaySound {
    Activity context;
    SharedPreferences prefs;
    /**
     * Holds only the most recent flag read; each play method overwrites it.
     */
    boolean sound;
    /**
     * At most one live player at a time; each play method replaces it.
     */
    MediaPlayer mp;

    public PlaySound(Activity context) {
        this.context = context;
        // The same preferences file in which TiencuocVC stores "money".
        prefs = context.getSharedPreferences("settings", context.MODE_PRIVATE);
        // Leaves mp non-null but released, so the first play call goes through its release branch
        // before creating its own player.
        mp = new MediaPlayer();
        mp.release();
    }

    public void buttonSound() {
        // Read on each call rather than once in the constructor, so toggling the setting takes
        // effect at once.
        sound = prefs.getBoolean("isSound", true);
        if (sound) {
            // Releasing first frees the previous player's native resources; without this, each
            // call would leave an unreleased player behind.
            if (mp != null) {
                mp.release();
                mp = null;
            }
            // MediaPlayer.create returns an already prepared player, so start can follow directly.
            mp = MediaPlayer.create(context, R.raw.button);
            mp.start();
        } else {
            // With sound off, nothing plays and mp is left as it was.
            Log.i("buttonSound", "false");
        }
    }

    public void buttonDatCuocSound() {
        sound = prefs.getBoolean("isSound", true);
        if (sound) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            mp = MediaPlayer.create(context, R.raw.colorbomb_hit);
            mp.start();
        } else {
            Log.i("buttonSound", "false");
        }
    }

    public void xocSound() {
        sound = prefs.getBoolean("isSound", true);
        if (sound) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            mp = MediaPlayer.create(context, R.raw.soda_bubbles_rise);
            mp.start();
        } else {
            Log.i("ErrorSound", "false");
        }
    }

    /**
     * Played by every money button click in TiencuocVC.
     */
    public void buttonTienSound() {
        sound = prefs.getBoolean("isSound", true);
        if (sound) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            mp = MediaPlayer.create(context, R.raw.striped_created);
            mp.start();
        } else {
            Log.i("ErrorSound", "false");
        }
    }

    public void winSound() {
        sound = prefs.getBoolean("isSound", true);
        if (sound) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            mp = MediaPlayer.create(context, R.raw.success);
            mp.start();
        } else {
            Log.i("WinSound", "false");
        }
    }

    public void loseSound() {
        sound = prefs.getBoolean("isSound", true);
        if (sound) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            mp = MediaPlayer.create(context, R.raw.playsuccess);
            mp.start();
        } else {
            Log.i("GenericSound", "false");
        }
    }

    public void purchaseSound() {
        sound = prefs.getBoolean("isSound", true);
        if (sound) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            mp = MediaPlayer.create(context, R.raw.purchase_gold);
            mp.start();
        } else {
            Log.i("buttonSound", "false");
        }

    }

    public void wheelSound() {
        sound = prefs.getBoolean("isSound", true);
        if (sound) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            mp = MediaPlayer.create(context, R.raw.wheel_rotation);
            mp.start();
        } else {
            Log.i("buttonSound", "false");
        }
    }

    public void gifMoneySound() {
        sound = prefs.getBoolean("isSound", true);
        if (sound) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            mp = MediaPlayer.create(context, R.raw.gif_money);
            mp.start();
        } else {
            Log.i("buttonSound", "false");
        }
    }

    public void gifFailsSound() {
        sound = prefs.getBoolean("isSound", true);
        if (sound) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            mp = MediaPlayer.create(context, R.raw.matluot);
            mp.start();
        } else {
            Log.i("buttonSound", "false");
        }
    }

    public void gifMoreSound() {
        sound = prefs.getBoolean("isSound", true);
        if (sound) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            mp = MediaPlayer.create(context, R.raw.themluot);
            mp.start();
        } else {
            Log.i("buttonSound", "false");
        }
    }

    /**
     * Releases and clears mp so the next play call starts fresh; the null check makes repeated
     * calls harmless, and "isSound" is not consulted.
     */
    public void stopSound() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }


}
