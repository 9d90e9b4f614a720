// Stand-in for appcompat's internal menu callback, merged by the decompiler into ActionClickListener kind 0.
package menu;

public interface MenuCallback {

    void perform();
}
