/**
 * Maps numeric image ids to resource file paths; ImageManager indexes this table with the same id
 * it caches under. The 50 slots match the size of ImageManager's cache, and ids 1 and 38 to 49 are
 * left null.
 */
public final class ResourcePaths
{
    public static final String[] imagePaths = new String[50];

    /**
     * Runs once when the class is first used, so the table is filled before ImageManager's first
     * lookup.
     */
    static
    {
        imagePaths[0] = "/COMPANY_LOGO.png";
        imagePaths[2] = "/net.png";
        imagePaths[3] = "/ball.png";
        imagePaths[4] = "/ball.png";
        imagePaths[5] = "/selfMotion1.png";
        imagePaths[6] = "/selfMotion2.png";
        imagePaths[7] = "/oppMotion1.png";
        imagePaths[8] = "/oppMotion2.png";
        imagePaths[9] = "/court1.png";
        imagePaths[10] = "/court2.png";
        imagePaths[11] = "/court3.png";
        imagePaths[12] = "/court4.png";
        imagePaths[13] = "/judges.png";
        imagePaths[14] = "/profile.png";
        imagePaths[15] = "/PIXEL_7_BLACK.png";
        imagePaths[16] = "/flags.png";
        imagePaths[17] = "/points.png";
        imagePaths[18] = "/listBg.png";
        imagePaths[19] = "/PIXEL_7_YELLOW.png";
        imagePaths[20] = "/tournamentBg.png";
        imagePaths[21] = "/tennis_machine.png";
        imagePaths[22] = "/playerName.png";
        imagePaths[23] = "/scoreBoard.png";
        imagePaths[24] = "/goldSilverBoard.png";
        imagePaths[25] = "/goldCoin.png";
        imagePaths[26] = "/PIXEL_5_WHITE.png";
        imagePaths[27] = "/PIXEL_5_BLACK.png";
        imagePaths[28] = "/chat.png";
        imagePaths[29] = "/title.png";
        imagePaths[30] = "/upperCourt.png";
        imagePaths[31] = "/menuBg.png";
        imagePaths[32] = "/PIXEL_9_WHITE.png";
        imagePaths[33] = "/PIXEL_9_BLACK.png";
        imagePaths[34] = "/profileSelect.png";
        imagePaths[35] = "/outterCourt1.png";
        imagePaths[36] = "/outterCourt2.png";
        imagePaths[37] = "/vs.png";
    }
}
