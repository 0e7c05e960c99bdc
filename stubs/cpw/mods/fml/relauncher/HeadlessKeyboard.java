// Stand-in for the keyboard and mouse devices behind LWJGL 2.9.3's Display (its native InputImplementation): the launcher's held keys and mouse.
package cpw.mods.fml.relauncher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.InputImplementation;

/**
 * The client start creates LWJGL's real Keyboard and Mouse over this device (the Display is made
 * without input devices of its own), so that Keyboard.isKeyDown answers the keys the launcher holds ("hold
 * KEY" / "release KEY"), Mouse.getX/getY the last "mouse" position (display pixels, y from the
 * bottom), Mouse.isButtonDown the button "mouse down" holds and Mouse.getDWheel the turns of "mouse
 * wheel". Only the wheel's notches are queued as mouse events (Mouse.next, getEventDWheel); key
 * presses and clicks reach the game through its KeyBindings and screens, as the launcher feeds them.
 */
final class HeadlessKeyboard implements InputImplementation {
    private static final boolean[] held = new boolean[Keyboard.KEYBOARD_SIZE];
    private static final boolean[] buttons = new boolean[3];
    private static int mouseX, mouseY, wheel;
    /** The wheel's notches not yet read as events (120 a notch, up positive). */
    private static int notches;

    /** Keyboard.create and Mouse.create with this device. */
    static void install() {
        try {
            Field initialized = Keyboard.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.setBoolean(null, true);
            HeadlessKeyboard device = new HeadlessKeyboard();
            for (Class<?> c : new Class<?>[] { Keyboard.class, Mouse.class }) {
                Method create = c.getDeclaredMethod("create", InputImplementation.class);
                create.setAccessible(true);
                create.invoke(null, device);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the LWJGL keyboard and mouse", e);
        }
    }

    /** The mouse moves to X Y (display pixels, y from the bottom); the button goes down or up (-1: none). */
    static void mouse(int x, int y, int button, boolean down) {
        synchronized (held) {
            mouseX = x;
            mouseY = y;
            if (button >= 0 && button < buttons.length) buttons[button] = down;
        }
        Mouse.poll();
    }

    /** The wheel turns by DELTA (120 a notch, up positive); Mouse.getDWheel answers it until read, and each notch is an event. */
    static void wheel(int delta) {
        synchronized (held) {
            wheel += delta;
            notches += delta / 120;
        }
        Mouse.poll();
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

    /**
     * No key events are queued here, so Keyboard.next stays false, unlike LWJGL, which reports
     * each press and release.
     */
    public void readKeyboard(ByteBuffer buffer) {
    }

    /**
     * Mouse.hasWheel answers false here, though wheel turns still arrive.
     */
    public boolean hasWheel() {
        return false;
    }

    public int getButtonCount() {
        return buttons.length;
    }

    public void createMouse() {
    }

    public void destroyMouse() {
    }

    public void pollMouse(IntBuffer coordBuffer, ByteBuffer buttonBuffer) {
        synchronized (held) {
            coordBuffer.put(0, mouseX);
            coordBuffer.put(1, mouseY);
            coordBuffer.put(2, wheel);
            wheel = 0;
            for (int i = 0; i < buttons.length; i++) buttonBuffer.put(i, (byte) (buttons[i] ? 1 : 0));
        }
    }

    /** A wheel event a notch, as LWJGL reads them: button -1, state up, x, y, the wheel's turn, the time. */
    public void readMouse(ByteBuffer buffer) {
        synchronized (held) {
            for (; notches != 0 && buffer.remaining() >= Mouse.EVENT_SIZE; notches -= Integer.signum(notches)) {
                buffer.put((byte) -1).put((byte) 0).putInt(mouseX).putInt(mouseY).putInt(Integer.signum(notches) * 120).putLong(System.nanoTime());
            }
        }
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

    /**
     * The size is fixed at 854 by 480 here, where LWJGL gives the window's size.
     */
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
