/*
 * Filters a fixed contact list against typed input and picks the text to show for a contact.
 * updateMatchingContacts runs every contact through matchContact and sorts each into a name-prefix
 * list or a contained-anywhere list. The two getters return these as live vectors, which the next
 * update empties and refills. In predictive mode the input is keypad digits, and startsWithPred
 * maps each digit to the letters on its key to test a value. In the other two modes the input is
 * compared as literal text against upper-cased field values.
 */
package oleg.match;

import java.util.Vector;

import javax.microedition.pim.Contact;

import oleg.C;
import oleg.ContactUtils;

/**
 * this matcher does not cache any match results
 */
public class Matcher0 implements IMatcher {

    /**
     * Fetches a contact field's values as a vector; every matching helper casts its elements to
     * String.
     */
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
     * The contact list given at construction; every update scans all of it and casts each element
     * to Contact.
     */
    private Vector allContacts;
    /**
     * Contacts whose name value begins with the input; refilled in place, so a vector obtained
     * from the getter changes on the next update.
     */
    private Vector matchingStartNameContacts = new Vector();
    /**
     * Contacts that missed the name prefix test but contain the input in some supported field.
     */
    private Vector matchingContacts = new Vector();

    public Matcher0(Vector allContacts) {
        this.allContacts = allContacts;
    }

    /**
     * Clearing both vectors first keeps results from the previous input out; a contact lands in at
     * most one list, and the name-prefix list takes priority.
     */
    public void updateMatchingContacts(String inputText, int padMode) {
        matchingStartNameContacts.removeAllElements();
        matchingContacts.removeAllElements();
        for (int i = 0; i < allContacts.size(); i++) {
            Contact contact = (Contact) allContacts.elementAt(i);
            int match = matchContact(contact, inputText, padMode);
            // NO_MATCH has no case, so contacts that do not match are dropped.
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
     * Only predictive mode derives text from the contact: it returns the contact's own letters
     * that the digits matched, preferring the name, then the first supported field with a
     * contained match, else the raw input.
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
                // A null contact has nothing to map, so the typed digits are shown as they are.
                if (contact == null) {
                    displayText = inputText;
                    break;
                }
                displayText = startsWithPred(contact, Contact.NAME, inputText);
                if (displayText != null) break;
                // Fields are tried in the order the contact's list reports them, and the first
                // field with a hit supplies the text.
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
                // Any mode other than the three handled ones is rejected with an unchecked
                // exception.
                throw new RuntimeException("Unknown pad mode: " + padMode);

        }
        return displayText;
    }

    /**
     * @return C.START_MATCH if a name value of contact starts with inputText,
     * C.CONTAIN_MATCH if some contact field contains inputText, C.NO_MATCH if there is no match.
     */
    private int matchContact(Contact contact, String inputText, int padMode) {
        // -1 is only a placeholder; every case that completes assigns START_MATCH, CONTAIN_MATCH
        // or NO_MATCH.
        int matchResult = -1;
        switch (padMode) {
            case C.PAD_MODE_PRED_OFF : {
                // The value is upper-cased but inputText is not, so letters in the input match
                // only when they are upper case.
                if (startsWithStr(contact, Contact.NAME, inputText)) {
                    matchResult = C.START_MATCH;
                    break;
                }
                // Reached only when no name value starts with the input; the first field that
                // contains it settles the result.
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
            // Numeric mode runs the same literal prefix-then-contains test as the text mode.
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
                // Only this mode checks for a null contact before reading its fields.
                if (contact == null) {
                    // may be possible
                    matchResult = C.NO_MATCH;
                    break;
                }
                // The returned text is discarded; only a non-null result counts here.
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
     * Returns the prefix of the first value whose letters sit on the typed keys, in the value's
     * own case; for example, value Oleg with input 653 gives Ole, since O is on 6, L on 5 and E on
     * 3.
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
     * Slides the digit pattern along each value and returns the first window whose letters fit, or
     * null.
     */
    private String containsPred(Contact contact, int field, String inputText) {
        Vector values = contUtils.getValuesAsVector(contact, field);
        for (int i = 0; i < values.size(); i++) {
            String value = (String) values.elementAt(i);
            // The bound keeps each window as long as the input: for value Ann and input 66, j runs
            // 0 to 1, A fails at j 0, and j 1 yields nn. A value shorter than the input makes the
            // bound negative, so the loop is skipped.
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
     * Compares the first inputText.length() characters of the upper-cased value with the key rows
     * of the typed digits; an empty input returns true.
     */
    private boolean startsWithPred(String value, String inputText) {
        String uCaseValue = value.toUpperCase();
        // Keeps charAt(i) below within the value when the value is shorter than the input.
        if (inputText.length() > uCaseValue.length()) return false;
        for (int i = 0; i < inputText.length(); i++) {
            char c = inputText.charAt(i);
            int num = 0;
            // Digits 0 and 1 both end at an empty row, and any non-digit keeps num at 0, so such
            // characters never match a letter.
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
            // The row index equals the digit, which is why rows 0 and 1 exist even though they are
            // empty.
            char[] acceptable = acceptedCharsByNumChar[num];
            boolean acceptanceOk = false;
            for (int j = 0; j < acceptable.length; j++) {
                if (acceptable[j] == uCaseValue.charAt(i)) {
                    acceptanceOk = true;
                    break;
                }
            }
            // One position whose letter is not on its key rejects the whole value.
            if (!acceptanceOk) return false;
        }
        return true;
    }

    /**
     * True when any value of the field, upper-cased, begins with inputText literally.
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
     * Like startsWithStr but accepts the input anywhere in a value; an empty input matches any
     * field that has at least one value.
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


}
