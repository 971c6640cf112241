/*
 * Shows a one-line text field above a scrollable list of strings with one highlighted row, and
 * routes key presses either to list navigation or to an InputTextProcessor that appends to the
 * shared inputTextSB. The field draws displayText, not inputTextSB; typed text reaches it only
 * through an outside caller of setDisplayText, for example an ITextModifiedListener. Commands are
 * handled by an inner listener that forwards each one to the registered listeners before it
 * switches pad mode or deletes a character. While the canvas is shown, a TextBlinker thread
 * toggles the cursor flag and repaints.
 */
package oleg.lcdui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import oleg.C;

public class TextListCanvas extends Canvas {
    private static final int SPACE_INPUT_TEXT_AND_LIST = 0;
    private static final int SPACE_LIST_ITEMS = 0;

    /**
     * Passed to the InputTextProcessor, which appends to and edits it in place; getInputText and
     * the listeners read it.
     */
    private StringBuffer inputTextSB = new StringBuffer();
    private String displayText = "";

    // --------------------- UI fields ---------------------------------
    private Vector elems;
    /**
     * -1 only while the list is empty; otherwise the index of the highlighted row.
     */
    private int selItem;
    /**
     * First visible row; paint adjusts it so that selItem stays on screen.
     */
    private int indexOfTopItem;
    private Font font;
    private InputTextProcessor inputTextProcessor;
    private IKeyListener keyListener;
    private ITextModifiedListener textModifiedListener;
    /**
     * Flipped every 500 ms by TextBlinker and read in paint.
     */
    private boolean showTextCursor;
    // Blinking timer for letter cursor
    private Thread textBlinker;
    private Vector commandListeners;


    // Menu commands
    private Command clearCommand = new Command("Clear", Command.EXIT, 1);
    /**
     * predOnCommand is not added at first, because the pad starts in C.PAD_MODE_PRED_ON and the
     * menu only offers the modes that are not active.
     */
    private Command predOnCommand = new Command("Prediction on", Command.SCREEN, 2);
    private Command numCommand = new Command("Number mode", Command.SCREEN, 3);
    private Command predOffCommand = new Command("Prediction off", Command.SCREEN, 4);

    public TextListCanvas() {
        elems = new Vector();
        selItem = -1;
        indexOfTopItem = -1;
        keyListener = null;
        textModifiedListener = null;
        inputTextProcessor = new InputTextProcessor(inputTextSB);
        showTextCursor = true;
        commandListeners = new Vector();

        font = Font.getDefaultFont();

        inputTextProcessor.setPadMode(C.PAD_MODE_PRED_ON);
        addCommand(predOffCommand);
        addCommand(numCommand);
        addCommand(clearCommand);
        // Goes to super because this class's own setCommandListener throws.
        super.setCommandListener(new TLCommandListener());

        append("element1");
        append("element2");
        append("element3");
        append("element4");
        append("element5");
        append("element6");
        append("element7");
        append("element8");
        append("element9");
        append("element10");
        append("element11");
        append("element12");
        append("element13");
        append("element14");
        append("element15");
        append("element16");
        append("element17");
        append("element18");
        append("element19");
        append("element20");
        append("element21");
        append("element22");
        append("element23");
        append("element24");
        append("element25");
        append("element26");
    }

    // Adds another command listener
    public void addCommandListener(CommandListener cl) {
        commandListeners.addElement(cl);
    }

    // Fictive setCommandListener() to prevent use of this method
    public void setCommandListener(CommandListener cl) {
        // Outside listeners must use addCommandListener, so the internal TLCommandListener set in
        // the constructor stays in place.
        throw new RuntimeException("Cannot call TextListCanvas.setCommandListener()");
    }

    public void setKeyListener(IKeyListener kl) {
        keyListener = kl;
    }

    public void setTextModifiedListener(ITextModifiedListener tml) {
        textModifiedListener = tml;
    }

    public int getPadMode() {
        return inputTextProcessor.getPadMode();
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String text) {
        // text must not be null, since equals is called on the current value; an unchanged text
        // causes no repaint.
        if (!displayText.equals(text)) {
            displayText = text;
            repaint();
        }
    }

    // Returns the content of the internal StringBuffer
    public String getInputText() {
        return inputTextSB.toString();
    }

    public void deleteAll() {
        elems.removeAllElements();
        // Reset to -1 so that the next append selects and scrolls to row 0.
        selItem = -1;
        indexOfTopItem = -1;
        repaint();
    }

    public void append(String o) {
        elems.addElement(o);
        // Only the first element after an empty list sets selection and top row; later appends
        // leave them unchanged.
        if (selItem == -1) {
            selItem = 0;
        }
        if (indexOfTopItem == -1) {
            indexOfTopItem = 0;
        }
        repaint();
    }

    public int size() {
        return elems.size();
    }

    public int getSelectedIndex() {
        return selItem;
    }

    protected void paint(Graphics g) {
        int top = 0;
        int fgColor = 0xFFFFFF;
        int bgColor = 0x1010FF;
        int listOuterMargin = 100;
        int listInnerMargin = 100;
        int availableList = 250;
        // Rows that fit under the text line, e.g. a height of 200 and a font height of 20 give
        // (200 - 20) / 20 = 9.
        int listHeightInItems = (getHeight() - font.getHeight()) / font.getHeight();
        g.setColor(bgColor);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());

        // Draw the input/display text
        g.setColor(fgColor);
        int textHeight = font.getHeight();
        // The rounded field starts at x 10 with a corner arc of a third of the font height, and
        // the text is indented by that same third.
        g.fillRoundRect(10, 0, getWidth(), textHeight, textHeight / 3, textHeight / 3);
        g.setColor(bgColor);
        int textLeft = 10 + textHeight / 3;
        g.drawString(displayText, textLeft, 0, Graphics.TOP | Graphics.LEFT);
        // The cursor is shown only when no letter sequence is in progress
        long lastTimeKeyEntered = inputTextProcessor.getLastTimeKeyEntered();
        // lastTimeKeyEntered starts at -1 and changes only in multi-tap mode, so in the other
        // modes only the blink flag decides; while a multi-tap letter may still be replaced, the
        // cursor stays hidden for 800 ms.
        if (showTextCursor && System.currentTimeMillis() - lastTimeKeyEntered > 800L) {
            g.fillRect(font.stringWidth(displayText) + textLeft, 0, 1, textHeight);
        }
        g.translate(0, font.getHeight());
        int curTop = top + font.getHeight();

        g.fillRect(0, 0, getWidth(), 2);
        g.translate(0, 2);
        curTop += 2;
        g.setColor(fgColor);

        // Draw the string list
        if (elems.size() > 0) {
            // Keeps the selection in the window: with 9 rows, top 0 and selItem 10, 10 - 0 + 1 =
            // 11 > 9 moves top to 2, showing rows 2 to 10; moving above the top makes the
            // selection the new top.
            if (indexOfTopItem > selItem) {
                indexOfTopItem = selItem;
            } else if (selItem - indexOfTopItem + 1 > listHeightInItems) {
                indexOfTopItem = selItem - listHeightInItems + 1;
            }
            int firstItem = indexOfTopItem;

            // Draws every row from the top to the end of the list; rows below the canvas are cut
            // off by the clip.
            for (int item = indexOfTopItem; item < elems.size(); item++) {
                String text = (String) elems.elementAt(item);
                if (item == selItem) {
                    g.fillRect(0, 0, getWidth(), font.getHeight());
                    g.setColor(bgColor);
                }
                g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(fgColor);
                g.translate(0, font.getHeight());
                curTop += font.getHeight();
            }
        }
        // curTop equals the font height plus 2 plus one font height per drawn row, so this returns
        // the origin to where paint found it.
        g.translate(0, -curTop);
    }

    // The blinker runs only while the canvas is shown.
    protected void showNotify() {
        // The null check keeps a second showNotify from starting another thread.
        if (textBlinker == null) {
            textBlinker = new TextBlinker(this);
            textBlinker.start();
        }
    }

    // Setting the shown canvas current again may call this right after showNotify; the canvas is
    // then still shown and keeps its blinker.
    protected void hideNotify() {
        // When the canvas really is hidden, interrupting ends TextBlinker at its next sleep, and
        // the null lets showNotify start a fresh one.
        if (!isShown()) {
            textBlinker.interrupt();
            textBlinker = null;
        }
    }

    protected void keyPressed(int keyCode) {
        // Only UP and DOWN move the selection, and both stop at the ends of the list; other
        // negative codes just repaint.
        if (keyCode < 0) {
            // This is a so-called "logical key" (arrow keys, etc), we use only up/down
            if (UP == getGameAction(keyCode)) {
                if (selItem > 0) {
                    selItem--;
                    repaint();
                }
            } else if (DOWN == getGameAction(keyCode)) {
                if (selItem < elems.size() - 1) {
                    selItem++;
                    repaint();
                }
            } else {
                repaint();
            }
        } else {
            // This is a numeric/alphabetic key, use inputProcessor
            String prevText = inputTextSB.toString();
            inputTextProcessor.processKey(keyCode);
            if (textModifiedListener != null &&
                    !prevText.equals(inputTextSB.toString()))
                textModifiedListener.textModified(inputTextSB.toString());
            repaint();
        }
        // The key listener gets every key after it has been handled, whichever branch ran.
        if (keyListener != null)
            keyListener.keyPressed(keyCode);
    }

    // Blinks the text cursor
    private static class TextBlinker extends Thread {
        private final TextListCanvas parent;

        private TextBlinker(TextListCanvas parent) {
            this.parent = parent;
        }

        public void run() {
            while (true) {
                try {
                    // An interrupt during repaint leaves the flag set, so the following sleep
                    // throws and the loop still ends.
                    sleep(500L);
                    parent.showTextCursor = !parent.showTextCursor;
                    parent.repaint();
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private class TLCommandListener implements CommandListener {
        public void commandAction(Command c, Displayable d) {
            // Every registered listener sees the command before the canvas handles it, including
            // commands the canvas does not know.
            for (int i = 0; i < commandListeners.size(); i++) {
                ((CommandListener) commandListeners.elementAt(i)).commandAction(c, d);
            }
            if (c == clearCommand) {
                // Clear removes one character at a time and does nothing on an empty text, so no
                // listener call or repaint happens then.
                if (inputTextSB.length() > 0) {
                    inputTextSB.deleteCharAt(inputTextSB.length() - 1);
                    if (textModifiedListener != null) {
                        textModifiedListener.textModified(inputTextSB.toString());
                    }
                    repaint();
                }
                return;
            } else if (c == predOnCommand) {
                // Each mode command removes all three mode commands and re-adds the other two, so
                // the active mode never appears in the menu; removing a command that is not
                // present has no effect.
                inputTextProcessor.setPadMode(C.PAD_MODE_PRED_ON);
                removeCommand(predOffCommand);
                removeCommand(numCommand);
                removeCommand(predOnCommand);
                addCommand(predOffCommand);
                addCommand(numCommand);
                return;
            } else if (c == predOffCommand) {
                inputTextProcessor.setPadMode(C.PAD_MODE_PRED_OFF);
                removeCommand(predOffCommand);
                removeCommand(numCommand);
                removeCommand(predOnCommand);
                addCommand(predOnCommand);
                addCommand(numCommand);
                return;
            } else if (c == numCommand) {
                inputTextProcessor.setPadMode(C.PAD_MODE_NUM);
                removeCommand(predOffCommand);
                removeCommand(numCommand);
                removeCommand(predOnCommand);
                addCommand(predOnCommand);
                addCommand(predOffCommand);
                return;
            }
        }
    }
}
