/*
 * Base item whose type code chooses PlayerManager's backend and whose source is a path or
 * resource-id string. clear sets type to 0, which PlayerManager reads as having no current item.
 * isSameAs needs the same object, or an equal type and an equal non-null source.
 */
package GeneralFunction.player.item;

public abstract class PlayItem {
    public int type;

    public String source;

    public int width = 1;

    public int height = 1;

    public int rotation = 0;

    public Transform transform = null;

    public PlayItem(int type, String source) {
        this.type = type;
        this.source = source;
    }

    public void clear() {
        type = 0;
        source = null;
    }


    public boolean isSameAs(PlayItem item) {
        if (this == item) {
            return true;
        }

        return !(item == null || source == null) && (type == item.type) && source.equals(item.source);

    }

    public static class Transform {
        public float offsetX;
        public float offsetY;
        public float offsetZ;
    }
}
