/**
 * Keeps a grid of up to 50×50 cells in three byte layers; the third layer records which unit holds
 * each cell, with -1 meaning free. The constructor loads static lookup tables once from numbered
 * records, and every Board shares them. canPlace tests bounds, the first two layers and occupancy,
 * and place uses it to seat a unit at or near a cell, storing pixel coordinates in
 * UnitController.unitStats.
 */
public class Board {
  GameScreen resource;
  byte[][][] cells = new byte[3][50][50];
  byte width;
  byte height;
  int offsetX;
  /**
   * The stage's size in pixels, set by ResourceManager.loadStageData.
   */
  int pixelWidth;
  int pixelHeight;
  int offsetY;
  static String[] stageNames = null;
  static byte[][] tileData = null;
  static byte[][] layout = null;
  static byte[] sprite = null;
  static int[][] keyTable = null;

  Board(GameScreen resource) { 
    this.resource = resource;

    // Only a still-null table is loaded, so a failed read, which returns null, is retried by the
    // next Board.
    if (stageNames == null) {
      stageNames = GameScreen.tableLoader.readStrings(33, stageNames, true);
    }

    if (tileData == null) {
      tileData = GameScreen.tableLoader.readByteArrays(0, tileData, true, true);
    }

    if (layout == null) {
      layout = GameScreen.tableLoader.readByteArrays(1, layout, false, true);
    }

    if (keyTable == null) {
      keyTable = GameScreen.tableLoader.readIntArrays(2, keyTable, false, true);
    }

    if (sprite == null) { 
      sprite = GameScreen.tableLoader.readBytes(29, sprite);
    }
  }

  public void clearCell(int x, int y, int value) { 
    // Clears only when the cell still holds this value, leaving any other occupant alone.
    if (value == cells[2][x][y]) {
      cells[2][x][y] = -1;
    }
  }

  public boolean trySetCell(int x, int y, int value, boolean force) {
    if (!force && cells[2][x][y] != -1) {
      return false;
    }

    cells[2][x][y] = (byte)value;
    return true;
  }

  public void clearAll() { 
    for (int i = 0; i < this.width; ++i) { 
      for (int j = 0; j < this.height; ++j) { 
        cells[2][i][j] = -1;
      }
    }
  }

  public int lookupValue(int key) { 
    for (int i = 0; i < keyTable.length; ++i) {
      if (key == keyTable[i][0]) {
        if (keyTable[i].length == 2) {
          return keyTable[i][1];
        }

        // With several values after the key, one is picked at random; the 1 + offset skips the key
        // in column 0.
        return keyTable[i][1 + UnitController.randomInt(keyTable[i].length - 1)];
      }
    }
    return -1;
  }

  public boolean canPlace(int x, int y, int unit) { 
    if (x < 0 || y < 0 || x >= this.width || y >= this.height) {
      return false;
    }

    if (cells[0][x][y] >= 30) {
      return false;
    }

    if (cells[1][x][y] >= 0 && cells[1][x][y] <= 39) {
      return false;
    }

    return cells[2][x][y] == -1 || cells[2][x][y] == unit;
  }

  public boolean place(int x, int y, int unit) { 
    if (canPlace(x, y, unit)) { 
      UnitController.unitStats[unit][0] = GameScreen.partyManager.toPixel(x);
      UnitController.unitStats[unit][1] = GameScreen.partyManager.toPixel(y);
      trySetCell(x, y, unit, true);
      return true;
    }

    // If the target is blocked, the 64 sums of two direction offsets are tried in order, and the
    // first placeable cell wins.
    for (int i = 0; i <= 7; ++i) { 
      for (int j = 0; j <= 7; ++j) { 
        int nx = x + UnitController.directionDeltas[i][0] + UnitController.directionDeltas[j][0];
        int ny = y + UnitController.directionDeltas[i][1] + UnitController.directionDeltas[j][1];

        if (canPlace(nx, ny, unit)) { 
          UnitController.unitStats[unit][0] = GameScreen.partyManager.toPixel(nx);
          UnitController.unitStats[unit][1] = GameScreen.partyManager.toPixel(ny);
          trySetCell(nx, ny, unit, true);
          return true;
        }
      }
    }

    return false;
  }
}
