/*
 * Stand-in for the phone's address book (JSR 75 PIM): the error of a list that cannot be opened.
 */
package javax.microedition.pim;

public class PIMException extends Exception {

    public PIMException(String detailMessage) {
        super(detailMessage);
    }
}
