/*
 * Immutable grid coordinate; toString gives "x,y", for example "3,7".
 */
package org.obrarix.rooms.instances;

public final class RoomTile {
    public final int x;
    public final int y;

    public RoomTile(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
