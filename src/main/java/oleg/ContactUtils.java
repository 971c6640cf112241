package oleg;

import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIMItem;

public class ContactUtils
{   // temp for debugging
    int errCounter;

    // Calls the one below with a null attrStrings
    public Vector getValuesAsVector(Contact contact, int cfield)
    {
        return getValuesAsVector(contact, cfield, null);
    }

    /**
     * Returns the field's values upper-cased, with preferred values moved to the top. If
     * attrStrings is given, a "(x)" tag is added for each value at the same index, so it must be
     * empty on entry to stay aligned. Unsupported fields and unknown data types give an empty
     * vector.
     */
    public Vector getValuesAsVector(Contact contact, int cfield, Vector attrStrings)
    {
        Vector vect = new Vector();

        // Checked first, because asking for the data type of an unsupported field is not allowed
        // by the PIM API.
        if (!contact.getPIMList().isSupportedField(cfield))
        {
            return vect;
        }

        int type = contact.getPIMList().getFieldDataType(cfield);
errCounter = 2;
        switch (type)
        {
            case PIMItem.INT:
            {
errCounter = 3;
                // Process all values of this field.
                for (int i=0; i<contact.countValues(cfield) ; i++)
                {
                    int attributes = contact.getAttributes(cfield, i);

                    // INT values are turned into decimal strings so every branch returns Strings.
                    String str = contact.getInt(cfield, i) + "";
                    // If this is a preferred value,
                    // it should be at the top of the list
                    if ((attributes & Contact.ATTR_PREFERRED) != 0)
                        vect.insertElementAt(str.toUpperCase(), 0);
                    else
                        vect.addElement(str.toUpperCase());

                    if (attrStrings != null)
                    {
                        // keep the attribute at the same index as its value
                        if ((attributes & Contact.ATTR_PREFERRED) != 0)
                            attrStrings.insertElementAt(getAttrString(attributes), 0);
                        else
                            attrStrings.addElement(getAttrString(attributes));
                    }
                }
            }
            break;
            case PIMItem.STRING:
            {
errCounter = 3;
                // Process all values of this field.
                for (int i=0; i<contact.countValues(cfield) ; i++)
                {
                    int attributes = contact.getAttributes(cfield, i);

                    String str = contact.getString(cfield, i);
                    // Null entries are skipped in both vectors, so the value and attribute indices
                    // stay paired.
                    if (str != null)
                    {
                        // If this is a preferred value,
                        // it should be at the top of the list
                        if ((attributes & Contact.ATTR_PREFERRED) != 0)
                            vect.insertElementAt(str.toUpperCase(), 0);
                        else
                            vect.addElement(str.toUpperCase());

                        if (attrStrings != null)
                        {
                            // keep the attribute at the same index as its value
                            if ((attributes & Contact.ATTR_PREFERRED) != 0)
                                attrStrings.insertElementAt(getAttrString(attributes), 0);
                            else
                                attrStrings.addElement(getAttrString(attributes));
                        }
                    }
                }
            }
            break;
            case PIMItem.STRING_ARRAY:
            {
errCounter = 3;
                // Process all values of this field.
                for (int i=0; i<contact.countValues(cfield) ; i++)
                {
errCounter = 4;
                    int attributes = contact.getAttributes(cfield, i);

                    String[] str = contact.getStringArray(cfield, i);
                    if (str != null)
                    {
                        // Add each part of a name/address/etc. separately
                        for (int si = 0 ; si < str.length ; si++)
                        {
errCounter = 5;
                            if (str[si] == null)
                                continue;

                            // Inserting at si rather than 0 keeps the parts of a preferred array
                            // in their own order at the top.
                            if ((attributes & Contact.ATTR_PREFERRED) != 0)
                                vect.insertElementAt(str[si].toUpperCase(), si);
                            else
                                vect.addElement(str[si].toUpperCase());

                            if (attrStrings != null)
                            {
                                // keep the attribute at the same index as its value
                                if ((attributes & Contact.ATTR_PREFERRED) != 0)
                                    attrStrings.insertElementAt(getAttrString(attributes), si);
                                else
                                    attrStrings.addElement(getAttrString(attributes));
                            }
                        }
errCounter = 3;
                    }
                }
            }
            break;
            default:
            break;
        }

        return vect;
    }

    /**
     * Get a descriptive string for a PIM attribute
     * @param a The PIM contact attribute
     */
    public String getAttrString(int a)
    {
        // The order of the checks sets the priority: a value flagged both FAX and WORK gets "(f)".
        if ((a & Contact.ATTR_FAX)       != 0) return "(f)";
        if ((a & Contact.ATTR_HOME)      != 0) return "(h)";
        if ((a & Contact.ATTR_MOBILE)    != 0) return "(c)";
        if ((a & Contact.ATTR_OTHER)     != 0) return "(o)";
        if ((a & Contact.ATTR_PAGER)     != 0) return "(p)";
        if ((a & Contact.ATTR_SMS)       != 0) return "(s)";
        if ((a & Contact.ATTR_WORK)      != 0) return "(w)";
                                                // Used when none of the listed bits are set,
                                                // including 0 and ATTR_PREFERRED alone.
                                                return "(g)";
    }

}
