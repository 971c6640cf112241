/*
 * Stand-in for the phone's address book (JSR 75 PIM): the contact list, read from a vCard file.
 * FN gives FORMATTED_NAME, N gives NAME as its five parts (family, given, other, prefix, suffix)
 * and each TEL gives a TEL value, its TYPE parameters giving the value's attributes.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class VCardContactList implements PIMList {

    private static final int[] FIELDS = new int[]{Contact.FORMATTED_NAME, Contact.NAME, Contact.TEL};
    // vCard TEL types and the attributes they give, at the same index
    private static final String[] TYPES = new String[]{"CELL", "FAX", "HOME", "PAGER", "PREF", "TEXT", "WORK"};
    private static final int[] TYPE_ATTRIBUTES = new int[]{Contact.ATTR_MOBILE, Contact.ATTR_FAX,
            Contact.ATTR_HOME, Contact.ATTR_PAGER, Contact.ATTR_PREFERRED, Contact.ATTR_SMS,
            Contact.ATTR_WORK};

    private Vector contacts = new Vector();

    VCardContactList(String fileName) throws PIMException {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
            try {
                VCardContact contact = null;
                String line;
                while ((line = in.readLine()) != null) {
                    int colon = line.indexOf(':');
                    if (colon < 0) continue;
                    String params = line.substring(0, colon).toUpperCase();
                    String value = line.substring(colon + 1).trim();
                    int semicolon = params.indexOf(';');
                    String name = semicolon < 0 ? params : params.substring(0, semicolon);
                    if (name.equals("BEGIN")) {
                        contact = new VCardContact(this);
                    } else if (contact == null) {
                        continue;
                    } else if (name.equals("END")) {
                        contacts.addElement(contact);
                        contact = null;
                    } else if (name.equals("FN")) {
                        contact.add(Contact.FORMATTED_NAME, value, 0);
                    } else if (name.equals("N")) {
                        contact.add(Contact.NAME, getNameParts(value), 0);
                    } else if (name.equals("TEL")) {
                        contact.add(Contact.TEL, value, getAttributes(params));
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException(e.getMessage());
        }
    }

    private static String[] getNameParts(String value) {
        String[] parts = new String[5];
        int start = 0;
        for (int i = 0; i < parts.length && start <= value.length(); i++) {
            int end = value.indexOf(';', start);
            if (end < 0) end = value.length();
            // an empty part stays null
            if (end > start) parts[i] = value.substring(start, end);
            start = end + 1;
        }
        return parts;
    }

    private static int getAttributes(String params) {
        int attributes = 0;
        StringTokenizer tokens = new StringTokenizer(params, ";,=");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            for (int i = 0; i < TYPES.length; i++) {
                if (TYPES[i].equals(token)) attributes |= TYPE_ATTRIBUTES[i];
            }
        }
        return attributes;
    }

    public Enumeration items() {
        return contacts.elements();
    }

    public boolean isSupportedField(int field) {
        for (int i = 0; i < FIELDS.length; i++) {
            if (FIELDS[i] == field) return true;
        }
        return false;
    }

    public int getFieldDataType(int field) {
        if (field == Contact.NAME) return PIMItem.STRING_ARRAY;
        if (isSupportedField(field)) return PIMItem.STRING;
        throw new IllegalArgumentException("Unsupported field: " + field);
    }

    public int[] getSupportedFields() {
        return FIELDS;
    }

    private static class VCardContact implements Contact {
        private PIMList list;
        // field -> Vector of {value, attributes}
        private Hashtable values = new Hashtable();

        private VCardContact(PIMList list) {
            this.list = list;
        }

        private void add(int field, Object value, int attributes) {
            Vector fieldValues = getValues(field);
            values.put(new Integer(field), fieldValues);
            fieldValues.addElement(new Object[]{value, new Integer(attributes)});
        }

        private Vector getValues(int field) {
            Vector fieldValues = (Vector) values.get(new Integer(field));
            return fieldValues == null ? new Vector() : fieldValues;
        }

        private Object[] getEntry(int field, int index) {
            return (Object[]) getValues(field).elementAt(index);
        }

        public PIMList getPIMList() {
            return list;
        }

        /**
         * A field with no values counts 0 here whether or not the list supports it; JSR 75 throws
         * UnsupportedFieldException for an unsupported field.
         */
        public int countValues(int field) {
            return getValues(field).size();
        }

        public int getAttributes(int field, int index) {
            return ((Integer) getEntry(field, index)[1]).intValue();
        }

        /**
         * The value is cast without checking the field's type, so a string field gives
         * ClassCastException here, where JSR 75 throws IllegalArgumentException.
         */
        public int getInt(int field, int index) {
            return ((Integer) getEntry(field, index)[0]).intValue();
        }

        public String getString(int field, int index) {
            return (String) getEntry(field, index)[0];
        }

        public String[] getStringArray(int field, int index) {
            return (String[]) getEntry(field, index)[0];
        }
    }
}
