/*
 * Shows one contact's phone numbers in an implicit list titled with the contact's formatted name.
 * Each row is the number prefixed by a short attribute tag and split into digit groups. The
 * numbers and tags come from ContactUtils as two parallel vectors kept aligned by index, so a list
 * row, its phones entry and its attribute entry share one index. Selecting a row dials that number
 * through the MIDlet's platform request. Back returns to whichever screen was current when
 * showDetail ran.
 */
package oleg;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.pim.Contact;

public class ContactView
{   private MainSearch mainSearch;
    private ContactUtils contUtils = new ContactUtils();
    private List phonesList = new List("",List.IMPLICIT);
    private Vector phones;
    private Vector phonesAttributes = new Vector();
    private Display display;
    private Displayable prevScreen;
    private Command backCommand = new Command("Back", Command.BACK, 2);
    private Command callCommand = new Command("Call", Command.ITEM, 1);

    public ContactView(MainSearch mainSearch)
    {   this.mainSearch = mainSearch;
        display = Display.getDisplay(mainSearch);
        phonesList.addCommand(backCommand);
        phonesList.setSelectCommand(callCommand);
        phonesList.setCommandListener(new ViewCommandListener());
    }

    public void showDetail(Contact contact)
    {   // show the name
        String contactName = contact.getString(Contact.FORMATTED_NAME, 0);
        phonesList.setTitle(contactName);

        // show the phones and their attributes
        phonesList.deleteAll();
        // getValuesAsVector adds tags to this vector rather than replacing its contents, so it is
        // cleared first; otherwise tags of an earlier contact would stay in front and no longer
        // line up with the numbers.
        phonesAttributes.removeAllElements();
        phones = contUtils.getValuesAsVector(contact, Contact.TEL, phonesAttributes);
        for (int i = 0; i < phones.size(); i++)
        {   String phone = (String)phones.elementAt(i);
            String attr = (String)phonesAttributes.elementAt(i);
            phonesList.append(getPretty(phone, attr), null);
        }

        // go ahead and show the contact screen
        prevScreen = display.getCurrent();
        display.setCurrent(phonesList);
    }

    private String getPretty(String phone, String attr)
    {   StringBuffer result = new StringBuffer(attr + " ");

        // separate into three-digit segment separated by spaces
        int i = 0;
        // Sizes the leading group so the rest splits into threes plus a final four. For
        // "15551234567" (11 characters), (11-4)%3 = 1, which gives "1 555 123 4567". With fewer
        // than four characters the remainder is zero or negative, so neither the leading group nor
        // the loop runs and the number is appended whole.
        int initialLength = (phone.length() - 4) % 3;
        if (initialLength > 0) {
            // leading group of 1 or 2 digits
            result.append(phone.substring(i, initialLength));
            result.append(" ");
            i = initialLength;
        }
        while (i + 4 < phone.length()) {
            // the last 4 digits left intact
            result.append(phone.substring(i, i+3));
            result.append(" ");
            i += 3;
        }
        result.append(phone.substring(i));
        return result.toString();
    }

    private void callSelectedNumber()
    {   String phone = (String)phones.elementAt(phonesList.getSelectedIndex());
        // A true result means the MIDlet must exit before the platform can place the call, so the
        // application is ended; any failure is rethrown unchecked with its message.
        try
        {   if (mainSearch.platformRequest("tel:" + phone))
            {   mainSearch.exitApplication();
            }
        }
        catch(Exception e)
        {   throw new RuntimeException("Failed to call: " + e.getMessage());
        }
    }

    private class ViewCommandListener implements CommandListener
    {   public void commandAction(Command command, Displayable displayable)
        {   if (command == backCommand)
            {   display.setCurrent(prevScreen);
            }
            else if (command == callCommand)
            {   callSelectedNumber();
            }
        }
    }
}
