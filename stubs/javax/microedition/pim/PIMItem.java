/*
 * Stand-in for the phone's address book (JSR 75 PIM): one item and its field values.
 */
package javax.microedition.pim;

public interface PIMItem {

    int INT = 3;
    int STRING = 4;
    int STRING_ARRAY = 5;

    PIMList getPIMList();

    int countValues(int field);

    int getAttributes(int field, int index);

    int getInt(int field, int index);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);
}
