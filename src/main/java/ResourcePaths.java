/**
 * The index is the image id passed to ImageManager.getImage. The length must stay 50 to match its
 * cache.
 */
public final class ResourcePaths
{
    public static final String[] imagePaths = new String[50];

    static
    {
        // Slot 1 and slots 38..49 stay null. Loading them fails inside loadImage, which logs the
        // id and returns nothing.
        imagePaths[0] = new String("/COMPANY_LOGO.png");
        imagePaths[2] = new String("/net.png");
        // Ids 3 and 4 name the same file but load into separate Image objects.
        imagePaths[3] = new String("/ball.png");
        imagePaths[4] = new String("/ball.png");
        imagePaths[5] = new String("/selfMotion1.png");
        imagePaths[6] = new String("/selfMotion2.png");
        imagePaths[7] = new String("/oppMotion1.png");
        imagePaths[8] = new String("/oppMotion2.png");
        imagePaths[9] = new String("/court1.png");
        imagePaths[10] = new String("/court2.png");
        imagePaths[11] = new String("/court3.png");
        imagePaths[12] = new String("/court4.png");
        imagePaths[13] = new String("/judges.png");
        imagePaths[14] = new String("/profile.png");
        imagePaths[15] = new String("/PIXEL_7_BLACK.png");
        // MatchListScreen uses 16 for flags, 18 for the list background, 32 for soft keys and 33
        // for rows. GameCanvasController draws its sprite from 5.
        imagePaths[16] = new String("/flags.png");
        imagePaths[17] = new String("/points.png");
        imagePaths[18] = new String("/listBg.png");
        imagePaths[19] = new String("/PIXEL_7_YELLOW.png");
        imagePaths[20] = new String("/tournamentBg.png");
        imagePaths[21] = new String("/tennis_machine.png");
        imagePaths[22] = new String("/playerName.png");
        imagePaths[23] = new String("/scoreBoard.png");
        imagePaths[24] = new String("/goldSilverBoard.png");
        imagePaths[25] = new String("/goldCoin.png");
        imagePaths[26] = new String("/PIXEL_5_WHITE.png");
        imagePaths[27] = new String("/PIXEL_5_BLACK.png");
        imagePaths[28] = new String("/chat.png");
        imagePaths[29] = new String("/title.png");
        imagePaths[30] = new String("/upperCourt.png");
        imagePaths[31] = new String("/menuBg.png");
        imagePaths[32] = new String("/PIXEL_9_WHITE.png");
        imagePaths[33] = new String("/PIXEL_9_BLACK.png");
        imagePaths[34] = new String("/profileSelect.png");
        imagePaths[35] = new String("/outterCourt1.png");
        imagePaths[36] = new String("/outterCourt2.png");
        imagePaths[37] = new String("/vs.png");
    }
}
