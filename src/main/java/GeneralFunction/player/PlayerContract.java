/*
 * Declares a view that can be shown, hidden and bound to a player, and a player with seeking,
 * play, pause, position, duration and playing state.
 */
package GeneralFunction.player;

public interface PlayerContract {
    interface PlayerView {
        void show();

        void hide();

        void setPlayer(Player player);
    }

    interface Player {
        void seekTo(int position);

        void play();

        void pause();

        int getPosition();

        int getDuration();

        boolean isPlaying();
    }
}
