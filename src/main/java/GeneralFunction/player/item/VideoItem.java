/*
 * Video item with type code 1. PlayerManager applies view, autoPlay and muted only when it creates
 * the shared player, installs listener on each play, and fills in rotation, width and height from
 * the file's metadata.
 */
package GeneralFunction.player.item;

import GeneralFunction.player.ExoVideoPlayer;
import GeneralFunction.player.PlayerContract;

public class VideoItem extends PlayItem {

    public PlayerContract.PlayerView view;

    public boolean autoPlay = false;

    public boolean muted = false;

    public ExoVideoPlayer.VideoSizeListener listener = null;

    public VideoItem(String path, boolean autoPlay, boolean muted, PlayerContract.PlayerView view, ExoVideoPlayer.VideoSizeListener listener) {
        super(1, path);
        this.autoPlay = autoPlay;
        this.muted = muted;
        this.listener = listener;
        this.view = view;
    }

}
