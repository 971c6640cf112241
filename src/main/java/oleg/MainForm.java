/*
 * Runs the main search screen. On first use it reads every contact from the PIM contact list in
 * read-only mode into memory and builds a TextListCanvas. Each change of the input text asks a
 * matcher from MatcherFactory to recompute matches for that text and the keypad mode. The list
 * then shows start-name matches first and the other matches after them, and a selected row is
 * mapped back to a contact through that same order. The fire key dials the selected contact's
 * first number, View opens ContactView, and About and Debug show alerts.
 */
package oleg;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;

import oleg.lcdui.IKeyListener;
import oleg.lcdui.ITextModifiedListener;
import oleg.lcdui.TextListCanvas;
import oleg.match.Cache;
import oleg.match.IMatcher;
import oleg.match.MatcherFactory;

public class MainForm implements ITextModifiedListener, IKeyListener
{
    private MainSearch mainSearch;
    private ContactView contactView;
    private ContactUtils contUtils = new ContactUtils();
    private IMatcher matcher;

    private TextListCanvas mainScreen;
    private Command callCommand = new Command("Call", Command.ITEM, 1);
    private Command viewCommand = new Command("View", Command.ITEM, 2);

    private Command aboutCommand = new Command("About", Command.ITEM, 10);
    private Command debugCommand = new Command("Debug", Command.ITEM, 11);

    /**
     * Holds every contact read from the PIM list. It is filled once in buildMainForm and handed to
     * the matcher. It stays empty when loading fails or the list has no contacts.
     */
    private Vector allContacts = new Vector();
    private int errCounter = 0;

    public MainForm(MainSearch mainSearch)
    {   this.mainSearch = mainSearch;
        contactView = new ContactView(mainSearch);
    }

    /**
     * Builds the screen on the first call only. Later calls, such as a repeated startApp, return
     * the same canvas without reloading contacts.
     */
    public Canvas getForm()
    {   if (mainScreen == null)
            buildMainForm();
        return mainScreen;
    }

    private void buildMainForm()
    {
        mainScreen = new TextListCanvas();

        // get all contacts and cache them in memory
        PIM pim = PIM.getInstance();
        String loadError = null;
        // Any Throwable from opening or reading the list is kept as a message rather than thrown,
        // so the screen still opens with whatever contacts were read before the failure.
        try
        {   Enumeration items = pim.openPIMList(PIM.CONTACT_LIST,
                                                PIM.READ_ONLY).items();
            while (items.hasMoreElements())
            {   allContacts.addElement(items.nextElement());
            }
        }
        catch(Throwable ex)
        {   loadError = "Error loading PIM lists: " + ex.getMessage();
        }

        // set listeners and commands
        mainScreen.setTextModifiedListener(this);
        mainScreen.setKeyListener(this);
        mainScreen.addCommand(viewCommand);
        mainScreen.addCommand(aboutCommand);
        mainScreen.addCommand(debugCommand);
        mainScreen.addCommandListener(new MainFormCommandListener());

        // Created only after loading, so the matcher receives the complete contact vector, which
        // may be empty.
        matcher = MatcherFactory.getMatcher(allContacts);

        // show entire list
        updateList();
        // Appended after updateList because updateList starts by clearing the screen, which would
        // otherwise erase the message.
        if (loadError != null) mainScreen.append(loadError);
    }

    /**
     * Start-name matches are appended before the other matches, and getSelectedContact relies on
     * that order to map a row back to a contact. Any failure is rethrown unchecked with
     * errCounter, which this class never changes from 0.
     */
    private void updateList()
    {
        try
        {
            mainScreen.deleteAll();
            // fill with all matching contacts
            matcher.updateMatchingContacts(mainScreen.getInputText(),
                mainScreen.getPadMode());

            Vector startNameContacts = matcher.getMatchingStartNameContacts();
            for (int i = 0; i < startNameContacts.size(); i++)
            {
                Contact contact = (Contact)startNameContacts.elementAt(i);
                mainScreen.append(contact.getString(Contact.FORMATTED_NAME, 0));
            }

            Vector contacts = matcher.getMatchingContacts();
            for (int i = 0; i < contacts.size(); i++)
            {
                Contact contact = (Contact)contacts.elementAt(i);
                mainScreen.append(contact.getString(Contact.FORMATTED_NAME, 0));
            }
        }
        catch(Throwable ex)
        {
            throw new RuntimeException("error: " + errCounter + "\n" + ex.toString());
        }
    }

    public void textModified(String newText)
    {
        // new text has come into input
        updateList();    // relay to user
        // Runs after updateList because the display text depends on the selected contact, which is
        // looked up in the freshly computed matches.
        updateDisplayText();    // update the text above editor
    }

    /**
     * The fire key calls the first number of the selected contact.
     */
    public void keyPressed(int keyCode)
    {
        // Only negative key codes are tested for the FIRE game action; every key, negative or not,
        // then refreshes the display text.
        if (keyCode < 0)
        {
            if (Canvas.FIRE == mainScreen.getGameAction(keyCode))
            {   callSelectedNumber();
            }
        }
        // special text display
        updateDisplayText();
    }

    /**
     * Got new text or key in the input.
     */
    private void updateDisplayText()
    {
        // The selected contact passed here is null when nothing is selected or no contacts were
        // loaded.
        String newDisplayText = matcher.getDisplayText(getSelectedContact(),
                             mainScreen.getInputText(), mainScreen.getPadMode());
        mainScreen.setDisplayText(newDisplayText);
    }

    /**
     * Returns null with no contacts loaded or nothing selected. Indices below startNameCount refer
     * to start-name matches and the rest to the other matches, offset by startNameCount.
     */
    private Contact getSelectedContact()
    {
        // Without contacts the list can hold only the load error, which is no contact.
        if (allContacts.size() == 0) return null;
        int selectedIndex = mainScreen.getSelectedIndex();
        if (selectedIndex == -1) return null;

        Vector startNameContacts = matcher.getMatchingStartNameContacts();
        int startNameCount = startNameContacts.size();
        if (selectedIndex < startNameCount)
        {
            return (Contact)startNameContacts.elementAt(selectedIndex);
        }
        else
        {
            // For example, with 3 start-name matches, row 5 maps to element 2 of the other
            // matches.
            return (Contact)matcher.getMatchingContacts().elementAt(selectedIndex - startNameCount);
        }

    }

    private void callSelectedNumber()
    {   Contact cont = getSelectedContact();
        if (cont == null) return;
        // For a string field, getValuesAsVector moves values marked preferred to index 0, so a
        // preferred number is the one dialed. A contact without numbers does nothing.
        Vector phones = contUtils.getValuesAsVector(cont, Contact.TEL);
        if (phones.size() == 0) return;
        String onlyPhone = (String)phones.elementAt(0);
        // If the request returns true, the application exits so the platform can handle the call;
        // a failing request is rethrown unchecked with its message.
        try
        {   if (mainSearch.platformRequest("tel:" + onlyPhone))
            {   mainSearch.exitApplication();
            }
        }
        catch(Exception e)
        {   throw new RuntimeException("Failed to call: " + e.getMessage());
        }
    }

    // Screen-related listener
    private class MainFormCommandListener implements CommandListener
    {
        public void commandAction(Command command, Displayable displayable)
        {
            // View does nothing when no contact is selected.
            if (command == viewCommand)
            {   Contact cont = getSelectedContact();
                if (cont == null) return;
                contactView.showDetail(cont);
            }
            else if (command == aboutCommand)
            {   Alert alert = new Alert("About");
                alert.setString("PerfectSearch version 1.0\n\n" +
                    "Copyright 2008 Sam Sample\n\n" +
                    "Comments are welcome at feedback@mail.example\n\n" +
                    "If you like PerfectSearch, and would like to express it, " +
                    "you might want to donate at paypal: feedback@mail.example");
                alert.setTimeout(Alert.FOREVER);
                Display display = Display.getDisplay(mainSearch);
                // The alert stays until the user dismisses it and then returns to the screen that
                // was current when the command ran.
                display.setCurrent(alert, display.getCurrent());
            }
            else if (command == debugCommand)
            {   Alert alert = new Alert("Debug");
                Runtime r = Runtime.getRuntime();
                long free = r.freeMemory();
                long ttl = r.totalMemory();
                Cache cache = Cache.instance();
                // Used memory is shown as a fraction of the total heap. With 2,000,000 bytes total
                // and 500,000 free, it reads 0.75.
                alert.setString("used: "+((double)(ttl-free)/ttl)+"\n" +
                    "cache clear count: " + cache.getClearCount() + "\n" +
                    "matcher class: " + matcher.getClass().getName());
                alert.setTimeout(Alert.FOREVER);
                Display display = Display.getDisplay(mainSearch);
                display.setCurrent(alert, display.getCurrent());
            }
        }
    }
}
