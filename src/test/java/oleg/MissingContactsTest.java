package oleg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import oleg.lcdui.TextListCanvas;

/**
 * An address book that cannot be opened, in a JVM of its own (surefire forks one per class).
 */
public class MissingContactsTest {

    @Test
    public void startListsTheLoadErrorAndTheAppKeepsWorking() throws Exception {
        TextListCanvas canvas = Phone.start("target/no-such-contacts.vcf");
        Vector shown = Phone.shown(canvas);
        assertEquals(1, shown.size());
        assertTrue((String) shown.elementAt(0),
            ((String) shown.elementAt(0)).startsWith("Error loading PIM lists: target/no-such-contacts.vcf"));
        // the error line is selected, and it is no contact to show or call
        Phone.press(new int[]{Phone.DOWN, Phone.FIRE, Canvas.KEY_NUM2});
        assertEquals("2", canvas.getInputText());
        assertEquals(0, canvas.size());
        Phone.choose("View");
        Phone.choose("About");
        assertTrue(Phone.current() instanceof Alert);
    }
}
