/*
 * Launches the MIDlet once in MicroEmulator's headless launcher, then reaches its display through
 * MIDletBridge. press and choose inject keys and commands, and each ends with sync, which waits
 * until the display has run the events queued before it, so callers can assert straight away.
 * messages gathers the texts MicroEmulator reports, and shown reads the canvas's private list by
 * reflection.
 */
package oleg;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.ui.CommandUI;

import oleg.lcdui.TextListCanvas;

/**
 * Starts oleg.MainSearch in MicroEmulator's headless launcher, presses its keys, chooses its menu
 * entries and reads what it shows.
 */
class Phone {
    /**
     * Codes passed to keyPressed for the up, down and fire keys; digit keys use the Canvas.KEY_NUM
     * constants.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int FIRE = -5;

    // the texts MicroEmulator reports, such as a requested tel: URL
    static Vector messages = new Vector();

    static TextListCanvas start(String contactsFile) throws Exception {
        // The PIM stub reads this property when the app opens its contact list, so it is set
        // before launch.
        System.setProperty("pim.contacts", contactsFile);
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        Headless.main(new String[]{"--appclassloader", "system", "oleg.MainSearch"});
        // Polls up to 100 times at 100 ms; if the canvas never appears, the cast gives null, or
        // throws when another screen is showing.
        for (int i = 0; i < 100 && !(current() instanceof TextListCanvas); i++) {
            Thread.sleep(100);
        }
        return (TextListCanvas) current();
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        // Before the MIDlet is registered there is no access object, so null is returned and the
        // polling keeps waiting instead of failing.
        return MIDletBridge.getMIDletAccess() == null ? null : access().getCurrent();
    }

    static void press(int[] keyCodes) throws InterruptedException {
        for (int i = 0; i < keyCodes.length; i++) {
            access().keyPressed(keyCodes[i]);
        }
        // One sync after all the keys waits for the whole sequence.
        sync();
    }

    static void choose(String label) throws InterruptedException {
        // Only the commands of the current screen are searched, and labels must match exactly.
        Vector commands = access().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                access().commandAction(command, current());
                sync();
                return;
            }
        }
        throw new IllegalStateException("No menu entry " + label);
    }

    // Waits until the events queued before it have run.
    static void sync() throws InterruptedException {
        // A one-element array lets the Runnable and this thread share the flag under the same
        // lock; if the Runnable already ran, the wait is skipped, and the wait ends after 5
        // seconds even if it never runs.
        final boolean[] done = new boolean[1];
        access().getDisplay().callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notify();
                }
            }
        });
        synchronized (done) {
            if (!done[0]) done.wait(5000);
        }
    }

    // The strings the canvas lists.
    static Vector shown(TextListCanvas canvas) throws Exception {
        java.lang.reflect.Field elems = TextListCanvas.class.getDeclaredField("elems");
        elems.setAccessible(true);
        // Field.get hands back the canvas's own Vector, not a copy.
        return (Vector) elems.get(canvas);
    }
}
