package oleg.match;

import java.util.Vector;

/**
 * Chooses the matcher the search screen uses.
 */
public class MatcherFactory {

    public static IMatcher getMatcher(Vector allContacts) {
        return new Matcher2(allContacts);
    }

}
