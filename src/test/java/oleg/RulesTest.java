package oleg;

import static org.junit.Assert.assertEquals;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;

import org.junit.Test;

import oleg.match.Matcher0;
import oleg.match.Matcher2;

/**
 * The rules the search rests on, over src/test/resources/contacts.vcf.
 */
public class RulesTest {

    @Test
    public void tagsFollowTheirPriorityAndFallBackToGeneral() {
        ContactUtils utils = new ContactUtils();
        assertEquals("(f)", utils.getAttrString(Contact.ATTR_FAX | Contact.ATTR_WORK));
        assertEquals("(g)", utils.getAttrString(Contact.ATTR_PREFERRED));
        assertEquals("(g)", utils.getAttrString(0));
    }

    // Whatever came before, Matcher2 lists what a fresh match of the same input lists.
    @Test
    public void narrowingFromEarlierResultsMatchesAFreshSearch() throws Exception {
        // pim.contacts is set to src/test/resources/contacts.vcf by the build
        Vector contacts = new Vector();
        Enumeration items = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY).items();
        while (items.hasMoreElements()) {
            contacts.addElement(items.nextElement());
        }
        Matcher2 matcher = new Matcher2(contacts);
        // "LL" comes back from the cache after a clear, then its last letter is re-tapped to "LI"
        String[] inputs = new String[]{"5", "53", "5", "54", "LL", "L", "LL", "LI", "0", "00", "001"};
        int[] padModes = new int[]{5, 5, 5, 5, 3, 3, 3, 3, 4, 4, 4};
        for (int i = 0; i < inputs.length; i++) {
            Matcher0 fresh = new Matcher0(contacts);
            fresh.updateMatchingContacts(inputs[i], padModes[i]);
            matcher.updateMatchingContacts(inputs[i], padModes[i]);
            assertEquals(inputs[i], fresh.getMatchingStartNameContacts(), matcher.getMatchingStartNameContacts());
            assertEquals(inputs[i], fresh.getMatchingContacts(), matcher.getMatchingContacts());
        }
    }
}
