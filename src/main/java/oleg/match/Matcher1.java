/*
 * Filters a fixed contact list against typed input and picks display text, memoising predictive
 * lookups. updateMatchingContacts runs matchContact over every contact and sorts each into a
 * name-prefix or a contained-anywhere vector, both refilled in place on each update. In predictive
 * mode, startsWithPred and containsPred first consult their own hashtable, keyed by the input and
 * the field's values. They scan the values only on a miss, then store the text found or a
 * not-found sentinel. Literal modes compare text directly, and the tables last as long as the
 * instance.
 */
package oleg.match;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.pim.Contact;

import oleg.C;
import oleg.ContactUtils;

public class Matcher1 implements IMatcher {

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
     * Stored instead of null, which a Hashtable rejects, so a failed lookup is remembered as well
     * as a hit; results are told apart by identity with this constant.
     */
    private static final String NOT_FOUND = "NOT_FOUND_18273645437392746545378292846465353"; 
    /**
     * Placed after the input and after each value when a cache key is built.
     */
    private static final String SEPARATOR = "_^%87_";
    /**
     * Maps a cache key to the prefix text found by startsWithPred, or to NOT_FOUND; 100 is only
     * the starting capacity, and no code here removes entries.
     */
    private Hashtable startPredCache = new Hashtable(100);
    /**
     * The same for containsPred; it is kept separate because both helpers build identical keys for
     * the same values and input.
     */
    private Hashtable containPredCache = new Hashtable(100);

    private Vector allContacts;
    /**
     * Result vectors are reused and refilled by each update, so a vector from a getter changes
     * with the next call.
     */
    private Vector matchingStartNameContacts = new Vector();
    private Vector matchingContacts = new Vector();

    public Matcher1(Vector allContacts) {
        this.allContacts = allContacts;
    }

    /**
     * Every update rescans all contacts; only the per-value predictive work is served from the
     * tables.
     */
    public void updateMatchingContacts(String inputText, int padMode) {
        matchingStartNameContacts.removeAllElements();
        matchingContacts.removeAllElements();
        for (int i = 0; i < allContacts.size(); i++) {
            Contact contact = (Contact) allContacts.elementAt(i);
            int match = matchContact(contact, inputText, padMode);
            // Contacts with NO_MATCH match neither case and are left out.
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
    }

    public Vector getMatchingStartNameContacts() {
        return matchingStartNameContacts;
    }

    public Vector getMatchingContacts() {
        return matchingContacts;
    }

    /**
     * In predictive mode it shows the contact letters the digits matched: the name prefix first,
     * else the first supported field with a contained match, else the raw input. The other modes
     * echo the input.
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
                // With no contact there is nothing to map, so the digits themselves are shown.
                if (contact == null) {
                    displayText = inputText;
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
            // Any pad mode outside the three handled ones throws.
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
        // -1 never escapes a completed call; each case sets one of the three match constants.
        int matchResult = -1;
        switch (padMode) {
            case C.PAD_MODE_PRED_OFF : {
                // The value is upper-cased and the input is not, so only upper-case letters in
                // inputText can match.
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
            // Numeric mode uses the same literal prefix-then-contains test.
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
                // Only this mode tests for a null contact, treating it as no match.
                if (contact == null) {
                    // may be possible
                    matchResult = C.NO_MATCH;
                    break;
                }
                // Whether the text came from the cache or not, only a non-null result matters
                // here.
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
     * Looks up the key built from all of the field's values and inputText. On a miss every value
     * is tested and the result stored, so a second contact with identical values reuses the entry.
     */
    private String startsWithPred(Contact contact, int field, String inputText) {
        Vector values = contUtils.getValuesAsVector(contact, field);
        String key = getCacheKey(values, inputText);
        String cached = (String) startPredCache.get(key);
        if (cached == null) {
            // There is no early exit: when several values match, the last one supplies the text.
            for (int i = 0; i < values.size(); i++) {
                String value = (String) values.elementAt(i);
                if (startsWithPred(value, inputText)) {
                    cached = value.substring(0, inputText.length());
                }
            }
            // NOT_FOUND marks a miss, so the next lookup with this key skips the scan.
            if (cached == null) cached = NOT_FOUND;
            startPredCache.put(key, cached);
        }
        // Identity is enough because a miss always stores this very constant.
        return cached == NOT_FOUND ? null : cached;
    }

    /**
     * Same caching scheme as startsWithPred, applied to every window of every value.
     */
    private String containsPred(Contact contact, int field, String inputText) {
        Vector values = contUtils.getValuesAsVector(contact, field);
        String key = getCacheKey(values, inputText);
        String cached = (String) containPredCache.get(key);
        if (cached == null) {
            for (int i = 0; i < values.size(); i++) {
                String value = (String) values.elementAt(i);
                // Windows start from 0 up to the value length minus the input length; for value
                // Ann and input 66, j 0 fails on A and j 1 gives nn. The scan does not stop, so
                // the last fitting window of the last matching value is kept.
                for (int j = 0; j <= value.length() - inputText.length(); j++) {
                    String substr = value.substring(j);
                    if (startsWithPred(substr, inputText)) {
                        cached = substr.substring(0, inputText.length());
                    }
                }
            }
            if (cached == null) cached = NOT_FOUND;
            containPredCache.put(key, cached);
        }
        return cached ==  NOT_FOUND ? null : cached;
    }

    /**
     * Tests the first inputText.length() characters of the upper-cased value against the letters
     * on each typed key; an empty input returns true.
     */
    private boolean startsWithPred(String value, String inputText) {
        String uCaseValue = value.toUpperCase();
        // Keeps charAt(i) within the value.
        if (inputText.length() > uCaseValue.length()) return false;
        for (int i = 0; i < inputText.length(); i++) {
            char c = inputText.charAt(i);
            int num = 0;
            // Digits 0 and 1 lead to empty rows, and a non-digit leaves num at 0, so none of them
            // can match.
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
            // The digit is the row index; for example, 7 gives P, Q, R, S, so an s in a value is
            // upper-cased to S and fits.
            char[] acceptable = acceptedCharsByNumChar[num];
            boolean acceptanceOk = false;
            for (int j = 0; j < acceptable.length; j++) {
                if (acceptable[j] == uCaseValue.charAt(i)) {
                    acceptanceOk = true;
                    break;
                }
            }
            // One position that does not fit rejects the value.
            if (!acceptanceOk) return false;
        }
        return true;
    }

    /**
     * Literal prefix test: any upper-cased value that begins with inputText returns true.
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
     * Literal substring test over the field's upper-cased values.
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
     * Concatenates inputText and each value, each followed by SEPARATOR; values [Oleg] with input
     * 653 give 653_^%87_Oleg_^%87_. Neither the field number nor the contact is part of the key,
     * so equal values share entries.
     */
    private String getCacheKey(Vector contactDetails, String inputText) {
        StringBuffer sb = new StringBuffer(inputText + SEPARATOR);
        for (int i = 0; i < contactDetails.size(); i++) {
            sb.append((String) contactDetails.elementAt(i) + SEPARATOR);
        }
        return sb.toString();
    }

}
