// Stand-in for Minecraft 1.7.10: GuiTextField, only the members this project calls.
package net.minecraft.client.gui;

/** A one-line text box: holds its text, cursor and focus; typing edits it; nothing is drawn. */
public class GuiTextField extends Gui {
    private final FontRenderer field_146211_a;
    /** xPosition */
    public int field_146209_f;
    /** yPosition */
    public int field_146210_g;
    /** width (assigned by the project, so not final here) */
    public int field_146218_h;
    /** height */
    public int field_146219_i;
    private String text = "";
    private int maxStringLength = 32;
    private int cursorCounter;
    private boolean enableBackgroundDrawing = true;
    private boolean canLoseFocus = true;
    private boolean isFocused;
    private boolean isEnabled = true;
    private int cursorPosition;
    private int selectionEnd;
    private int enabledColor = 14737632;

    public GuiTextField(FontRenderer font, int x, int y, int width, int height) {
        this.field_146211_a = font;
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.field_146219_i = height;
    }

    /** updateCursorCounter */
    public void func_146178_a() {
        ++this.cursorCounter;
    }

    /** setText */
    public void func_146180_a(String value) {
        // A null text becomes an empty one here, where the game's setText would throw on null.
        if (value == null) {
            value = "";
        }
        this.text = value.length() > this.maxStringLength ? value.substring(0, this.maxStringLength) : value;
        this.cursorPosition = this.text.length();
        this.selectionEnd = this.cursorPosition;
    }

    /** getText */
    public String func_146179_b() {
        return this.text;
    }

    /** writeText: inserts allowed characters at the cursor, replacing the selection. */
    private void writeText(String input) {
        StringBuilder filtered = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (isAllowedCharacter(c)) {
                filtered.append(c);
            }
        }
        int start = Math.min(this.cursorPosition, this.selectionEnd);
        int end = Math.max(this.cursorPosition, this.selectionEnd);
        int room = this.maxStringLength - this.text.length() + (end - start);
        String add = filtered.toString();
        if (room < add.length()) {
            add = add.substring(0, Math.max(0, room));
        }
        this.text = this.text.substring(0, start) + add + this.text.substring(end);
        this.cursorPosition = start + add.length();
        this.selectionEnd = this.cursorPosition;
    }

    /** deleteFromCursor */
    private void deleteFromCursor(int num) {
        if (this.text.isEmpty()) {
            return;
        }
        if (this.selectionEnd != this.cursorPosition) {
            this.writeText("");
            return;
        }
        int from = num < 0 ? this.cursorPosition + num : this.cursorPosition;
        int to = num < 0 ? this.cursorPosition : this.cursorPosition + num;
        from = Math.max(0, from);
        to = Math.min(this.text.length(), to);
        if (from >= to) {
            return;
        }
        this.text = this.text.substring(0, from) + this.text.substring(to);
        this.cursorPosition = from;
        this.selectionEnd = from;
    }

    private static boolean isAllowedCharacter(char c) {
        return c != 167 && c >= ' ' && c != 127;
    }

    private void setCursor(int pos) {
        this.cursorPosition = Math.max(0, Math.min(this.text.length(), pos));
        this.selectionEnd = this.cursorPosition;
    }

    /** textboxKeyTyped: edits the text when focused; returns whether the key was used. */
    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!this.isFocused) {
            return false;
        }
        switch (typedChar) {
            case 1:
                this.cursorPosition = this.text.length();
                this.selectionEnd = 0;
                return true;
            case 3:
                GuiScreen.func_146275_d(this.selectedText());
                return true;
            case 22:
                if (this.isEnabled) {
                    this.writeText(GuiScreen.func_146277_j());
                }
                return true;
            case 24:
                GuiScreen.func_146275_d(this.selectedText());
                if (this.isEnabled) {
                    this.writeText("");
                }
                return true;
            default:
                // Ctrl and Shift are not read: Backspace and Delete always remove one character,
                // and Home, End and the arrows move the cursor and drop any selection, where the
                // game deletes whole words with Ctrl and extends the selection with Shift.
                switch (keyCode) {
                    case 14:
                        if (this.isEnabled) {
                            this.deleteFromCursor(-1);
                        }
                        return true;
                    case 199:
                        this.setCursor(0);
                        return true;
                    case 203:
                        this.setCursor(this.cursorPosition - 1);
                        return true;
                    case 205:
                        this.setCursor(this.cursorPosition + 1);
                        return true;
                    case 207:
                        this.setCursor(this.text.length());
                        return true;
                    case 211:
                        if (this.isEnabled) {
                            this.deleteFromCursor(1);
                        }
                        return true;
                    default:
                        if (isAllowedCharacter(typedChar)) {
                            if (this.isEnabled) {
                                this.writeText(Character.toString(typedChar));
                            }
                            return true;
                        }
                        return false;
                }
        }
    }

    private String selectedText() {
        int start = Math.min(this.cursorPosition, this.selectionEnd);
        int end = Math.max(this.cursorPosition, this.selectionEnd);
        return this.text.substring(start, end);
    }

    /** mouseClicked: focuses the box when the click lands inside it. */
    public void func_146192_a(int mouseX, int mouseY, int mouseButton) {
        boolean inside = mouseX >= this.field_146209_f && mouseX < this.field_146209_f + this.field_146218_h
                && mouseY >= this.field_146210_g && mouseY < this.field_146210_g + this.field_146219_i;
        if (this.canLoseFocus) {
            this.func_146195_b(inside);
        }
        if (this.isFocused && mouseButton == 0) {
            // The click is measured from the text's first character, since this box keeps no
            // scroll offset; the game's counts from the first visible character.
            int offset = mouseX - this.field_146209_f - (this.enableBackgroundDrawing ? 4 : 0);
            int width = 0;
            int pos = 0;
            while (pos < this.text.length() && width + this.field_146211_a.func_78263_a(this.text.charAt(pos)) <= offset) {
                width += this.field_146211_a.func_78263_a(this.text.charAt(pos));
                ++pos;
            }
            this.setCursor(pos);
        }
    }

    /** drawTextBox */
    public void func_146194_f() {
    }

    /** setMaxStringLength */
    public void func_146203_f(int length) {
        this.maxStringLength = length;
        if (this.text.length() > length) {
            this.text = this.text.substring(0, length);
            this.setCursor(this.cursorPosition);
        }
    }

    /** setEnableBackgroundDrawing */
    public void func_146185_a(boolean enable) {
        this.enableBackgroundDrawing = enable;
    }

    /** setTextColor */
    public void func_146193_g(int color) {
        this.enabledColor = color;
    }

    /** setFocused */
    public void func_146195_b(boolean focused) {
        if (focused && !this.isFocused) {
            this.cursorCounter = 0;
        }
        this.isFocused = focused;
    }

    /** isFocused */
    public boolean func_146206_l() {
        return this.isFocused;
    }
}
