/*
 * Stand-in for the phone's address book (JSR 75 PIM), which no registry serves. The contact list
 * is read from the vCard file named by the system property pim.contacts.
 */
package javax.microedition.pim;

public class PIM {

    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static PIM instance = new PIM();

    public static PIM getInstance() {
        return instance;
    }

    /**
     * Only the contact list exists here. A file that cannot be read throws, as a phone does when
     * access is refused.
     */
    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        return new VCardContactList(System.getProperty("pim.contacts", "stubs/contacts.vcf"));
    }
}
