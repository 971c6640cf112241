/*
 * Stand-in for the phone's address book (JSR 75 PIM): a list of items and the fields it supports.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

    Enumeration items() throws PIMException;

    boolean isSupportedField(int field);

    int getFieldDataType(int field);

    int[] getSupportedFields();
}
