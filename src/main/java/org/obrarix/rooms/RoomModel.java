package org.obrarix.rooms;

import org.obrarix.storage.DatabaseResult;

/**
 * A room's shape: the door and a heightmap of rows of digits, where x marks a tile that does not
 * exist. Tiles are indexed [x][y], x the column and y the row.
 */
public final class RoomModel {
    public String name;
    public int doorX;
    public int doorY;
    public float doorZ;
    public byte doorRotation;
    public String heightmap;
    public int maxX;
    public int maxY;
    /** Whether the tile exists. */
    public boolean[][] tiles;
    public float[][] heights;

    public static RoomModel parse(DatabaseResult row) {
        RoomModel model = new RoomModel();
        model.name = row.getString("name");
        model.doorX = row.getInt("door_x");
        model.doorY = row.getInt("door_y");
        model.doorZ = row.getFloat("door_z");
        model.doorRotation = row.getByte("door_rotation");

        String[] lines = row.getString("heightmap").trim().split("[\\s|]+");
        model.heightmap = String.join("\r", lines) + "\r";
        model.maxY = lines.length;
        for (String line : lines) {
            model.maxX = Math.max(model.maxX, line.length());
        }
        model.tiles = new boolean[model.maxX][model.maxY];
        model.heights = new float[model.maxX][model.maxY];
        for (int y = 0; y < model.maxY; y++) {
            for (int x = 0; x < lines[y].length(); x++) {
                char c = lines[y].charAt(x);
                model.tiles[x][y] = Character.isDigit(c);
                model.heights[x][y] = Character.isDigit(c) ? c - '0' : 0;
            }
        }
        return model;
    }
}
