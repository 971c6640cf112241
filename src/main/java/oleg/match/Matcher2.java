/*
 * Filters a fixed contact list against typed input, narrowing each search from the previous one
 * and storing results in the shared Cache. updateMatchingContacts first looks both result vectors
 * up in Cache. On a miss it rescans; when the mode is unchanged and the new input extends the last
 * one, it scans only the previous hits instead of all contacts. Fresh vectors are built on every
 * rescan and then put in Cache, which may drop them when memory runs low. Match tests and display
 * text follow the literal and keypad-digit rules without any per-value memo.
 */
package oleg.match;

import java.util.Vector;

import javax.microedition.pim.Contact;

import oleg.C;
import oleg.ContactUtils;

/**
 * Keeps result vectors in the shared Cache keyed by input, pad mode and instance, so instances
 * over different contact lists keep their results apart.
 */
public class Matcher2 implements IMatcher {

    private ContactUtils contUtils = new ContactUtils();
    // first two array elements are dummy to align array index 2 to char '2',
    // index 3 to char '3', and so on.
    private char acceptedCharsByNumChar[][] = new char[][]{
            new char[]{}, // no letters on key '0'
            new char[]{}, // no letters on key '1'
            new char[]{'A', 'B', 'C'},
            new char[]{'D', 'E', 'F'},
            new char[]{'G', 'H', 'I'},
            new char[]{'J', 'K', 'L'},
            new char[]{'M', 'N', 'O'},
            new char[]{'P', 'Q', 'R', 'S'},
            new char[]{'T', 'U', 'V'},
            new char[]{'W', 'X', 'Y', 'Z'},
    };
    /**
     * Shared singleton, so this matcher shares its table and its low-memory clears with other
     * users of Cache.
     */
    private Cache cache = Cache.instance();
    private static final String MATCH_START = "MATCH_START";
    private static final String MATCH_CONTAIN = "MATCH_CONTAIN";
    private static final String SEPARATOR = "_^%87_";
    /**
     * Counts constructed instances; each instance takes the current count as its id before the
     * increment, so the first gets 0.
     */
    private static int instanceCount = 0;
    private int instanceId = instanceCount++;

    private Vector allContacts;
    private Vector matchingStartNameContacts = new Vector();
    private Vector matchingContacts = new Vector();
    /**
     * Source vectors for the next scan, chosen at the start of each update.
     */
    private Vector prevMatchingStartNameContacts = new Vector();
    private Vector prevMatchingContacts = new Vector();
    /**
     * Input and mode of the last update; null and -1 before the first one.
     */
    private String prevInputText = null;
    private int prevPadMode = -1;


    public Matcher2(Vector allContacts) {
        this.allContacts = allContacts;
    }

    /**
     * Order matters: the previous vectors are captured before the cache lookup replaces the
     * current ones.
     */
    public void updateMatchingContacts(String inputText, int padMode) {
        // Narrowing rule: typing 5 then 53 in the same mode rescans only the hits for 5, since
        // anything that matches 53 also matches 5. Shortening back to 5 fails startsWith and
        // restarts from all contacts.
        if (padMode == prevPadMode && inputText.startsWith(prevInputText)) {
            prevMatchingStartNameContacts = matchingStartNameContacts;
            prevMatchingContacts = matchingContacts;
        } else {
            // A full restart scans all contacts in the first loop and skips the second loop by
            // leaving this null.
            prevMatchingStartNameContacts = allContacts;
            prevMatchingContacts = null;
        }
        prevInputText = inputText;
        prevPadMode = padMode;

        // Both keys must be present: a low-memory clear during one put can leave one vector stored
        // without the other.
        matchingStartNameContacts = (Vector) cache.get(getCacheKey(MATCH_START, inputText, padMode));
        matchingContacts = (Vector) cache.get(getCacheKey(MATCH_CONTAIN, inputText, padMode));
        if (matchingStartNameContacts != null && matchingContacts != null) return;

        // New vectors are built rather than clearing the old ones, because the old ones may sit in
        // Cache and are the scan source just captured.
        matchingStartNameContacts = new Vector();
        matchingContacts = new Vector();
        // Previous name-prefix hits can become either prefix or contained matches for the longer
        // input.
        for (int i = 0; i < prevMatchingStartNameContacts.size(); i++) {
            Contact contact = (Contact) prevMatchingStartNameContacts.elementAt(i);            
            int match = matchContact(contact, inputText, padMode);
            switch (match) {
                case C.START_MATCH : {
                    matchingStartNameContacts.addElement(contact);
                    break;
                }
                case C.CONTAIN_MATCH : {
                    matchingContacts.addElement(contact);
                    break;
                }
            }
        }

        // Previous contained hits are kept only as contained matches; a START_MATCH result from
        // them is not added.
        if (prevMatchingContacts != null) {
            for (int i = 0; i < prevMatchingContacts.size(); i++) {
                Contact contact = (Contact) prevMatchingContacts.elementAt(i);
                int match = matchContact(contact, inputText, padMode);
                if (match == C.CONTAIN_MATCH) matchingContacts.addElement(contact);
            }
        }

        // Stored under the input, mode and instance, so the same input later returns these vectors
        // without scanning.
        cache.put(getCacheKey(MATCH_START, inputText, padMode), matchingStartNameContacts);
        cache.put(getCacheKey(MATCH_CONTAIN, inputText, padMode), matchingContacts);


    }

    /**
     * Returns the same vector object that Cache holds, so any change to it shows in later cache
     * hits.
     */
    public Vector getMatchingStartNameContacts() {
        return matchingStartNameContacts;
    }

    public Vector getMatchingContacts() {
        return matchingContacts;
    }

    /**
     * Predictive mode maps the digits back onto the contact's letters: the name prefix first, then
     * the first supported field with a contained window, else the raw input.
     */
    public String getDisplayText(Contact contact, String inputText, int padMode) {
        String displayText = null;
        switch (padMode) {
            case C.PAD_MODE_PRED_OFF : {
                displayText = inputText;
                break;
            }
            case C.PAD_MODE_NUM : {
                displayText = inputText;
                break;
            }
            // input text is a sequence of keypad digits
            case C.PAD_MODE_PRED_ON : {
                // Unlike the other cases, a missing contact here shows a fixed message instead of
                // the input.
                if (contact == null) {
                    displayText = "NO MATCHES";
                    break;
                }
                displayText = startsWithPred(contact, Contact.NAME, inputText);
                if (displayText != null) break;
                int fields[] = contact.getPIMList().getSupportedFields();
                for (int i = 0; i < fields.length; i++) {
                    displayText = containsPred(contact, fields[i], inputText);
                    if (displayText != null) break;
                }
                if (displayText == null) {
                    displayText = inputText;
                }
                break;
            }
            default:
                throw new RuntimeException("Unknown pad mode: " + padMode);

        }
        return displayText;
    }

    /**
     * @return C.START_MATCH if a name value of contact starts with inputText,
     * C.CONTAIN_MATCH if some contact field contains inputText, C.NO_MATCH if there is no match.
     */
    private int matchContact(Contact contact, String inputText, int padMode) {
        // -1 is a placeholder; each case that returns normally sets a match constant.
        int matchResult = -1;
        switch (padMode) {
            case C.PAD_MODE_PRED_OFF : {
                // Only upper-case letters in inputText can match, because only the value is
                // upper-cased.
                if (startsWithStr(contact, Contact.NAME, inputText)) {
                    matchResult = C.START_MATCH;
                    break;
                }
                int fields[] = contact.getPIMList().getSupportedFields();
                matchResult = C.NO_MATCH;
                for (int i = 0; i < fields.length; i++) {
                    if (containsStr(contact, fields[i], inputText)) {
                        matchResult = C.CONTAIN_MATCH;
                        break;
                    }
                }
                break;
            }
            // Same literal test as the text mode.
            case C.PAD_MODE_NUM : {
                if (startsWithStr(contact, Contact.NAME, inputText)) {
                    matchResult = C.START_MATCH;
                    break;
                }
                int fields[] = contact.getPIMList().getSupportedFields();
                matchResult = C.NO_MATCH;
                for (int i = 0; i < fields.length; i++) {
                    if (containsStr(contact, fields[i], inputText)) {
                        matchResult = C.CONTAIN_MATCH;
                        break;
                    }
                }
                break;
            }

            // input text is a sequence of keypad digits
            case C.PAD_MODE_PRED_ON : {
                // Null contacts count as no match, in this mode only.
                if (contact == null) {
                    // may be possible
                    matchResult = C.NO_MATCH;
                    break;
                }
                if (startsWithPred(contact, Contact.NAME, inputText) != null) {
                    matchResult = C.START_MATCH;
                    break;
                }
                int fields[] = contact.getPIMList().getSupportedFields();
                matchResult = C.NO_MATCH;
                for (int i = 0; i < fields.length; i++) {
                    if (containsPred(contact, fields[i], inputText) != null) {
                        matchResult = C.CONTAIN_MATCH;
                        break;
                    }
                }
                break;
            }

            default:
                throw new RuntimeException("Unknown pad mode: " + padMode);

        }
        return matchResult;
    }


    /**
     * Returns the input-length prefix of the first value whose letters fit the typed keys; for
     * example, Oleg with 653 gives Ole.
     */
    private String startsWithPred(Contact contact, int field, String inputText) {
        Vector values = contUtils.getValuesAsVector(contact, field);
        for (int i = 0; i < values.size(); i++) {
            String value = (String) values.elementAt(i);
            if (startsWithPred(value, inputText)) {
                return value.substring(0, inputText.length());
            }
        }
        return null;
    }

    /**
     * Tries every input-length window of each value in order and returns the first that fits, or
     * null.
     */
    private String containsPred(Contact contact, int field, String inputText) {
        Vector values = contUtils.getValuesAsVector(contact, field);
        for (int i = 0; i < values.size(); i++) {
            String value = (String) values.elementAt(i);
            // For value Ann and input 66, j runs 0 to 1 and j 1 yields nn; a value shorter than
            // the input skips the loop.
            for (int j = 0; j <= value.length() - inputText.length(); j++) {
                String substr = value.substring(j);
                if (startsWithPred(substr, inputText)) {
                    return substr.substring(0, inputText.length());
                }
            }
        }
        return null;
    }


    /**
     * Position by position, each upper-cased value character must be among the letters of its
     * digit's key; an empty input returns true.
     */
    private boolean startsWithPred(String value, String inputText) {
        String uCaseValue = value.toUpperCase();
        if (inputText.length() > uCaseValue.length()) return false;
        for (int i = 0; i < inputText.length(); i++) {
            char c = inputText.charAt(i);
            int num = 0;
            // 0, 1 and non-digit characters all reach an empty row, so they match nothing.
            switch (c) {
                case '0' : {
                    num = 0;
                }
                case '1' : {
                    num = 1;
                    break;
                }
                case '2' : {
                    num = 2;
                    break;
                }
                case '3' : {
                    num = 3;
                    break;
                }
                case '4' : {
                    num = 4;
                    break;
                }
                case '5' : {
                    num = 5;
                    break;
                }
                case '6' : {
                    num = 6;
                    break;
                }
                case '7' : {
                    num = 7;
                    break;
                }
                case '8' : {
                    num = 8;
                    break;
                }
                case '9' : {
                    num = 9;
                    break;
                }
            }
            // Rows 2 to 9 are the lettered keys.
            char[] acceptable = acceptedCharsByNumChar[num];
            boolean acceptanceOk = false;
            for (int j = 0; j < acceptable.length; j++) {
                if (acceptable[j] == uCaseValue.charAt(i)) {
                    acceptanceOk = true;
                    break;
                }
            }
            // The first position that does not fit ends the test.
            if (!acceptanceOk) return false;
        }
        return true;
    }

    /**
     * Literal prefix test against each upper-cased value.
     */
    private boolean startsWithStr(Contact contact, int field, String inputText) {
        Vector values = contUtils.getValuesAsVector(contact, field);
        for (int i = 0; i < values.size(); i++) {
            String value = (String) values.elementAt(i);
            if (value.toUpperCase().startsWith(inputText)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Literal substring test; an empty input matches any field that has a value.
     */
    private boolean containsStr(Contact contact, int field, String inputText) {
        Vector values = contUtils.getValuesAsVector(contact, field);
        for (int i = 0; i < values.size(); i++) {
            String value = (String) values.elementAt(i);
            if (value.toUpperCase().indexOf(inputText)  >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, prefix "MATCH_START", input "53" and mode 5 in the first instance give
     * "MATCH_START_^%87_53_^%87_5_^%87_0".
     */
    private String getCacheKey(String prefix, String inputText, int padMode) {
        return prefix + SEPARATOR + inputText + SEPARATOR + padMode + SEPARATOR + instanceId;
    }

}
