/*
 * Plain mutable holder for one chunk: a type code, a length and its bytes.
 */
package app.ble.lite;

public class DataChunk {
    public int type = 0;
    public int length = 0;
    public byte[] data = null;
}
