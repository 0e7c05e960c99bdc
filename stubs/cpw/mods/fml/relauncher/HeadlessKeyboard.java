// Stand-in for the keyboard device behind LWJGL 2.9.3's Display (its native InputImplementation): no window, the launcher's held keys.
package cpw.mods.fml.relauncher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.InputImplementation;

/**
 * The client start creates LWJGL's real Keyboard over this device, so that Keyboard.isKeyDown
 * answers the keys the launcher holds ("hold KEY" / "release KEY"). There is no mouse, no window
 * and no native library; key events are not queued (key presses reach the game through its
 * KeyBindings, as the launcher feeds them).
 */
final class HeadlessKeyboard implements InputImplementation {
    private static final boolean[] held = new boolean[Keyboard.KEYBOARD_SIZE];

    /** Keyboard.create with this device; LWJGL's native library is not loaded (the device needs none). */
    static void install() {
        try {
            Field initialized = Keyboard.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.setBoolean(null, true);
            Method create = Keyboard.class.getDeclaredMethod("create", InputImplementation.class);
            create.setAccessible(true);
            create.invoke(null, new HeadlessKeyboard());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the LWJGL keyboard", e);
        }
    }

    /** The key goes down or up; Keyboard reads the new state at once. */
    static void set(int code, boolean down) {
        synchronized (held) {
            held[code] = down;
        }
        Keyboard.poll();
    }

    public void createKeyboard() {
    }

    public void destroyKeyboard() {
    }

    public void pollKeyboard(ByteBuffer keyDownBuffer) {
        synchronized (held) {
            for (int i = 0; i < held.length && i < keyDownBuffer.capacity(); i++) keyDownBuffer.put(i, (byte) (held[i] ? 1 : 0));
        }
    }

    public void readKeyboard(ByteBuffer buffer) {
    }

    public boolean hasWheel() {
        return false;
    }

    public int getButtonCount() {
        return 0;
    }

    public void createMouse() {
    }

    public void destroyMouse() {
    }

    public void pollMouse(IntBuffer coordBuffer, ByteBuffer buttons) {
    }

    public void readMouse(ByteBuffer buffer) {
    }

    public void grabMouse(boolean grab) {
    }

    public int getNativeCursorCapabilities() {
        return 0;
    }

    public void setCursorPosition(int x, int y) {
    }

    public void setNativeCursor(Object handle) {
    }

    public int getMinCursorSize() {
        return 0;
    }

    public int getMaxCursorSize() {
        return 0;
    }

    public Object createCursor(int width, int height, int xHotspot, int yHotspot, int numImages, IntBuffer images, IntBuffer delays) {
        return null;
    }

    public void destroyCursor(Object cursor) {
    }

    public int getWidth() {
        return 854;
    }

    public int getHeight() {
        return 480;
    }

    public boolean isInsideWindow() {
        return true;
    }
}
