// Stand-in for a library's session registry, merged by the decompiler into TaskRunner case 5.
package session;

import java.util.HashMap;

public final class SessionRegistry {

    public final Holder holder = new Holder();
    public final HashMap<Integer, Session> sessions = new HashMap<>();

    public static final class Holder {
        public Object manager;
    }
}
