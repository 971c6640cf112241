/*
 * Contract for matching input text against contacts, splitting hits into name-start and contained
 * matches for each pad mode.
 */
package oleg.match;

import java.util.Vector;

import javax.microedition.pim.Contact;

public interface IMatcher {

    void updateMatchingContacts(String inputText, int padMode);
    Vector getMatchingStartNameContacts();
    Vector getMatchingContacts();
    String getDisplayText(Contact contact, String inputText, int padMode);

}
