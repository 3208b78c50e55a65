// Stand-in for the engine's TargetSelector: calls a public method of any target, found by the name
// and parameter types (float, int, Object) of a signature string such as "OnDialog(float, int)".
package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TargetSelector {
	private final Object target;
	private final String sig;
	private final Object[] args;
	private Method method;

	public TargetSelector(Object target, String sig, Object[] args) {
		this.target = target;
		this.sig = sig.replaceAll("\\s", "");
		this.args = args;
	}

	/** Calls the method; an exception it throws propagates. */
	public void invoke() {
		try {
			if (method == null) {
				int i = sig.indexOf('(');
				String list = sig.substring(i + 1, sig.length() - 1);
				String[] names = list.isEmpty() ? new String[0] : list.split(",");
				Class<?>[] types = new Class<?>[names.length];
				for (int k = 0; k < names.length; k++)
					types[k] = names[k].equals("float") ? float.class : names[k].equals("int") ? int.class : Object.class;
				method = target.getClass().getMethod(sig.substring(0, i), types);
				method.setAccessible(true);
			}
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable c = e.getCause();
			if (c instanceof RuntimeException) throw (RuntimeException) c;
			if (c instanceof Error) throw (Error) c;
			throw new RuntimeException(c);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("TargetSelector " + sig + " on " + target.getClass().getName(), e);
		}
	}
}
