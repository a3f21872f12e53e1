/*
 * Live item with type code 2 and no source, carrying a frame chunk, dimensions, source id,
 * rotation, transform and render target. PlayerManager uses these to set up LivePlayer and sets
 * started after the first start. Because source is null, isSameAs matches a live item only by
 * identity.
 */
package GeneralFunction.player.item;

import GeneralFunction.player.LivePlayer;
import GeneralFunction.media.ByteChunk;

public class LiveItem extends PlayItem {

    public ByteChunk frame = null;

    public int sourceId = 0;

    public LivePlayer.RenderTarget renderTarget = null;

    public EventListener callback = null;

    public boolean started = false;

    public LiveItem(
            ByteChunk frame,
            int width, int height,
            int sourceId,
            int rotation,
            Transform transform,
            LivePlayer.RenderTarget renderTarget,
            EventListener callback
    ) {
        super(2, null);
        this.frame = frame;
        this.width = width;
        this.height = height;
        this.sourceId = sourceId;
        this.rotation = rotation;
        this.transform = transform;
        this.renderTarget = renderTarget;
        this.callback = callback;
    }

    public interface EventListener {
        void onEvent(int event);
    }
}
