/*
 * Loads and frees the game's images, stage maps, sound data and saved records, keeping most of
 * them in static fields that other classes read directly. Stage setup runs through loadStage. It
 * redraws the 180x180 map image only when the map index changes, parses the stage record into map
 * cells and party tables, then drops icon and sprite images the stage does not mark as used before
 * loading the ones it needs. Saved data lives in three record stores. Each entry is found by its
 * exact size and a tag in byte 0, and is read or written through a shared buffer and cursor
 * (recordBuffer, recordPos), with cryptRecord applied to every record except the settings one.
 * Every method except the constructor first compares one integrityCode field with the matching
 * CheckTable.codes entry and returns early with false, null, 0 or nothing on a mismatch.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import app.midi.MidiPlayerPool;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Instance state is only the sound pool, the owning GameScreen and the last sound chunk.
 * Everything else is static, so a second instance shares and overwrites the same images, tables
 * and record fields.
 */
public class ResourceManager {
    MidiPlayerPool midiPlayers;
    GameScreen game;
    /**
     * Changed only by toggleSound and by the settings record. Music playback in this class is
     * gated by audioOn, not by this flag.
     */
    static boolean soundOn = true;
    /**
     * Set by loadImageGroup(3) when total heap exceeds 819200 bytes (800 x 1024). In that case a
     * full-screen offscreen image is also created. Nothing here resets it to false.
     */
    static boolean largeMemory = false;
    /**
     * Holds the rendered map of loadedStage, 180 pixels square, which fits 10 by 10 tiles of 18
     * pixels.
     */
    static Image stageImage;
    /**
     * This field and the next four are filled by the constructor from table resources 26, 27, 31,
     * 32 and 28. Each call is given the field's current value.
     */
    static byte[][] tableA = null;
    static char[][] charTable = null;
    static byte[][] table31 = null;
    static byte[][] table32 = null;
    static byte[][] table28 = null;
    /**
     * One image array per sprite group 0 to 23, null while that group is not loaded. The outer
     * array exists only after loadImageGroup(3).
     */
    static Image[][] spriteImages;
    static Image offscreenImage;
    /**
     * Indexed by object type 0 to 37, the same range as partyManager.objectUsed. Slot 2 is never
     * filled by loadIcons.
     */
    static Image[] iconImages = new Image[38];
    static Image buttonImage;
    static Image panelImage;
    /**
     * Slot 0 comes from loadImageGroup(2) and slot 5 from loadSprites for group 18. Slots 3 to 6
     * are also cleared when sprite groups 17 to 20 are released.
     */
    static Image[] hudImages = new Image[7];
    static Image fontImage;
    static Image titleImage;
    static Image bannerImage;
    /**
     * loadImageGroup(2) fills all 18 slots from resources 294 to 311, but not in index order: slot
     * 0 is 294, slot 1 is 295 and slot 2 is 304.
     */
    static Image[] weaponImages = new Image[18];
    static Image cursorImage;
    static Image mapImage;
    static Image menuImage;
    static Image frameImage;
    static Image logoImage;
    static Image pointerImage;
    static Image shadowImage;
    static Image backImage;
    static Image rankImage;
    /**
     * Map index last drawn into stageImage. The initial -1 forces the first loadStage to draw.
     */
    static int loadedStage = -1;
    /**
     * Shared stream for loadStageData. It is replaced at the start of each load and closed after a
     * successful parse.
     */
    static DataInputStream reader = null;
    /**
     * All four rect helpers return this same array. A caller must use the values before the next
     * helper call overwrites them.
     */
    static int[] rectBuffer = new int[]{0, 0, 10, 10};
    /**
     * Gates every play call in this class. It stays false until loadSettings sets it, and defaults
     * to true when no settings record exists.
     */
    static boolean audioOn = false;
    static byte[] tileKinds = new byte[]{9, 10, 10, 9, 9, 10, 10, 9, 10, 11, 12, 9, 11, 10, 10, 12, 11, 12, 10, 9, 9, 10, 9, 10};
    /**
     * Holds the last sound record read by loadSounds or loadExtraSounds.
     */
    byte[] chunk;
    /**
     * Last music id passed to playMusic, or -1 until one is played. resumeMusic restarts this id.
     */
    static int lastMusicId = -1;
    /**
     * Scratch buffer sized for the record in use: 4, 31, 3298 or 2806 bytes. The read and write
     * helpers index it at recordPos. Most load and save methods set it back to null when they
     * finish.
     */
    static byte[] recordBuffer;
    /**
     * Id of the matching record found in the store, or 0 when none matched. Record store ids start
     * at 1, so 0 safely means a new record must be added.
     */
    static int recordId = 0;
    static RecordStore recordStore;
    /**
     * A value of 0 means no saved game. loadPlayData and loadGameData refuse to read while it is
     * 0, and savePlayData sets it to 1.
     */
    static byte saveState = 0;
    /**
     * savedStage and savedLevels travel in the progress record. savePlayData updates them only in
     * memory, so they reach storage only on a later saveProgress.
     */
    static int savedStage = 0;
    static int[] savedLevels = new int[3];
    /**
     * Byte cursor into recordBuffer. It is set to 1 or 2 before a run of helper calls, and each
     * helper advances it by the size it reads or writes.
     */
    static int recordPos = 0;
    /**
     * Only ever set to false in this class, when the play or game record is missing.
     */
    static boolean playDataLoaded = false;
    // placeholder for the 5-byte key used to obfuscate saved records
    static final byte[] xorKey = new byte[]{0, 0, 0, 0, 0};
    /**
     * These four values are each compared with the CheckTable.codes entry of the same number at
     * the top of a method. If one differs from its entry, every method guarded by it returns
     * early.
     */
    public static int integrityCode14 = 26875;
    public static int integrityCode15 = 5720;
    public static int integrityCode16 = 5721;
    public static int integrityCode17 = 17425;

    /**
     * The pool has 25 slots, one for each sound ID 0 to 24 that loadSounds and loadExtraSounds
     * fill.
     */
    public ResourceManager(GameScreen game) {
        this.game = game;
        this.midiPlayers = new MidiPlayerPool(25);
        recordStore = null;
        // The five tables load in this fixed order during construction, so GameScreen.tableLoader
        // must be ready before a ResourceManager is created.
        tableA = GameScreen.tableLoader.readByteArrays(26, tableA, true, true);
        table31 = GameScreen.tableLoader.readByteArrays(31, table31, true, true);
        table32 = GameScreen.tableLoader.readByteArrays(32, table32, true, true);
        charTable = GameScreen.tableLoader.readCharArrays(27, charTable, true, true);
        table28 = GameScreen.tableLoader.readByteArrays(28, table28, true, true);
    }

    /**
     * Loads one numbered group of images. Group 1 is fontImage; 2 is hudImages[0] plus all
     * weaponImages; 3 creates the screen buffers and an empty sprite table; 4 is titleImage; 5 is
     * logoImage and mapImage; 6 is ten single images. Any exception ends the group silently:
     * images decoded before the failure stay assigned and later fields keep their old values.
     * Other type values do nothing.
     */
    public void loadImageGroup(int type) {
        if (integrityCode15 != CheckTable.codes[15]) {
            return;
        }

        try {
            switch(type) {
                case 1:
                    // Collecting before each decode lets memory freed by earlier null assignments
                    // be reused for the new image.
                    System.gc();
                    fontImage = this.game.resourceLoader.createImage(4209);
                    break;
                case 2:
                    System.gc();
                    hudImages[0] = this.game.resourceLoader.createImage(200);
                    weaponImages[1] = this.game.resourceLoader.createImage(295);
                    weaponImages[9] = this.game.resourceLoader.createImage(311);
                    weaponImages[16] = this.game.resourceLoader.createImage(302);
                    weaponImages[0] = this.game.resourceLoader.createImage(294);
                    weaponImages[3] = this.game.resourceLoader.createImage(305);
                    weaponImages[10] = this.game.resourceLoader.createImage(296);
                    weaponImages[13] = this.game.resourceLoader.createImage(299);
                    weaponImages[2] = this.game.resourceLoader.createImage(304);
                    weaponImages[17] = this.game.resourceLoader.createImage(303);
                    weaponImages[8] = this.game.resourceLoader.createImage(310);
                    weaponImages[14] = this.game.resourceLoader.createImage(300);
                    weaponImages[6] = this.game.resourceLoader.createImage(308);
                    weaponImages[7] = this.game.resourceLoader.createImage(309);
                    weaponImages[12] = this.game.resourceLoader.createImage(298);
                    weaponImages[15] = this.game.resourceLoader.createImage(301);
                    weaponImages[5] = this.game.resourceLoader.createImage(307);
                    weaponImages[4] = this.game.resourceLoader.createImage(306);
                    weaponImages[11] = this.game.resourceLoader.createImage(297);
                    break;
                case 3:
                    System.gc();
                    // Below the 819200-byte threshold no offscreen buffer is made, and
                    // offscreenImage and GameScreen.bufferGraphics keep whatever they held before.
                    if (Runtime.getRuntime().totalMemory() > 819200L) {
                        largeMemory = true;
                        offscreenImage = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
                        GameScreen.bufferGraphics = offscreenImage.getGraphics();
                    }

                    System.gc();
                    // 180 pixels is 10 tiles of 18, the same tile size renderStageMap and
                    // loadStageData use.
                    stageImage = Image.createImage(180, 180);
                    GameScreen.stageGraphics = stageImage.getGraphics();
                    // The 24 slots match sprite groups 0 to 23. A new table replaces any earlier
                    // one and drops its loaded sprites, but it does not clear the hudImages tied
                    // to groups 17 to 20.
                    spriteImages = new Image[24][];
                    break;
                case 4:
                    System.gc();
                    titleImage = this.game.resourceLoader.createImage(125);
                    break;
                case 5:
                    System.gc();
                    logoImage = this.game.resourceLoader.createImage(134);
                    System.gc();
                    mapImage = this.game.resourceLoader.createImage(133);
                    break;
                case 6:
                    // In this group, System.gc runs only once, after the first image.
                    buttonImage = this.game.resourceLoader.createImage(130);
                    System.gc();
                    bannerImage = this.game.resourceLoader.createImage(132);
                    backImage = this.game.resourceLoader.createImage(123);
                    panelImage = this.game.resourceLoader.createImage(131);
                    rankImage = this.game.resourceLoader.createImage(124);
                    menuImage = this.game.resourceLoader.createImage(128);
                    frameImage = this.game.resourceLoader.createImage(129);
                    pointerImage = this.game.resourceLoader.createImage(135);
                    shadowImage = this.game.resourceLoader.createImage(127);
                    cursorImage = this.game.resourceLoader.createImage(126);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Drops the references for group 1 or 2 so their memory can be reclaimed once nothing else
     * holds them. Other values do nothing. Group 2 clears all seven hudImages slots, including
     * slots 3 to 6 that loadSprites and releaseUnusedSprites manage.
     */
    public void releaseImageGroup(int type) {
        if (integrityCode15 != CheckTable.codes[15]) {
            return;
        }

        try {
            switch(type) {
                case 1:
                    fontImage = null;
                    System.gc();
                    break;
                case 2:
                    for(int i = 0; i < 7; ++i) {
                        hudImages[i] = null;
                    }

                    for(int i = 0; i < 18; ++i) {
                        weaponImages[i] = null;
                    }

                    System.gc();
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Reads stage resource 1000 + stageIndex, so stage 3 is resource 1003. Mode 2 fills
     * fieldMap and any other mode fills battleMap. The format is width and height bytes,
     * width*height ground bytes, a marker count with x, y, type triples, and for mode 2 an event
     * table. Returns false only on an IOException.
     */
    public boolean loadStageData(int stageIndex, int mode, boolean createUnits) {
        if (integrityCode14 != CheckTable.codes[14]) {
            return false;
        }

        int resId = stageIndex + 1000;
        // startingPointCount counts the type-52 markers below, so it is reset before each
        // load.
        GameScreen.partyManager.startingPointCount = 0;

        try {
            try {
                // A failed read is printed and not rethrown, and parsing then goes on with
                // whatever the reader field already holds.
                byte[] data = this.game.resourceLoader.readRecord(resId);
                reader = new DataInputStream(new ByteArrayInputStream(data));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // cells is the chosen map's own array, so the writes below change that map in place.
            // Layer 0 takes ground bytes, layer 1 object types, and layer 2 is read back for unit
            // ids.
            byte[][][] cells;
            if (mode == 2) {
                cells = GameScreen.fieldMap.cells;
            } else {
                cells = GameScreen.battleMap.cells;
            }

            // Dimensions are signed bytes, and each tile is 18 pixels, so a 10 by 8 map becomes
            // 180 by 144 pixels.
            byte width = reader.readByte();
            byte height = reader.readByte();
            if (mode == 2) {
                GameScreen.fieldMap.width = width;
                GameScreen.fieldMap.height = height;
                GameScreen.fieldMap.pixelWidth = width * 18;
                GameScreen.fieldMap.pixelHeight = height * 18;
                GameScreen.fieldMap.clearAll();
            } else {
                GameScreen.battleMap.width = width;
                GameScreen.battleMap.height = height;
                GameScreen.battleMap.pixelWidth = width * 18;
                GameScreen.battleMap.pixelHeight = height * 18;
                GameScreen.battleMap.clearAll();
            }

            // Ground bytes are stored column by column, with every y for one x before the next x.
            // A 3 by 2 map reads (0,0), (0,1), (1,0), (1,1), (2,0), (2,1).
            for(byte x = 0; x < width; ++x) {
                for(byte y = 0; y < height; ++y) {
                    cells[0][x][y] = reader.readByte();
                }
            }

            // Every layer-1 tile starts at -1, meaning no object, before the markers are applied.
            for(byte x = 0; x < width; ++x) {
                for(byte y = 0; y < height; ++y) {
                    cells[1][x][y] = -1;
                }
            }

            // A count byte of 128 or more reads as negative, and then no markers are processed.
            byte markerCount = reader.readByte();

            for(byte marker = 0; marker < markerCount; ++marker) {
                byte x = reader.readByte();
                byte y = reader.readByte();
                byte objectType = reader.readByte();
                // A marker of type -1 leaves its tile empty. Types 75 to 99, types above 117, and
                // negative types other than -1 are stored in layer 1 with no further handling.
                if (objectType != -1) {
                    cells[1][x][y] = objectType;
                    // Types 100 to 117 are units. With createUnits a team-2 unit is created
                    // and its cell set to 49. Otherwise the cell is cleared, and loadStage
                    // re-marks the existing team-2 units.
                    if (cells[1][x][y] >= 100 && cells[1][x][y] <= 117) {
                        if (createUnits) {
                            cells[1][x][y] = 49;
                            // The new unit joins team 2 at the marker tile converted to pixels.
                            byte unitIdx = GameScreen.partyManager.createBasicUnit(objectType, (byte)2, GameScreen.partyManager.toPixel(x), GameScreen.partyManager.toPixel(y));
                            GameScreen.fieldMap.trySetCell(x, y, unitIdx, true);
                            // The unit id is appended at position teamSizes[2], so that count must
                            // already equal the number of team-2 units listed.
                            GameScreen.partyManager.unitIds[2][GameScreen.partyManager.teamSizes[2]] = cells[2][x][y];
                            GameScreen.partyManager.teamSizes[2]++;
                        } else {
                            cells[1][x][y] = -1;
                        }
                    } else if (objectType >= 0 && objectType <= 74) {
                        GameScreen.partyManager.markObjectUsed(objectType);
                        switch(objectType) {
                            case 70:
                                GameScreen.partyManager.markObjectUsed((byte)71);
                                break;
                        }

                        switch(cells[1][x][y]) {
                            // Each type-52 marker adds its tile to startingPoints, in marker
                            // order.
                            case 52:
                                GameScreen.partyManager.startingPoints[GameScreen.partyManager.startingPointCount][0] = x;
                                GameScreen.partyManager.startingPoints[GameScreen.partyManager.startingPointCount][1] = y;
                                GameScreen.partyManager.startingPointCount++;
                                break;
                        }

                        // objects larger than one tile block the remaining covered tiles
                        byte entityIdx = GameScreen.partyManager.objectImageIndex(cells[1][x][y]);
                        if (entityIdx != -1) {
                            // The footprint grows right in x and up in y from the marker tile. A 2
                            // by 2 object at (4,6) fills (5,6), (4,5) and (5,5) with 48, or with
                            // 57 for type 37, while the marker tile keeps its own type.
                            for(byte ox = 0; ox < GameScreen.partyManager.areaSizes[entityIdx][0]; ++ox) {
                                for(byte oy = 0; oy < GameScreen.partyManager.areaSizes[entityIdx][1]; ++oy) {
                                    if (ox != 0 || oy != 0) {
                                        if (cells[1][x][y] == 37) {
                                            cells[1][x + ox][y - oy] = 57;
                                        } else {
                                            cells[1][x + ox][y - oy] = 48;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (mode == 2) {
                // The event table exists only in mode-2 records. For other modes the stream is
                // closed right after the markers.
                GameScreen.partyManager.eventCount = reader.readByte();

                for(byte k = 0; k < GameScreen.partyManager.eventCount; ++k) {
                    // Each event uses eight bytes: the third is skipped and seven are kept. read()
                    // returns 0 to 255, or -1 at the end of the data, so the check below changes
                    // only that -1, into 255.
                    GameScreen.partyManager.eventTable[k][0] = reader.read();
                    GameScreen.partyManager.eventTable[k][1] = reader.read();
                    reader.read();
                    GameScreen.partyManager.eventTable[k][2] = reader.read();
                    GameScreen.partyManager.eventTable[k][3] = reader.read();
                    GameScreen.partyManager.eventTable[k][4] = reader.read();
                    if (GameScreen.partyManager.eventTable[k][4] < 0) {
                        GameScreen.partyManager.eventTable[k][4] += 256;
                    }

                    GameScreen.partyManager.eventTable[k][5] = reader.read();
                    GameScreen.partyManager.eventTable[k][6] = reader.read();
                }
            }

            // The stream is closed only on the success path.
            reader.close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Order matters. loadStageData clears and re-marks the used object types before
     * releaseUnusedIcons and loadIcons read them, and unused images are released before new ones
     * load so old and new are not held together.
     */
    public void loadStage(int stageIdx, boolean createUnits) {
        if (integrityCode17 != CheckTable.codes[17]) {
            return;
        }

        // Column 0 of Board.tileData is the map index. Two stages sharing one map index reuse
        // stageImage without calling renderStageMap again.
        if (loadedStage != Board.tileData[stageIdx][0]) {
            System.gc();
            this.renderStageMap(Board.tileData[stageIdx][0]);
            loadedStage = Board.tileData[stageIdx][0];
        }

        System.gc();
        // Clearing the used-object flags here means that only this stage's markers decide which
        // icons survive releaseUnusedIcons.
        GameScreen.partyManager.startingPointCount = 0;
        GameScreen.partyManager.clearObjectsUsed();
        // Mode 2 loads into fieldMap. The boolean result is ignored, so a failed parse still goes
        // on to the icon and sprite steps.
        this.loadStageData(stageIdx, 2, createUnits);
        // Without createUnits, the stage's unit markers were cleared. Each existing team-2 unit's
        // tile is therefore marked 49 again, from the pixel position in unitStats columns 0 and 1
        // converted with toTile.
        if (!createUnits) {
            for(int i = 0; i < GameScreen.partyManager.teamSizes[2]; ++i) {
                GameScreen.fieldMap.cells[1][GameScreen.partyManager.toTile(GameScreen.partyManager.unitStats[GameScreen.partyManager.unitIds[2][i]][0])][GameScreen.partyManager.toTile(GameScreen.partyManager.unitStats[GameScreen.partyManager.unitIds[2][i]][1])] = 49;
            }
        }

        System.gc();
        this.releaseUnusedIcons();
        this.markStageSpriteGroups(stageIdx);
        this.releaseUnusedSprites();
        System.gc();
        this.loadIcons(Board.tileData[stageIdx][0]);
        this.loadSprites();
    }

    /**
     * Nulls icon i for each type 0 to 37 whose objectUsed flag is false. Icons still in use keep
     * their image, so loadIcons skips decoding them again.
     */
    public void releaseUnusedIcons() {
        if (integrityCode14 != CheckTable.codes[14]) {
            return;
        }

        for(int i = 0; i < 38; ++i) {
            if (!GameScreen.partyManager.objectUsed[i]) {
                iconImages[i] = null;
            }
        }

    }

    /**
     * Rebuilds spriteGroupUsed from scratch. It marks the group in column 3 of each team-0 unit's
     * stats, then the group in column 0 of unitTypeKinds for each unit type listed from column 2
     * onward in the first stageUnitTypes row whose column 0 equals stageIdx. Column 1 of that row
     * is not read. With no matching row, only the team-0 groups are marked.
     */
    public void markStageSpriteGroups(int stageIdx) {
        if (integrityCode15 != CheckTable.codes[15]) {
            return;
        }

        int stageRow = -1;
        GameScreen.partyManager.clearSpriteGroupsUsed();

        for(int i = 0; i < GameScreen.partyManager.teamSizes[0]; ++i) {
            GameScreen.partyManager.markSpriteGroupUsed(GameScreen.partyManager.unitStats[GameScreen.partyManager.unitIds[0][i]][3]);
        }

        for(int i = 0; i < GameScreen.partyManager.stageUnitTypes.length; ++i) {
            if (GameScreen.partyManager.stageUnitTypes[i][0] == stageIdx) {
                stageRow = i;
                break;
            }
        }

        if (stageRow != -1) {
            for(int i = 2; i < GameScreen.partyManager.stageUnitTypes[stageRow].length; ++i) {
                GameScreen.partyManager.markSpriteGroupUsed(GameScreen.partyManager.unitTypeKinds[GameScreen.partyManager.stageUnitTypes[stageRow][i]][0]);
            }
        }

    }

    /**
     * For each group 0 to 23 whose spriteGroupUsed flag is false, clears its images. Groups 17,
     * 18, 19 and 20 also clear hudImages 3, 5, 6 and 4, even when the group's sprite slot is
     * already null. spriteImages must already exist, which loadImageGroup(3) ensures.
     */
    public void releaseUnusedSprites() {
        if (integrityCode16 != CheckTable.codes[16]) {
            return;
        }

        for(int i = 0; i < 24; ++i) {
            if (!GameScreen.partyManager.spriteGroupUsed[i]) {
                if (spriteImages[i] != null) {
                    // Nulling the inner slots as well as the outer one also empties the array for
                    // any other holder of it.
                    for(int j = 0; j < spriteImages[i].length; ++j) {
                        spriteImages[i][j] = null;
                    }

                    spriteImages[i] = null;
                }

                switch(i) {
                    case 17:
                        hudImages[3] = null;
                        break;
                    case 18:
                        hudImages[5] = null;
                        break;
                    case 19:
                        hudImages[6] = null;
                        break;
                    case 20:
                        hudImages[4] = null;
                }
            }
        }

    }

    /**
     * Loads each used group whose slot is null, so groups kept by releaseUnusedSprites are not
     * decoded twice. Groups 0 to 2 load one image from 700 plus the group number. Group 18 loads
     * hudImages[5] from 205 and three images from 1800, 1801 and 1808. Every other group gets a
     * two-slot array that only group 13 fills, from 1300 and 1308. A failing image leaves its slot
     * null but the array stays set, so that group is not tried again until it is released.
     */
    public void loadSprites() {
        if (integrityCode16 != CheckTable.codes[16]) {
            return;
        }

        System.gc();

        for(int i = 0; i < 24; ++i) {
            if (GameScreen.partyManager.spriteGroupUsed[i] && spriteImages[i] == null) {
                System.gc();
                switch(i) {
                    case 0:
                    case 1:
                    case 2:
                        spriteImages[i] = new Image[1];

                        try {
                            spriteImages[i][0] = this.game.resourceLoader.createImage(700 + i);
                        } catch (Exception ex) {
                        }
                        // continue moves on to the next group without reaching the default branch.
                        continue;
                    case 18:
                        if (i == 18) {
                            try {
                                hudImages[5] = this.game.resourceLoader.createImage(205);
                            } catch (Exception ex) {
                            }
                        }

                        spriteImages[i] = new Image[3];

                        try {
                            spriteImages[i][0] = this.game.resourceLoader.createImage(1800);
                            spriteImages[i][1] = this.game.resourceLoader.createImage(1801);
                            spriteImages[i][2] = this.game.resourceLoader.createImage(1808);
                        } catch (Exception ex) {
                        }
                        continue;
                    default:
                        spriteImages[i] = new Image[2];

                        try {
                            switch(i) {
                                case 13:
                                    spriteImages[i][0] = this.game.resourceLoader.createImage(1300);
                                    spriteImages[i][1] = this.game.resourceLoader.createImage(1308);
                            }
                        } catch (Exception ex) {
                        }
                }
            }
        }

    }

    /**
     * Draws the map into the graphics chosen by setGraphics((byte)2), then selects 0 again. The
     * triple 5, 2, 3 draws resource 8005 at x 54, y 36.
     */
    public void renderStageMap(int mapIdx) {
        if (integrityCode17 != CheckTable.codes[17]) {
            return;
        }

        this.game.setGraphics((byte)2);
        // Filling the whole 180x180 area with black first stops pixels of the previous map from
        // showing where the layout places no tile.
        GameScreen.currentGraphics.setClip(0, 0, 180, 180);
        GameScreen.currentGraphics.setColor(0);
        GameScreen.currentGraphics.fillRect(0, 0, 180, 180);

        // layout entries are triples: tile id, row, column
        for(int i = 0; i < Board.layout[mapIdx].length; i += 3) {
            Image mapTile = null;

            // A tile that fails to load is skipped, and the rest of the map is still drawn.
            try {
                mapTile = this.game.resourceLoader.createImage(8000 + Board.layout[mapIdx][i]);
                // The column gives x and the row gives y.
                GameScreen.currentGraphics.drawImage(mapTile, 18 * Board.layout[mapIdx][i + 2], 18 * Board.layout[mapIdx][i + 1], Graphics.TOP | Graphics.LEFT);
                // Dropping the reference lets each tile be reclaimed before the next one is
                // decoded.
                mapTile = null;
            } catch (IOException ex) {
            } catch (Exception ex) {
            }
        }

        this.game.setGraphics((byte)0);
    }

    /**
     * Icons already held are not decoded again, and a failing icon is skipped without ending the
     * loop.
     */
    public void loadIcons(int mapIdx) {
        if (integrityCode17 != CheckTable.codes[17]) {
            return;
        }

        // iconsVisible ends true when any of the 38 icon types is used. Icon i comes from
        // resource 4600 + i, and type 2 never gets an image.
        GameScreen.playScreen.iconsVisible = false;

        for(int i = 0; i < 38; ++i) {
            try {
                if (GameScreen.partyManager.objectUsed[i]) {
                    GameScreen.playScreen.iconsVisible = true;
                    if (iconImages[i] == null) {
                        switch(i) {
                            case 2:
                                break;
                            default:
                                iconImages[i] = this.game.resourceLoader.createImage(4600 + i);
                                break;
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Puts x, y, width and height of frame col in a horizontal strip of w by h frames into
     * rectBuffer. For example, col 3, w 16, h 20 gives 48, 0, 16, 20.
     */
    public int[] makeRect(int col, int w, int h) {
        if (integrityCode14 != CheckTable.codes[14]) {
            return null;
        }

        rectBuffer[0] = col * w;
        rectBuffer[1] = 0;
        rectBuffer[2] = w;
        rectBuffer[3] = h;
        return rectBuffer;
    }

    /**
     * Works like makeRect, shifted by x and y. For example, col 2, x 10, y 5, w 16, h 20 gives 42,
     * 5, 16, 20.
     */
    public int[] makeOffsetRect(int col, int x, int y, int w, int h) {
        if (integrityCode16 != CheckTable.codes[16]) {
            return null;
        }

        rectBuffer[0] = x + col * w;
        rectBuffer[1] = y;
        rectBuffer[2] = w;
        rectBuffer[3] = h;
        return rectBuffer;
    }

    /**
     * Gives cell col, row of a grid of w by h cells. For example, col 2, row 1, w 16, h 20 gives
     * 32, 20, 16, 20.
     */
    public int[] makeScaledRect(int col, int row, int w, int h) {
        if (integrityCode14 != CheckTable.codes[14]) {
            return null;
        }

        rectBuffer[0] = col * w;
        rectBuffer[1] = row * h;
        rectBuffer[2] = w;
        rectBuffer[3] = h;
        return rectBuffer;
    }

    /**
     * Copies the four values into rectBuffer unchanged and returns the shared array.
     */
    public int[] makeRectangle(int x, int y, int w, int h) {
        if (integrityCode16 != CheckTable.codes[16]) {
            return null;
        }

        rectBuffer[0] = x;
        rectBuffer[1] = y;
        rectBuffer[2] = w;
        rectBuffer[3] = h;
        return rectBuffer;
    }

    /**
     * Flips soundOn only. Playback is neither started nor stopped here.
     */
    public void toggleSound() {
        if (integrityCode16 != CheckTable.codes[16]) {
            return;
        }

        soundOn = !soundOn;
    }

    /**
     * Loads sound data 0 to 17 from resources 5000 to 5017. A chunk that fails is logged and
     * skipped; loadExtraSounds adds 18 to 24.
     */
    public void loadSounds() {
        if (integrityCode17 != CheckTable.codes[17]) {
            return;
        }

        for(int i = 0; i < 18; ++i) {
            try {
                // Sound i comes from record 5000 + i and is loaded whole into pool slot i.
                this.chunk = this.game.resourceLoader.readRecord(5000 + i);
                this.midiPlayers.load(i, this.chunk, 0, this.chunk.length);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Fills pool slots 18 to 24 from records 5018 to 5024 in the same way, so together with
     * loadSounds all 25 slots are covered. A failing record is printed and skipped.
     */
    public void loadExtraSounds() {
        if (integrityCode16 != CheckTable.codes[16]) {
            return;
        }

        for(int i = 18; i < 25; ++i) {
            try {
                this.chunk = this.game.resourceLoader.readRecord(5000 + i);
                this.midiPlayers.load(i, this.chunk, 0, this.chunk.length);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Flips audioOn. Turning it off stops playback and disables the pool. Turning it on only
     * re-enables the pool and does not restart any track; resumeMusic does that. Pool errors are
     * printed, not thrown.
     */
    public void toggleAudio() {
        if (integrityCode15 != CheckTable.codes[15]) {
            return;
        }

        audioOn = !audioOn;

        try {
            if (!audioOn) {
                this.midiPlayers.stop();
                this.midiPlayers.setEnabled(false);
            } else {
                this.midiPlayers.setEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Ids 0, 1 and 4 to 8 count as music. Any other id leaves lastMusicId unchanged when played.
     */
    private boolean isMusicTrack(int soundId) {
        if (integrityCode16 != CheckTable.codes[16]) {
            return false;
        }

        switch(soundId) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    /**
     * Restarts lastMusicId looping only if it is a music track, audioOn is true and
     * partyManager.gameState is not 12. While lastMusicId is -1 nothing happens.
     */
    public void resumeMusic() {
        if (integrityCode15 != CheckTable.codes[15]) {
            return;
        }

        if (lastMusicId != -1) {
            if (isMusicTrack(lastMusicId)) {
                if (GameScreen.partyManager.gameState != 12) {
                    try {
                        if (audioOn) {
                            this.midiPlayers.play(lastMusicId, -1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Music ids are remembered even while audio is off, so resumeMusic can start them once audio
     * is turned on. loop passes -1 to play; otherwise the count is 1.
     */
    public void playMusic(int soundId, boolean loop) {
        if (integrityCode15 != CheckTable.codes[15]) {
            return;
        }

        if (isMusicTrack(soundId)) {
            lastMusicId = soundId;
        }

        if (loop) {
            try {
                if (audioOn) {
                    this.midiPlayers.play(soundId, -1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                if (audioOn) {
                    this.midiPlayers.play(soundId, 1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Stops the pool whatever audioOn holds. Errors are printed.
     */
    public void stopAllSound() {
        if (integrityCode17 != CheckTable.codes[17]) {
            return;
        }

        try {
            this.midiPlayers.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads the 4-byte settings record from store KOSSV, creating the store if missing. The bytes
     * are tag 1, audio flag, sound flag and speedIndex, not encrypted. With no such record the
     * defaults are audio on, sound on and speed 4. Returns false only on a store error or a null
     * store.
     */
    public boolean loadSettings() {
        if (integrityCode16 != CheckTable.codes[16]) {
            return false;
        }

        recordId = 0;

        try {
            recordStore = RecordStore.openRecordStore("KOSSV", true);
            if (recordStore == null) {
                return false;
            }

            recordBuffer = new byte[4];
            recordId = 0;
            RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);

            int id;
            while(enumeration.hasNextElement()) {
                id = enumeration.nextRecordId();
                // Settings and progress share store KOSSV. The 4-byte size and tag 1 tell the
                // settings record from the 31-byte tag-2 progress record, and the first match
                // found wins.
                if (recordStore.getRecordSize(id) == 4) {
                    recordStore.getRecord(id, recordBuffer, 0);
                    if (recordBuffer[0] == 1) {
                        recordId = id;
                        break;
                    }
                }
            }

            if (recordId == 0) {
                audioOn = true;
                soundOn = true;
                GameScreen.speedIndex = 4;
            } else {
                // Only a byte of exactly 1 turns a flag on.
                audioOn = recordBuffer[1] == 1;
                soundOn = recordBuffer[2] == 1;
                GameScreen.speedIndex = recordBuffer[3];
            }

            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            recordBuffer = null;
            return false;
        }

        recordBuffer = null;
        return true;
    }

    /**
     * Finds the same tag-1 record and overwrites it with the current audio, sound and speed
     * values, or adds one when none exists. updateFrameDelay runs before the write, so the speed
     * applies even if storing then fails.
     */
    public boolean saveSettings() {
        if (integrityCode17 != CheckTable.codes[17]) {
            return false;
        }

        recordId = 0;

        try {
            recordStore = RecordStore.openRecordStore("KOSSV", true);
            if (recordStore == null) {
                return false;
            }

            recordBuffer = new byte[4];
            RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);

            while(enumeration.hasNextElement()) {
                int id = enumeration.nextRecordId();
                if (recordStore.getRecordSize(id) == 4) {
                    recordStore.getRecord(id, recordBuffer, 0);
                    if (recordBuffer[0] == 1) {
                        recordId = id;
                        break;
                    }
                }
            }

            recordBuffer[0] = 1;
            recordBuffer[1] = (byte)(audioOn ? 1 : 0);
            recordBuffer[2] = (byte)(soundOn ? 1 : 0);
            recordBuffer[3] = GameScreen.speedIndex;
            this.game.updateFrameDelay();
            // recordId stays 0 when the search found nothing, since store ids start at 1.
            if (recordId == 0) {
                recordId = recordStore.addRecord(recordBuffer, 0, 4);
            } else {
                recordStore.setRecord(recordId, recordBuffer, 0, 4);
            }

            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            // The store stays open when adding or setting the record fails.
            try {
                recordStore.closeRecordStore();
            } catch (Exception closeEx) {
            }
            recordBuffer = null;
            return false;
        }

        recordBuffer = null;
        return true;
    }

    /**
     * Reads the 31-byte tag-2 record from KOSSV and decrypts it. When the checksum holds, it
     * restores saveState, savedStage, savedLevels and several partyManager fields. A missing
     * record or a bad checksum sets saveState to 0, which makes loadPlayData and loadGameData
     * refuse to run; both cases still return true.
     */
    public boolean loadProgress() {
        if (integrityCode17 != CheckTable.codes[17]) {
            return false;
        }

        recordId = 0;

        try {
            recordStore = RecordStore.openRecordStore("KOSSV", true);
            if (recordStore == null) {
                return false;
            }

            recordBuffer = new byte[31];
            RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);

            int id;
            while(enumeration.hasNextElement()) {
                id = enumeration.nextRecordId();
                if (recordStore.getRecordSize(id) == 31) {
                    recordStore.getRecord(id, recordBuffer, 0);
                    if (recordBuffer[0] == 2) {
                        recordId = id;
                        break;
                    }
                }
            }

            if (recordId == 0) {
                saveState = 0;
            } else if (this.cryptRecord(recordBuffer, false)) {
                saveState = recordBuffer[1];
                // After the tag, byte 1 is saveState. Shorts sit at 2, 4, 6 and 8, the money int
                // at 10, the seconds int at 14, the boolean at 18, the clock int at 19 and a short
                // at 23. The data ends at byte 25, exactly where cryptRecord's five key bytes
                // start.
                recordPos = 2;
                savedStage = this.readShort();
                savedLevels[0] = this.readShort();
                savedLevels[1] = this.readShort();
                savedLevels[2] = this.readShort();
                GameScreen.partyManager.savedMoney = this.readInt();
                GameScreen.partyManager.baseMillis = this.readInt();
                // Play time is stored in whole seconds, so 125 read back becomes 125000
                // milliseconds.
                GameScreen.partyManager.baseMillis *= 1000L;
                GameScreen.partyManager.busyFlag = this.readBoolean();
                GameScreen.partyManager.clockValue = this.readInt();
                GameScreen.partyManager.flags[213] = this.readShort();
            } else {
                saveState = 0;
            }

            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            recordBuffer = null;
            return false;
        }

        recordBuffer = null;
        return true;
    }

    /**
     * Writes the same 31-byte layout that loadProgress reads, in the same order. Changing either
     * side alone shifts every later field.
     */
    public boolean saveProgress() {
        if (integrityCode17 != CheckTable.codes[17]) {
            return false;
        }

        recordId = 0;

        try {
            recordStore = RecordStore.openRecordStore("KOSSV", true);
            if (recordStore == null) {
                return false;
            }

            recordBuffer = new byte[31];
            RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);

            while(enumeration.hasNextElement()) {
                int id = enumeration.nextRecordId();
                if (recordStore.getRecordSize(id) == 31) {
                    recordStore.getRecord(id, recordBuffer, 0);
                    if (recordBuffer[0] == 2) {
                        recordId = id;
                        break;
                    }
                }
            }

            recordBuffer[0] = 2;
            recordBuffer[1] = saveState;
            recordPos = 2;
            this.writeShort(savedStage);
            this.writeShort(savedLevels[0]);
            this.writeShort(savedLevels[1]);
            this.writeShort(savedLevels[2]);
            this.writeInt(GameScreen.partyManager.savedMoney);
            // Elapsed time is folded into baseMillis and zeroed before writing, and that stays
            // done even if the store write fails. Dividing by 1000 drops the sub-second part, so
            // 125750 ms is stored as 125.
            GameScreen.partyManager.baseMillis += GameScreen.partyManager.elapsedMillis;
            GameScreen.partyManager.elapsedMillis = 0L;
            this.writeInt((int)(GameScreen.partyManager.baseMillis / 1000L));
            GameScreen.partyManager.playTimeDisplay = GameScreen.partyManager.formatPlayTime(false);
            this.writeBoolean(GameScreen.partyManager.busyFlag);
            this.writeInt(GameScreen.partyManager.clockValue);
            this.writeShort(GameScreen.partyManager.flags[213]);
            // Encrypting after every field is written makes the checksum cover the finished body.
            // The return value is not used here.
            this.cryptRecord(recordBuffer, true);
            if (recordId == 0) {
                recordId = recordStore.addRecord(recordBuffer, 0, 31);
            } else {
                recordStore.setRecord(recordId, recordBuffer, 0, 31);
            }

            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            // The store stays open when adding or setting the record fails.
            try {
                recordStore.closeRecordStore();
            } catch (Exception closeEx) {
            }
            recordBuffer = null;
            return false;
        }

        recordBuffer = null;
        return true;
    }

    /**
     * Reads the 3298-byte tag-3 record from store KOSPL, and only when saveState is nonzero. From
     * byte 1 it holds, in order: team sizes and unit ids as bytes, unit stats as shorts,
     * counterTable as ints, unit slots as bytes and statTable as shorts. Each block is sized by
     * the current partyManager arrays. A bad checksum returns false before any field changes; a
     * missing record sets playDataLoaded to false and still returns true.
     */
    public boolean loadPlayData() {
        if (integrityCode15 != CheckTable.codes[15]) {
            return false;
        }

        recordId = 0;
        if (saveState == 0) {
            return false;
        } else {
            try {
                recordStore = RecordStore.openRecordStore("KOSPL", true);
                if (recordStore == null) {
                    return false;
                }

                recordBuffer = new byte[3298];
                RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);

                int id;
                while(enumeration.hasNextElement()) {
                    id = enumeration.nextRecordId();
                    if (recordStore.getRecordSize(id) == 3298) {
                        recordStore.getRecord(id, recordBuffer, 0);
                        if (recordBuffer[0] == 3) {
                            recordId = id;
                            break;
                        }
                    }
                }

                if (recordId == 0) {
                    playDataLoaded = false;
                } else {
                    // cryptRecord decrypts recordBuffer in place, so the reads below see plain
                    // values.
                    if (!this.cryptRecord(recordBuffer, false)) {
                        recordStore.closeRecordStore();
                        return false;
                    }

                    recordPos = 1;
                    for(int i = 0; i < GameScreen.partyManager.teamSizes.length; ++i) {
                        GameScreen.partyManager.teamSizes[i] = this.readByte();
                    }

                    for(int i = 0; i < GameScreen.partyManager.unitIds.length; ++i) {
                        for(int j = 0; j < GameScreen.partyManager.unitIds[i].length; ++j) {
                            GameScreen.partyManager.unitIds[i][j] = this.readByte();
                        }
                    }

                    for(int i = 0; i < GameScreen.partyManager.unitStats.length; ++i) {
                        for(int j = 0; j < GameScreen.partyManager.unitStats[i].length; ++j) {
                            GameScreen.partyManager.unitStats[i][j] = this.readShort();
                        }
                    }

                    for(int i = 0; i < GameScreen.partyManager.counterTable.length; ++i) {
                        for(int j = 0; j < GameScreen.partyManager.counterTable[i].length; ++j) {
                            GameScreen.partyManager.counterTable[i][j] = this.readInt();
                        }
                    }

                    for(int i = 0; i < GameScreen.partyManager.unitSlots.length; ++i) {
                        for(int j = 0; j < GameScreen.partyManager.unitSlots[i].length; ++j) {
                            GameScreen.partyManager.unitSlots[i][j] = this.readByte();
                        }
                    }

                    for(int i = 0; i < GameScreen.partyManager.statTable.length; ++i) {
                        for(int j = 0; j < GameScreen.partyManager.statTable[i].length; ++j) {
                            GameScreen.partyManager.statTable[i][j] = this.readShort();
                        }
                    }
                }

                recordStore.closeRecordStore();
            } catch (RecordStoreException ex) {
                recordBuffer = null;
                return false;
            }

            recordBuffer = null;
            return true;
        }
    }

    /**
     * Writes the same sequence loadPlayData reads, encrypts it, and adds or replaces the tag-3
     * record. On success it also notes in memory that a save exists: saveState 1, savedStage from
     * currentStage, and levels from unit stats column 29 plus one. These reach the progress record
     * only when saveProgress runs afterwards.
     */
    public boolean savePlayData() {
        if (integrityCode15 != CheckTable.codes[15]) {
            return false;
        }

        recordId = 0;

        try {
            recordStore = RecordStore.openRecordStore("KOSPL", true);
            if (recordStore == null) {
                return false;
            }

            recordBuffer = new byte[3298];
            RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);

            int id;
            while(enumeration.hasNextElement()) {
                id = enumeration.nextRecordId();
                if (recordStore.getRecordSize(id) == 3298) {
                    recordStore.getRecord(id, recordBuffer, 0);
                    if (recordBuffer[0] == 3) {
                        recordId = id;
                        break;
                    }
                }
            }

            recordBuffer[0] = 3;
            recordPos = 1;
            for(int i = 0; i < GameScreen.partyManager.teamSizes.length; ++i) {
                this.writeByte(GameScreen.partyManager.teamSizes[i]);
            }

            for(int i = 0; i < GameScreen.partyManager.unitIds.length; ++i) {
                for(int j = 0; j < GameScreen.partyManager.unitIds[i].length; ++j) {
                    this.writeByte(GameScreen.partyManager.unitIds[i][j]);
                }
            }

            for(int i = 0; i < GameScreen.partyManager.unitStats.length; ++i) {
                for(int j = 0; j < GameScreen.partyManager.unitStats[i].length; ++j) {
                    this.writeShort(GameScreen.partyManager.unitStats[i][j]);
                }
            }

            for(int i = 0; i < GameScreen.partyManager.counterTable.length; ++i) {
                for(int j = 0; j < GameScreen.partyManager.counterTable[i].length; ++j) {
                    this.writeInt(GameScreen.partyManager.counterTable[i][j]);
                }
            }

            for(int i = 0; i < GameScreen.partyManager.unitSlots.length; ++i) {
                for(int j = 0; j < GameScreen.partyManager.unitSlots[i].length; ++j) {
                    this.writeByte(GameScreen.partyManager.unitSlots[i][j]);
                }
            }

            for(int i = 0; i < GameScreen.partyManager.statTable.length; ++i) {
                for(int j = 0; j < GameScreen.partyManager.statTable[i].length; ++j) {
                    this.writeShort(GameScreen.partyManager.statTable[i][j]);
                }
            }

            this.cryptRecord(recordBuffer, true);
            if (recordId == 0) {
                recordId = recordStore.addRecord(recordBuffer, 0, 3298);
            } else {
                recordStore.setRecord(recordId, recordBuffer, 0, 3298);
            }

            recordStore.closeRecordStore();
            saveState = 1;
            savedStage = GameScreen.partyManager.currentStage;
            // A third level is kept only when team 0 has more than two units. For example,
            // unitStats[2][29] of 6 gives 7, while a two-unit team gives 0.
            if (GameScreen.partyManager.teamSizes[0] > 2) {
                savedLevels[2] = GameScreen.partyManager.unitStats[2][29] + 1;
            } else {
                savedLevels[2] = 0;
            }

            savedLevels[0] = GameScreen.partyManager.unitStats[0][29] + 1;
            savedLevels[1] = GameScreen.partyManager.unitStats[1][29] + 1;
        } catch (RecordStoreException ex) {
            // The store stays open when adding or setting the record fails.
            try {
                recordStore.closeRecordStore();
            } catch (Exception closeEx) {
            }
            recordBuffer = null;
            return false;
        }

        recordBuffer = null;
        return true;
    }

    /**
     * Reads the 2806-byte tag-4 record from KOSDA when saveState is nonzero. The record holds
     * stage and leader as shorts, two resource ints, 214 flag shorts, 90 by 4 item and equipment
     * tables as shorts, 31 counter shorts, progressBytes, two booleans and one byte. A bad
     * checksum returns false; a missing record sets playDataLoaded to false and returns true.
     */
    public boolean loadGameData() {
        if (integrityCode14 != CheckTable.codes[14]) {
            return false;
        }

        recordId = 0;
        if (saveState == 0) {
            return false;
        } else {
            try {
                recordStore = RecordStore.openRecordStore("KOSDA", true);
                if (recordStore == null) {
                    return false;
                }

                recordBuffer = new byte[2806];
                RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);

                int id;
                while(enumeration.hasNextElement()) {
                    id = enumeration.nextRecordId();
                    if (recordStore.getRecordSize(id) == 2806) {
                        recordStore.getRecord(id, recordBuffer, 0);
                        if (recordBuffer[0] == 4) {
                            recordId = id;
                            break;
                        }
                    }
                }

                if (recordId != 0) {
                    recordBuffer[0] = 4;
                    if (!this.cryptRecord(recordBuffer, false)) {
                        recordStore.closeRecordStore();
                        return false;
                    }

                    recordPos = 1;
                    GameScreen.partyManager.currentStage = this.readShort();
                    GameScreen.partyManager.leaderIndex = this.readShort();

                    int i;
                    int j;
                    for(i = 0; i < 2; ++i) {
                        GameScreen.partyManager.resources[i] = this.readInt();
                    }

                    // flags[213] is also kept in the progress record. Running this load after
                    // loadProgress replaces that value with the one stored here.
                    for(i = 0; i < 214; ++i) {
                        GameScreen.partyManager.flags[i] = this.readShort();
                    }

                    for(i = 0; i < 90; ++i) {
                        for(j = 0; j < 4; ++j) {
                            GameScreen.partyManager.itemTable[i][j] = this.readShort();
                        }
                    }

                    for(i = 0; i < 90; ++i) {
                        for(j = 0; j < 4; ++j) {
                            GameScreen.partyManager.equipSlots[i][j] = this.readShort();
                        }
                    }

                    for(i = 0; i < 31; ++i) {
                        GameScreen.partyManager.counters[i] = this.readShort();
                    }

                    for(i = 0; i < GameScreen.partyManager.progressBytes.length; ++i) {
                        for(j = 0; j < GameScreen.partyManager.progressBytes[i].length; ++j) {
                            GameScreen.partyManager.progressBytes[i][j] = this.readByte();
                        }
                    }

                    GameScreen.partyManager.savedFlag = this.readBoolean();
                    GameScreen.partyManager.autoMode = this.readBoolean();
                    GameScreen.partyManager.busyCounter = this.readByte();
                } else {
                    playDataLoaded = false;
                }

                recordStore.closeRecordStore();
                return true;
            } catch (RecordStoreException ex) {
                return false;
            }
        }
    }

    /**
     * Writes the layout loadGameData reads, field for field in the same order, then encrypts it
     * and adds or replaces the tag-4 record in KOSDA.
     */
    public boolean saveGameData() {
        if (integrityCode14 != CheckTable.codes[14]) {
            return false;
        }

        recordId = 0;

        try {
            recordStore = RecordStore.openRecordStore("KOSDA", true);
            if (recordStore == null) {
                return false;
            }

            recordBuffer = new byte[2806];
            RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);

            while(enumeration.hasNextElement()) {
                int id = enumeration.nextRecordId();
                if (recordStore.getRecordSize(id) == 2806) {
                    recordStore.getRecord(id, recordBuffer, 0);
                    if (recordBuffer[0] == 4) {
                        recordId = id;
                        break;
                    }
                }
            }

            recordBuffer[0] = 4;
            recordPos = 1;
            this.writeShort(GameScreen.partyManager.currentStage);
            this.writeShort(GameScreen.partyManager.leaderIndex);

            int i;
            int j;
            for(i = 0; i < 2; ++i) {
                this.writeInt(GameScreen.partyManager.resources[i]);
            }

            for(i = 0; i < 214; ++i) {
                this.writeShort(GameScreen.partyManager.flags[i]);
            }

            for(i = 0; i < 90; ++i) {
                for(j = 0; j < 4; ++j) {
                    this.writeShort(GameScreen.partyManager.itemTable[i][j]);
                }
            }

            for(i = 0; i < 90; ++i) {
                for(j = 0; j < 4; ++j) {
                    this.writeShort(GameScreen.partyManager.equipSlots[i][j]);
                }
            }

            for(i = 0; i < 31; ++i) {
                this.writeShort(GameScreen.partyManager.counters[i]);
            }

            for(i = 0; i < GameScreen.partyManager.progressBytes.length; ++i) {
                for(j = 0; j < GameScreen.partyManager.progressBytes[i].length; ++j) {
                    this.writeByte(GameScreen.partyManager.progressBytes[i][j]);
                }
            }

            this.writeBoolean(GameScreen.partyManager.savedFlag);
            this.writeBoolean(GameScreen.partyManager.autoMode);
            this.writeByte(GameScreen.partyManager.busyCounter);
            this.cryptRecord(recordBuffer, true);
            if (recordId == 0) {
                recordId = recordStore.addRecord(recordBuffer, 0, 2806);
            } else {
                recordStore.setRecord(recordId, recordBuffer, 0, 2806);
            }

            recordStore.closeRecordStore();
            return true;
        } catch (RecordStoreException ex) {
            // The store stays open when adding or setting the record fails.
            try {
                recordStore.closeRecordStore();
            } catch (Exception closeEx) {
            }
            return false;
        }
    }

    /**
     * Reads four bytes big-endian at recordPos and advances by 4; bytes 0, 0, 1, 44 give 300.
     * Masking each byte with 255 stops its sign from spreading into the higher bits.
     */
    int readInt() {
        if (integrityCode15 != CheckTable.codes[15]) {
            return 0;
        }

        int v = (recordBuffer[recordPos] & 255) << 24 | (recordBuffer[recordPos + 1] & 255) << 16 | (recordBuffer[recordPos + 2] & 255) << 8 | recordBuffer[recordPos + 3] & 255;
        recordPos += 4;
        return v;
    }

    /**
     * Reads two bytes big-endian and sign-extends. Bytes 1, 44 give 300; bytes 255, 254 give
     * 65534, which becomes -2.
     */
    int readShort() {
        if (integrityCode17 != CheckTable.codes[17]) {
            return 0;
        }

        int v = (recordBuffer[recordPos] & 255) << 8 | recordBuffer[recordPos + 1] & 255;
        if (v > 32767) {
            v -= 65536;
        }

        recordPos += 2;
        return v;
    }

    /**
     * Only a byte of exactly 1 reads as true; any other value is false.
     */
    boolean readBoolean() {
        if (integrityCode16 != CheckTable.codes[16]) {
            return false;
        }

        boolean v = recordBuffer[recordPos] == 1;
        ++recordPos;
        return v;
    }

    byte readByte() {
        if (integrityCode16 != CheckTable.codes[16]) {
            return 0;
        }

        byte v = recordBuffer[recordPos];
        ++recordPos;
        return v;
    }

    /**
     * Writes v highest byte first, the order readInt expects.
     */
    void writeInt(int v) {
        if (integrityCode14 != CheckTable.codes[14]) {
            return;
        }

        recordBuffer[recordPos] = (byte)(v >> 24 & 255);
        recordBuffer[recordPos + 1] = (byte)(v >> 16 & 255);
        recordBuffer[recordPos + 2] = (byte)(v >> 8 & 255);
        recordBuffer[recordPos + 3] = (byte)(v & 255);
        recordPos += 4;
    }

    /**
     * Keeps only the low 16 bits. -2 is stored as 255, 254 and reads back as -2, while 70000 is
     * stored as 4464 and reads back as 4464.
     */
    void writeShort(int v) {
        if (integrityCode16 != CheckTable.codes[16]) {
            return;
        }

        recordBuffer[recordPos] = (byte)(v >> 8 & 255);
        recordBuffer[recordPos + 1] = (byte)(v & 255);
        recordPos += 2;
    }

    /**
     * Stores 1 or 0, which readBoolean maps back.
     */
    void writeBoolean(boolean v) {
        if (integrityCode17 != CheckTable.codes[17]) {
            return;
        }

        recordBuffer[recordPos] = (byte)(v ? 1 : 0);
        ++recordPos;
    }

    void writeByte(byte v) {
        if (integrityCode14 != CheckTable.codes[14]) {
            return;
        }

        recordBuffer[recordPos] = v;
        ++recordPos;
    }

    // XORs the record body with a rotated key stored in bytes [len-6, len-2] and checks/writes the checksum in the last byte
    boolean cryptRecord(byte[] buf, boolean encrypt) {
        if (integrityCode16 != CheckTable.codes[16]) {
            return false;
        }

        int keyIndex = 0;
        int totalLen = buf.length;
        int dataLen = totalLen - 6;
        byte checksum = 0;
        if (encrypt) {
            // randomInt(5) picks the starting key index, and any index of 5 or more wraps to 0 in
            // the loop below. Decryption ignores it and uses the key bytes already stored in the
            // record.
            keyIndex = GameScreen.partyManager.randomInt(5);
        }

        int k;
        // k counts the five key slots while keyIndex advances alongside it. A start of 3 copies
        // key entries 3, 4, 0, 1, 2.
        for(k = 0; k < 5; ++keyIndex) {
            if (encrypt) {
                if (keyIndex >= 5) {
                    keyIndex = 0;
                }

                buf[dataLen + k] = xorKey[keyIndex];
            }

            ++k;
        }

        for(int i = 1; i < dataLen; ++i) {
            if (encrypt) {
                checksum ^= buf[i];
            }

            buf[i] ^= buf[dataLen + i % 5];
            if (!encrypt) {
                checksum ^= buf[i];
            }
        }

        if (encrypt) {
            // After encrypting, the stored byte equals the checksum, so the comparison below is
            // true. On decrypt it is true only when the stored and recomputed checksums match.
            buf[totalLen - 1] = checksum;
        }

        return buf[totalLen - 1] == checksum;
    }
}
