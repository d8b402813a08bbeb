/*
 * Loads images on first request from the paths in ResourcePaths.imagePaths and caches them in 50
 * slots under the same id. A failed load prints an error and leaves the slot null, so the next
 * request tries again. An id out of range returns null, and the width and height getters need the
 * image to load.
 */
import javax.microedition.lcdui.Image;

public final class ImageManager
{
    private Image[] images;

    public ImageManager()
    {
        images = new Image[50];
    }

    private void loadImage(int imageId)
    {
        try
        {
            images[imageId] = Image.createImage(ResourcePaths.imagePaths[imageId]);
        }
        catch (Exception ex)
        {
            System.err.println("ImageManager.loadImage: Cannot load image for iamgeID : " + imageId);
        }
    }

    public final Image getImage(int imageId)
    {
        if (imageId < 0 || imageId >= images.length)
        {
            System.err.println("ImageManager.getImage: ImageId out of range, max is: " + images.length);
            return null;
        }
        if (images[imageId] == null)
        {
            loadImage(imageId);
        }
        return images[imageId];
    }

    public final int getImageWidth(int imageId)
    {
        return getImage(imageId).getWidth();
    }

    public final int getImageHeight(int imageId)
    {
        return getImage(imageId).getHeight();
    }
}
