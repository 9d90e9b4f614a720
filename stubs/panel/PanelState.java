// Stand-in for a UI library's panel state, merged by the decompiler into TaskRunner case 0.
package panel;

public final class PanelState {

    public Listener listener;

    public interface Listener {
        void notifyChanged(PanelState state);
    }
}
