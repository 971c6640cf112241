package oleg.lcdui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import oleg.C;

/**
 * Turns key codes into text appended to the shared buffer. C.PAD_MODE_PRED_OFF is multi-tap
 * letters, C.PAD_MODE_NUM is all digits, and any other mode appends only the digits 2 to 9.
 */
public class InputTextProcessor {
    /**
     * Starts in C.PAD_MODE_PRED_ON, so only the digits 2 to 9 are accepted until setPadMode is called.
     */
    private int padMode = C.PAD_MODE_PRED_ON;

    // Current input letter sequence ----------------------------------------------
    // Maximum delay between two inputs of a letter.
    private static final long MAX_CHAR_PERIOD = 1000L;
    // Last time when a key was entered.
    private long timeLastKeyEntered = -1L;
    // The last key entered.
    private long lastKeyCode = -1L;
    // The next index in a sequence of letters assigned to the key.
    // This is the index of the letter to enter on next entering of the same key.
    private int nextCharIndex = 0;
    /**
     * This is the caller's buffer, edited in place, so the caller sees every change without a
     * copy.
     */
    private StringBuffer inputTextSB = null;

    // All possible letters for the key pad.
    // 12 number buttons (numbers, * and #) and corresponding key codes.
    private String[][] chars = new String[][]{{"0"}, {"1"}, {"A", "B", "C", "2"},
            {"D", "E", "F", "3"}, {"G", "H", "I", "4"},
            {"J", "K", "L", "5"}, {"M", "N", "O", "6"},
            {"P", "Q", "R", "S", "7"},
            {"T", "U", "V", "8"}, {"W", "X", "Y", "Z", "9"},
            {"*", "-", "+", ",", ".", "!", "?"}, {"#"}};

    /**
     * Maps Canvas key codes to rows of chars; processKey ignores any key not in this map.
     */
    private Hashtable keyCode2charsIndex = new Hashtable();

    private Vector predictionAllowedStrings;

    public InputTextProcessor(StringBuffer inputTextSB) {
        this.inputTextSB = inputTextSB;
        keyCode2charsIndex.put(new Integer(Canvas.KEY_NUM0), new Integer(0));
        keyCode2charsIndex.put(new Integer(Canvas.KEY_NUM1), new Integer(1));
        keyCode2charsIndex.put(new Integer(Canvas.KEY_NUM2), new Integer(2));
        keyCode2charsIndex.put(new Integer(Canvas.KEY_NUM3), new Integer(3));
        keyCode2charsIndex.put(new Integer(Canvas.KEY_NUM4), new Integer(4));
        keyCode2charsIndex.put(new Integer(Canvas.KEY_NUM5), new Integer(5));
        keyCode2charsIndex.put(new Integer(Canvas.KEY_NUM6), new Integer(6));
        keyCode2charsIndex.put(new Integer(Canvas.KEY_NUM7), new Integer(7));
        keyCode2charsIndex.put(new Integer(Canvas.KEY_NUM8), new Integer(8));
        keyCode2charsIndex.put(new Integer(Canvas.KEY_NUM9), new Integer(9));
        keyCode2charsIndex.put(new Integer(Canvas.KEY_STAR), new Integer(10));
        keyCode2charsIndex.put(new Integer(Canvas.KEY_POUND), new Integer(11));

        predictionAllowedStrings = new Vector();
        predictionAllowedStrings.addElement("2");
        predictionAllowedStrings.addElement("3");
        predictionAllowedStrings.addElement("4");
        predictionAllowedStrings.addElement("5");
        predictionAllowedStrings.addElement("6");
        predictionAllowedStrings.addElement("7");
        predictionAllowedStrings.addElement("8");
        predictionAllowedStrings.addElement("9");
    }

    public long getLastTimeKeyEntered() {
        return timeLastKeyEntered;
    }

    public void setPadMode(int mode) {
        padMode = mode;
    }

    public int getPadMode() {
        return padMode;
    }

    public void processKey(int keyCode) {
        Integer index = (Integer) keyCode2charsIndex.get(new Integer(keyCode));
        if (index == null)
            return;
        int charsIndex = index.intValue();

        if (padMode == C.PAD_MODE_PRED_OFF) {
            long currentTimeMillis = System.currentTimeMillis();
            // If the same key is entered after at most MAX_CHAR_PERIOD milliseconds - replace
            // letter, else - start new sequence. Keys with a single character always start
            // a new sequence, as does an empty text.
            if (chars[charsIndex].length == 1
                    || (currentTimeMillis - timeLastKeyEntered) > MAX_CHAR_PERIOD
                    || lastKeyCode != keyCode
                    || inputTextSB.length() == 0) {
                startNewSequence(keyCode, charsIndex);
            } else {
                continueSequence(keyCode, charsIndex);
            }
        } else if (padMode == C.PAD_MODE_NUM) {
            // Rows 10 and 11 are the * and # keys.
            if (charsIndex >= 10)
                // Not numeric key pressed
                return;
            // Numeric key pressed - take digit as last element from "chars" collection.
            String text = chars[charsIndex][chars[charsIndex].length - 1];
            inputTextSB.append(text);
        } else {
            if (charsIndex >= 10)
                // Not numeric key pressed
                return;
            // Numeric key pressed - take digit as last element from "chars" collection.
            String text = chars[charsIndex][chars[charsIndex].length - 1];
            // In this mode 0 and 1 are dropped, and only 2 to 9 reach the buffer.
            if (predictionAllowedStrings.contains(text))
                inputTextSB.append(text);
        }
    }

    private void startNewSequence(int keyCode, int charsIndex) {
        String text = chars[charsIndex][0];
        inputTextSB.append(text);
        timeLastKeyEntered = System.currentTimeMillis();
        lastKeyCode = keyCode;
        // The modulo keeps single-entry rows at index 0; for key 2 (four entries) the next press
        // picks index 1, "B".
        nextCharIndex = 1 % chars[charsIndex].length;
    }

    private void continueSequence(int keyCode, int charsIndex) {
        String text = chars[charsIndex][nextCharIndex];
        // Overwrites the letter from the previous press of the same key; processKey calls this
        // only when the buffer is non-empty.
        inputTextSB.deleteCharAt(inputTextSB.length() - 1);
        inputTextSB.append(text);
        timeLastKeyEntered = System.currentTimeMillis();
        lastKeyCode = keyCode;
        // Wraps around the row: key 7 cycles P, Q, R, S, 7, then P again.
        nextCharIndex = (nextCharIndex + 1) % chars[charsIndex].length;
    }
}
