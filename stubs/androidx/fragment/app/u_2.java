// Stand-in for a library's subscriber, merged by the decompiler into TaskRunner case 4.
package androidx.fragment.app;

public interface u_2 {

    void onEvent(Object handler);
}
