// Stand-in for the maker's native ijkplayer fork (bjplayer). The code only names the type (a player
// gives none out), so it holds no members.
package tv.danmaku.ijk.media.bjplayer;

public class IjkMediaPlayer {
}
