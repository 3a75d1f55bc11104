/**
 * Integrity codes. ResourceManager.integrityCode14 to 17 are compared with entries 14 to 17, and
 * TitleScreen.checkCodeA and checkCodeB with entries 18 and 19.
 */
public class CheckTable
{
    static final int[] codes =
    {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            26875, 5720, 5721, 17425, 0xAE31, 0x1012, };
}
