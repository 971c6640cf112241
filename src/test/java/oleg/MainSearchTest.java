/*
 * Drives the running app through Phone the way a user would, then compares what the canvas holds:
 * the input text, the letters it displays, the listed names, the selection and the texts
 * MicroEmulator reports. The app is started once for the whole class, and its canvas is shared
 * static state, so each test depends on reset to bring it back to empty input with prediction on.
 * Menu entries are chosen by their labels, so a label the current screen lacks makes Phone.choose
 * throw.
 */
package oleg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import oleg.lcdui.TextListCanvas;

/**
 * Each feature of the search screen, run in MicroEmulator on src/test/resources/contacts.vcf.
 */
public class MainSearchTest {
    /**
     * Shared by every test, so whatever input or mode one test leaves behind carries into the next
     * unless reset clears it.
     */
    private static TextListCanvas canvas;

    /**
     * Runs once, so all tests run against a single launch of the app.
     */
    @BeforeClass
    public static void startApp() throws Exception {
        // Returns only after the canvas is current, or after about ten seconds of polling.
        canvas = Phone.start("src/test/resources/contacts.vcf");
    }

    // Back to the search screen, with empty input and prediction on.
    @Before
    public void reset() throws Exception {
        // A test may end on a View list or an alert, and Phone.choose reads commands from whatever
        // screen is current, so the canvas is made current and sync waits for the switch before
        // Clear is chosen.
        Phone.access().setCurrent(canvas);
        Phone.sync();
        // Each Clear removes one character, so a longer input needs one Clear per character; on
        // empty input the loop does not run.
        while (canvas.getInputText().length() > 0) {
            Phone.choose("Clear");
        }
        // Phone.choose throws when no entry has the label, so the entry is chosen only when the
        // mode differs from prediction on.
        if (canvas.getPadMode() != C.PAD_MODE_PRED_ON) {
            Phone.choose("Prediction on");
        }
        // Drops texts reported during earlier tests and this reset, so a test counts only the
        // calls it makes itself.
        Phone.messages.removeAllElements();
    }

    private static void assertShown(String[] names) throws Exception {
        // Phone.shown gives a Vector, and List equality compares elements in order, so this checks
        // both the names and their order.
        assertEquals(Arrays.asList(names), Phone.shown(canvas));
    }

    @Test
    public void startListsEveryContactInAddressBookOrder() throws Exception {
        assertShown(new String[]{"Tom Abbot", "Bob Smith", "Dana Nobody", "Alice Cooper", "Kate Hill"});
    }

    @Test
    public void predictionListsNameStartsFirstAndIgnoresZeroAndOne() throws Exception {
        // Only 2 and 6 reach the input, as the next line checks.
        Phone.press(new int[]{Canvas.KEY_NUM2, Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM6});
        assertEquals("26", canvas.getInputText());
        // BOB, COOPER start with letters of 2 then 6; ABBOT and NOBODY hold "BO" inside
        assertShown(new String[]{"Bob Smith", "Alice Cooper", "Tom Abbot", "Dana Nobody"});
        // The display shows the letters the digits matched in the selected contact, here the first
        // two of BOB.
        assertEquals("BO", canvas.getDisplayText());
    }

    @Test
    public void predictionOffTypesMultiTapLettersUntilSwitchedBack() throws Exception {
        Phone.choose("Prediction off");
        // Two taps on 2 give B, the second letter on that key.
        Phone.press(new int[]{Canvas.KEY_NUM2, Canvas.KEY_NUM2});
        assertEquals("B", canvas.getInputText());
        // Alice Cooper holds no B and drops out; Bob Smith, whose name starts with B, comes first.
        assertShown(new String[]{"Bob Smith", "Tom Abbot", "Dana Nobody"});
        Phone.choose("Clear");
        Phone.choose("Prediction on");
        // With prediction back on, the same two taps stay as two digits.
        Phone.press(new int[]{Canvas.KEY_NUM2, Canvas.KEY_NUM2});
        assertEquals("22", canvas.getInputText());
    }

    @Test
    public void numberModeListsContactsWhoseNumberHoldsTheDigits() throws Exception {
        Phone.choose("Number mode");
        // Zeros and ones are kept as typed in this mode, unlike in prediction.
        Phone.press(new int[]{Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM1});
        assertEquals("0001", canvas.getInputText());
        assertShown(new String[]{"Tom Abbot"});
    }

    @Test
    public void clearRemovesTheLastCharacterAndWidensTheList() throws Exception {
        Phone.press(new int[]{Canvas.KEY_NUM2, Canvas.KEY_NUM6});
        Phone.choose("Clear");
        assertEquals("2", canvas.getInputText());
        // Removing the 6 brings the list back to all five contacts.
        assertEquals(5, canvas.size());
        Phone.choose("Clear");
        // The third Clear acts on empty input and leaves it empty with all five contacts listed.
        Phone.choose("Clear");
        assertEquals("", canvas.getInputText());
        assertEquals(5, canvas.size());
    }

    @Test
    public void upAndDownMoveTheSelectionAndTheTextFollows() throws Exception {
        Phone.press(new int[]{Canvas.KEY_NUM2, Canvas.KEY_NUM6, Phone.DOWN, Phone.DOWN});
        // Two steps down from Bob Smith reach index 2, which is Tom Abbot in the order that
        // prediction lists.
        assertEquals(2, canvas.getSelectedIndex());
        assertEquals("BO", canvas.getDisplayText());
        Phone.press(new int[]{Phone.UP, Phone.UP, Phone.UP});
        // Three steps up from index 2 stop at 0 rather than wrapping.
        assertEquals(0, canvas.getSelectedIndex());
        Phone.press(new int[]{Phone.DOWN});
        // Index 1 is Alice Cooper, so the display shows the C and O of COOPER.
        assertEquals("CO", canvas.getDisplayText());
    }

    @Test
    public void fireCallsThePreferredNumberAndNothingWithoutANumber() throws Exception {
        Phone.press(new int[]{Canvas.KEY_NUM2, Canvas.KEY_NUM6, Phone.FIRE});
        // Gives the call request time to be reported into Phone.messages.
        Thread.sleep(500);
        assertEquals(1, Phone.messages.size());
        // The reported text ends with Bob Smith's cell number stripped of spaces, the number View
        // lists first.
        assertTrue((String) Phone.messages.elementAt(0), ((String) Phone.messages.elementAt(0)).endsWith("tel:5559876543"));
        Phone.choose("Clear");
        Phone.choose("Clear");
        // DANA is the only name part that starts with D, E or F
        Phone.press(new int[]{Canvas.KEY_NUM3, Phone.FIRE});
        Thread.sleep(500);
        // The count stays at 1, so firing on Dana Nobody requested no call.
        assertEquals(1, Phone.messages.size());
    }

    @Test
    public void viewListsTaggedGroupedNumbersAndCallsTheChosenOne() throws Exception {
        Phone.press(new int[]{Canvas.KEY_NUM2, Canvas.KEY_NUM6});
        Phone.choose("View");
        List view = (List) Phone.current();
        assertEquals("Bob Smith", view.getTitle());
        // Ten digits are grouped 3, 3 and 4 after a one-letter tag.
        assertEquals("(c) 555 987 6543", view.getString(0));
        assertEquals("(h) 555 123 4567", view.getString(1));
        // DOWN then FIRE act on the View list and call its second entry, the home number.
        Phone.press(new int[]{Phone.DOWN, Phone.FIRE});
        Thread.sleep(500);
        assertTrue(((String) Phone.messages.elementAt(0)).endsWith("tel:5551234567"));
        Phone.choose("Back");
        assertTrue(Phone.current() == canvas);
        // Back returns to the canvas with the input kept, not cleared.
        assertEquals("26", canvas.getInputText());
        // eleven digits lead with a group of one
        Phone.press(new int[]{Phone.DOWN});
        Phone.choose("View");
        assertEquals("(w) 1 555 222 3333", ((List) Phone.current()).getString(0));
    }

    @Test
    public void aboutShowsTheAboutAlert() throws Exception {
        Phone.choose("About");
        Alert alert = (Alert) Phone.current();
        // Only the start of the alert text is checked.
        assertTrue(alert.getString().startsWith("PerfectSearch version 1.0"));
    }

    @Test
    public void debugNamesTheMatcherAndReturnsToTheSearch() throws Exception {
        Phone.choose("Debug");
        Alert alert = (Alert) Phone.current();
        assertTrue(alert.getString().indexOf("cache clear count: ") >= 0);
        // The alert ends with the class that MatcherFactory returned.
        assertTrue(alert.getString().endsWith("matcher class: oleg.match.Matcher2"));
        // The alert is dismissed by passing its dismiss command directly, and sync waits until the
        // canvas is shown again.
        Phone.access().commandAction(Alert.DISMISS_COMMAND, alert);
        Phone.sync();
        assertTrue(Phone.current() == canvas);
    }
}
