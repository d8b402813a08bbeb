/**
 * Maps each image id to a resource path through a fixed 50-slot array that the static initializer
 * fills once, when the class loads. Slots 0 and 2 to 31 hold paths, each beginning with a slash.
 * Slot 1 and slots 32 to 49 stay null, so a lookup by id must expect null there. The array
 * reference is final, but its elements can still be reassigned.
 */
public class ImagePaths
{
    public static final String[] imagePaths;
    
    static {
        imagePaths = new String[50];
        imagePaths[0] = "/COMPANY_LOGO.png";
        imagePaths[2] = "/net.png";
        imagePaths[3] = "/ball.png";
        imagePaths[4] = "/shadow.png";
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
    }
}
