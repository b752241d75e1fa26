// Stand-in for ijkplayer's IjkMediaPlayer (the app only declares a field of this type).
package tv.danmaku.ijk.media.player;

/**
 * Empty here, unlike ijkplayer's IjkMediaPlayer, which has playback methods.
 */
public class IjkMediaPlayer {
}
