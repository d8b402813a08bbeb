/**
 * Resource path for each image ID used by ImageManager, where the array index is the ID. For
 * example, 7 is the sheet PlayerSprite draws and 18 is the list background. The length, 50,
 * matches ImageManager's slot count. Slots 1 and 32 to 49 have no path, so getImage returns null
 * for those IDs.
 */
public class ImagePaths
{
    public static final String[] imagePaths;
    
    static {
        imagePaths = new String[50];
        ImagePaths.imagePaths[0] = new String("/COMPANY_LOGO.png");
        ImagePaths.imagePaths[2] = new String("/net.png");
        ImagePaths.imagePaths[3] = new String("/ball.png");
        ImagePaths.imagePaths[4] = new String("/shadow.png");
        ImagePaths.imagePaths[5] = new String("/selfMotion1.png");
        ImagePaths.imagePaths[6] = new String("/selfMotion2.png");
        ImagePaths.imagePaths[7] = new String("/oppMotion1.png");
        ImagePaths.imagePaths[8] = new String("/oppMotion2.png");
        ImagePaths.imagePaths[9] = new String("/court1.png");
        ImagePaths.imagePaths[10] = new String("/court2.png");
        ImagePaths.imagePaths[11] = new String("/court3.png");
        ImagePaths.imagePaths[12] = new String("/court4.png");
        ImagePaths.imagePaths[13] = new String("/judges.png");
        ImagePaths.imagePaths[14] = new String("/profile.png");
        ImagePaths.imagePaths[15] = new String("/PIXEL_7_BLACK.png");
        ImagePaths.imagePaths[16] = new String("/flags.png");
        ImagePaths.imagePaths[17] = new String("/points.png");
        ImagePaths.imagePaths[18] = new String("/listBg.png");
        ImagePaths.imagePaths[19] = new String("/PIXEL_7_YELLOW.png");
        ImagePaths.imagePaths[20] = new String("/tournamentBg.png");
        ImagePaths.imagePaths[21] = new String("/tennis_machine.png");
        ImagePaths.imagePaths[22] = new String("/playerName.png");
        ImagePaths.imagePaths[23] = new String("/scoreBoard.png");
        ImagePaths.imagePaths[24] = new String("/goldSilverBoard.png");
        ImagePaths.imagePaths[25] = new String("/goldCoin.png");
        ImagePaths.imagePaths[26] = new String("/PIXEL_5_WHITE.png");
        ImagePaths.imagePaths[27] = new String("/PIXEL_5_BLACK.png");
        ImagePaths.imagePaths[28] = new String("/chat.png");
        ImagePaths.imagePaths[29] = new String("/title.png");
        ImagePaths.imagePaths[30] = new String("/upperCourt.png");
        ImagePaths.imagePaths[31] = new String("/menuBg.png");
    }
}
