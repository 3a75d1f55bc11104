// This file is an excerpt of a larger class. This part declares a static table of unit coordinates.
public class GameControl {
    // 24 entries, each an empty coordinate list
    static final char[][][] unitCoord = new char[24][0][];
}
