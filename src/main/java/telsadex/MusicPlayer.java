/*
 * Plays music and effects from a list of MIDI resources followed by a list of AMR resources,
 * addressed by one song number. The constructor fills shared static state, so it must run before
 * any static play call, and it creates and realizes one player per name from basePath + name +
 * ".mid" or ".amr". play routes a number to playMidi or playAmr. The statics currentMidi,
 * currentAmr and usingMidi record the active player so that the next call can stop it.
 */
package telsadex;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

class MusicPlayer {

    public static byte midiCount;
    private static int amrCount;
    private static int totalCount;
    private static String basePath;
    private static String[] midiNames;
    private static String[] amrNames;
    private static byte currentAmr = 0;
    private static byte currentMidi = 0;
    private static boolean usingMidi;
    public static Player[] midiPlayers;
    private static Player[] amrPlayers;
    public static boolean playing = false;
    private static boolean[] loopFlags;

    public MusicPlayer(String[] midiNames, String[] amrNames, boolean[] loopFlags, String basePath) {
        MusicPlayer.midiNames = midiNames;
        MusicPlayer.amrNames = amrNames;
        MusicPlayer.loopFlags = loopFlags;
        MusicPlayer.basePath = basePath;
        midiCount = (byte) MusicPlayer.midiNames.length;
        amrCount = MusicPlayer.amrNames.length;
        midiPlayers = new Player[MusicPlayer.midiCount];
        amrPlayers = new Player[MusicPlayer.amrCount];
        totalCount = MusicPlayer.midiCount + MusicPlayer.amrCount;
        int i = 0;
        // Any failure stops loading the rest of that list and leaves the later players null.
        try {
            while (i < MusicPlayer.midiPlayers.length) {
                MusicPlayer.midiPlayers[i] = Manager.createPlayer(getClass().getResourceAsStream(MusicPlayer.basePath + MusicPlayer.midiNames[i] + ".mid"), "audio/midi");
                MusicPlayer.midiPlayers[i].realize();
                ++i;
            }
            MusicPlayer.currentMidi = 0;
        } catch (MediaException e) {
        } catch (Exception e2) {
        }
        try {
            i = 0;
            while (i < MusicPlayer.amrPlayers.length) {
                MusicPlayer.amrPlayers[i] = Manager.createPlayer(getClass().getResourceAsStream(MusicPlayer.basePath + MusicPlayer.amrNames[i] + ".amr"), "audio/amr");
                MusicPlayer.amrPlayers[i].realize();
                ++i;
            }
            MusicPlayer.currentAmr = 0;
        } catch (MediaException e3) {
        } catch (Exception e4) {
        }
    }

    /**
     * Song 100 stops everything, and numbers 0 to totalCount-1 play only while
     * TelsadexMIDlet.flags[0] is true; with 3 MIDI and 2 AMR names, song 4 plays AMR index 1.
     */
    public static final void play(byte song, int loopCount) {

        if (song == 100) {
            stopAll();
        } else if (-1 < song && song < MusicPlayer.totalCount && TelsadexMIDlet.flags[0]) {
            try {
                if (song < MusicPlayer.midiCount) {
                    playMidi(song, loopCount);
                } else {
                    playAmr((byte) (song - MusicPlayer.midiCount));
                }
            } catch (Exception e) {
            }
        }
    }

    public static final void playOnce(byte song) {
        play(song, 1);
    }

    public static final void playAmr(byte song) {
        if (TelsadexMIDlet.flags[0]) {
            try {
                // A non-looping AMR is skipped while the current AMR and the current MIDI players
                // are both running; otherwise the current AMR is stopped before the new one
                // starts. The MIDI player is not stopped here.
                if (loopFlags[song]
                        || amrPlayers[currentAmr].getState() != Player.STARTED
                        || midiPlayers[currentMidi].getState() != Player.STARTED) {
                    amrPlayers[currentAmr].stop();
                    amrPlayers[song].start();
                    currentAmr = song;
                    usingMidi = false;
                }
            } catch (Exception e) {
            }
        }
    }

    public static final void playMidi(byte song, int loopCount) {
        // Zero means loop forever (-1 for setLoopCount), and any other count plays once.
        if (loopCount == 0) {
            loopCount = -1;
        } else {
            loopCount = 1;
        }
        byte prevSong = currentMidi;
        try {
            // Stops and deallocates the previous MIDI only when it is the active, running player;
            // otherwise stops the AMR if that is what is playing.
            if (usingMidi || amrPlayers[currentAmr].getState() != Player.STARTED) {
                if (usingMidi && midiPlayers[currentMidi].getState() == Player.STARTED) {
                    midiPlayers[prevSong].stop();
                    midiPlayers[prevSong].deallocate();
                }
            } else {
                amrPlayers[currentAmr].stop();
            }
            // setLoopCount is called before start because a started player rejects it.
            midiPlayers[song].prefetch();
            midiPlayers[song].setLoopCount(loopCount);
            midiPlayers[song].start();
            playing = true;
            currentMidi = song;
            usingMidi = true;
        } catch (MediaException e) {
        } catch (Exception e2) {
        }
    }

    /**
     * Stops any amr and midi music
     */
    public static final void stopAll() {
        // Each stop has its own try, so a failure on one player still lets the other stop.
        try {
            midiPlayers[currentMidi].stop();
        } catch (Exception e) {
        }
        try {
            amrPlayers[currentAmr].stop();
        } catch (Exception e2) {
        }
        playing = false;
    }
}
