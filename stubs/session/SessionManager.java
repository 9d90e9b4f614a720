// Stand-in for a library's session manager, merged by the decompiler into TaskRunner case 5.
package session;

public final class SessionManager {

    public boolean closed;

    public void close(Session session) {
        closed = true;
    }
}
