/**
 * Contract each scene implements: enter and exit hooks, a per-tick update, key events and its
 * drawable.
 */
public interface Screen
{
    public void onEnter();
    public void onExit();
    public void update();
    public void onKeyReleased(int keyCode);
    public void onKeyPressed(int keyCode);
    public Renderable getRenderable();
}
