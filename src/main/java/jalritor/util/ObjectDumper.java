/*
 * Builds debug strings from objects. dumpGetters calls each method the object's own class declares
 * whose name starts with "get" or "is" and joins "name=value | " pairs, in no fixed order; any
 * call that throws is left out. dumpCollection lists elements after a prefix.
 */
package jalritor.util;

import java.lang.reflect.Method;
import java.util.Collection;

import org.springframework.util.MethodInvoker;

public class ObjectDumper {

	public static String dumpGetters(Object o) {
		Class c = o.getClass();
		Method[] methods = c.getDeclaredMethods();
		StringBuilder sb = new StringBuilder();
		for (Method method : methods) {
			// Only the name prefix is checked, so methods like "issue" or "getter" are called as
			// well.
			if (method.getName().startsWith("get") || method.getName().startsWith("is")) {
				MethodInvoker invoker = new MethodInvoker();
				invoker.setTargetObject(o);
				invoker.setTargetMethod(method.getName());
				try {
					invoker.prepare();
					sb.append(method.getName()).append("=").append(invoker.invoke()).append(" | ");
				} catch (Exception e) {
					// ignored
				}
			}
		}

		return sb.toString();
	}

	/**
	 * With prefix "x" and elements a and b the result is "x=a , b , "; with a null collection it
	 * is "x is null".
	 */
	public static String dumpCollection(Collection d, String prefix) {
		StringBuilder sb = new StringBuilder();
		if (d != null) {
			sb.append(prefix).append("=");
			for (Object o : d) {
				sb.append(o).append(" , ");
			}
		} else {
			sb.append(prefix).append(" is null");
		}
		return sb.toString();
	}
}
