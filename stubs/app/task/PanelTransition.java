// Stand-in for a UI library's panel transition, merged by the decompiler into TaskRunner case 0.
package app.task;

public final class PanelTransition {

    public Object pending;
    public boolean ready;

    public boolean isReady() {
        return ready;
    }

    public void apply(int x, int y, boolean animate, boolean force) {
        pending = null;
        ready = true;
    }
}
