/*
 * Switches an Activity's window between translucent and opaque by calling hidden Activity methods
 * through reflection. Each try method first probes for the members it needs, swallows any failure
 * and reports success as a boolean. convertToTranslucent needs a listener of a nested Activity
 * interface, so one is built as a dynamic proxy whose handler forwards a true first argument to an
 * optional callback. From API 21 the activity's ActivityOptions are fetched and passed along too.
 */
package app.theme;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过反射切换 Activity 的透明 / 不透明状态
 */
public class ActivityTranslucency {
	
	/**
	 * 尝试恢复不透明
	 */
	public static boolean tryConvertFromTranslucent(Activity activity) {
		// Runs only when the probe finds all the hidden members needed. Any failure of the call
		// itself is swallowed and reported as false.
		if (canConvertTranslucent(activity)) {
			try {
				Method m = Activity.class.getDeclaredMethod("convertFromTranslucent");
				m.setAccessible(true);
				m.invoke(activity);
				return true;
			} catch (Throwable t) {
				
			}
		}
		return false;
	}
	
	/**
	 * 尝试切换到半透明
	 */
	public static boolean tryConvertToTranslucent(Activity activity) {
		// Only convertFromTranslucent is checked here. A missing listener class or
		// convertToTranslucent overload throws inside the try and yields false.
		if (hasConvertFromTranslucent(activity)) {
			try {
				Class<?>[] classes = Activity.class.getDeclaredClasses();
				Class<?> translucentConversionListenerClazz = null;
				for (Class<?> clazz : classes) {
					// Takes the nested class whose simple name contains the listener name, and the
					// last match wins. If nothing matches, the null interface makes proxy creation
					// throw.
					if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
						translucentConversionListenerClazz = clazz;
					}
				}
				// The handler gets a null callback, so the listener's reports reach no one.
				ListenerProxy proxy = new ListenerProxy(null);
				Object listener = Proxy.newProxyInstance(Activity.class.getClassLoader(), new Class[] { translucentConversionListenerClazz }, proxy);
				Method m;
				// From API 21 the hidden method also takes the activity's ActivityOptions, which
				// are read through the hidden getActivityOptions.
				if (Build.VERSION.SDK_INT >= 21) {
					m = Activity.class.getDeclaredMethod("getActivityOptions");
					m.setAccessible(true);
					Object options = m.invoke(activity);
					m = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
					m.setAccessible(true);
					m.invoke(activity, listener, options);
				} else {
					m = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
					m.setAccessible(true);
					m.invoke(activity, listener);
				}
				return true;
			} catch (Throwable t) {

			}
		}
		return false;
	}

	public static class ListenerProxy implements InvocationHandler {
		public TranslucentConversionCallback callback;
		public ListenerProxy(TranslucentConversionCallback callback) {
			this.callback = callback;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			try {
				// Only a call whose first argument is true fires the callback. A call with no
				// arguments throws on args[0], is caught, and like every other case returns null.
				if ((Boolean) args[0]) {
					if (callback != null) {
						callback.onConversionDone();
					}
				}
			} catch (Exception ignored) {
			}
			return null;
		}
	}

	public interface TranslucentConversionCallback {
		void onConversionDone();
	}
	
	/**
	 * Reflection Activity class to check if convertToTranslucent works
	 * 
	 * @param context
	 * 			the Activity
	 * @return boolean
	 * 			true if you can update a translucent on this activity
	 */
	public static boolean canConvertTranslucent(Activity context) {
		boolean canConvert = false;
		try {
			
			// Each lookup throws when its member is absent, so reaching the assignment below means
			// every lookup succeeded. getActivityOptions is actually invoked as part of the probe.
			Activity.class.getDeclaredMethod("convertFromTranslucent");
			Class<?>[] classes = Activity.class.getDeclaredClasses();
			Class<?> translucentConversionListenerClazz = null;
			for (Class<?> clazz : classes) {
				if(clazz.getSimpleName().contains("TranslucentConversionListener")) {
					translucentConversionListenerClazz = clazz;
				}
			}
			Method m;
			if (Build.VERSION.SDK_INT >= 21) {
				m = Activity.class.getDeclaredMethod("getActivityOptions");
				m.setAccessible(true);
				m.invoke(context);
				Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
			} else {
				Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
			}

			canConvert = true;
		} catch (Throwable t) {
			canConvert = false;
		}
		return canConvert;
	}
	
	public static boolean hasConvertFromTranslucent(Activity activity) {
		boolean canConvert = false;
		try {
			Activity.class.getDeclaredMethod("convertFromTranslucent");
			canConvert = true;
		} catch (Throwable t) {
		}
		return canConvert;
	}
}
