// Stand-in for a library's subscriber, merged by the decompiler into TaskRunner case 4.
package event;

public interface Subscriber {

    void onEvent(Object handler);
}
