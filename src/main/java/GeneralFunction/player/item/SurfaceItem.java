/*
 * Item with type code 0 and no source; only its subclasses and package can construct it.
 */
package GeneralFunction.player.item;

public class SurfaceItem extends PlayItem {
    protected SurfaceItem() {
        super(0, null);
    }
}
