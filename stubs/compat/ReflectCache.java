// Stand-in for a library's cache of reflected methods, merged by the decompiler into TaskRunner case 3.
package compat;

import java.lang.reflect.Method;

public final class ReflectCache {

    public static Method method;
    public static Method fallbackMethod;
}
