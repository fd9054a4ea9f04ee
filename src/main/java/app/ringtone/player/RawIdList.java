/*
 * Keeps the given id array uncopied and returns its element at a requested index.
 */
package app.ringtone.player;

public class RawIdList {
    private final int[] rawIds;
    public RawIdList(int[] rawIds) {
        this.rawIds = rawIds;
    }
    public int getResId(int position) {
        return rawIds[position];
    }
}
