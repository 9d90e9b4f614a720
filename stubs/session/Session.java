// Stand-in for a library's session, merged by the decompiler into TaskRunner case 5.
package session;

public final class Session {

    public int id;
}
