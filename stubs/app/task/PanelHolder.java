// Stand-in for a UI library's panel holder, merged by the decompiler into TaskRunner case 0.
package app.task;

import panel.PanelState;

public final class PanelHolder {

    public PanelState state;
    public Object view;
    public PanelTransition pending;
    public Object tracker;
}
