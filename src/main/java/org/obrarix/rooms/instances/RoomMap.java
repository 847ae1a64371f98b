package org.obrarix.rooms.instances;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.rooms.RoomModel;

/**
 * The grids of a room, indexed [x][y]. state: 0 free, 1 blocked, 2 an interactive tile (a seat or
 * a bed) that is entered only as a goal. height: where an avatar stands. avatars: tiles taken by
 * an avatar. redirect: the tile an avatar is sent to instead.
 */
public final class RoomMap {
    private final RoomModel model;
    public final byte[][] state;
    public final float[][] height;
    public final boolean[][] avatars;
    public final RoomTile[][] redirect;

    public RoomMap(RoomModel model) {
        this.model = model;
        this.state = new byte[model.maxX][model.maxY];
        this.height = new float[model.maxX][model.maxY];
        this.avatars = new boolean[model.maxX][model.maxY];
        this.redirect = new RoomTile[model.maxX][model.maxY];
        reset();
    }

    /** Sets every tile back to the model: no items, avatars are kept. */
    public void reset() {
        for (int x = 0; x < model.maxX; x++) {
            for (int y = 0; y < model.maxY; y++) {
                state[x][y] = (byte) (model.tiles[x][y] ? 0 : 1);
                height[x][y] = model.heights[x][y];
                redirect[x][y] = null;
            }
        }
    }

    public void applyFloorItem(Item item) {
        for (RoomTile tile : getAffectedTiles(item)) {
            if (tileExists(tile.x, tile.y)) {
                item.onGenerateFloorMapTile(this, tile);
            }
        }
    }

    public List<RoomTile> getAffectedTiles(Item item) {
        return getAffectedTiles(item.definition.length, item.definition.width, item.x, item.y, item.rotation);
    }

    /**
     * The tiles an item of length x width covers from x,y. Rotations 2 and 6 lay the length along
     * x, rotations 0 and 4 along y.
     */
    public List<RoomTile> getAffectedTiles(int length, int width, int x, int y, int rotation) {
        int sizeX = rotation == 0 || rotation == 4 ? width : length;
        int sizeY = rotation == 0 || rotation == 4 ? length : width;
        List<RoomTile> tiles = new ArrayList<>(sizeX * sizeY);
        for (int i = 0; i < Math.max(sizeX, 1); i++) {
            for (int j = 0; j < Math.max(sizeY, 1); j++) {
                tiles.add(new RoomTile(x + i, y + j));
            }
        }
        return tiles;
    }

    public boolean tileExists(int x, int y) {
        return x >= 0 && y >= 0 && x < model.maxX && y < model.maxY && model.tiles[x][y];
    }

    public boolean tileIsCrossable(int x, int y) {
        return tileIsCrossable(x, y, false);
    }

    /**
     * A tile can be stepped on when it exists and is not blocked; interactive tiles count as
     * crossable here.
     * @param checkAvatars whether a tile taken by an avatar is refused
     */
    public boolean tileIsCrossable(int x, int y, boolean checkAvatars) {
        return tileExists(x, y) && state[x][y] != 1 && !(checkAvatars && avatars[x][y]);
    }
}
