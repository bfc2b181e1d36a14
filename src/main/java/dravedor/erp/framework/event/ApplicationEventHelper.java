/*
 * Keeps a process-wide list of listeners, each registered together with the event class read from
 * its generic ApplicationListener argument. Publishing walks the list in registration order. It
 * calls every listener whose class accepts the event, on the publishing thread.
 */
package dravedor.erp.framework.event;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 发布应用事件：侦听者只收到其类型参数（沿父类链查找）可接收的事件
 */
public final class ApplicationEventHelper {
	/**
	 * This is a copy-on-write list, so a publish iterates a snapshot; listeners added during a
	 * publish are called from the next publish on.
	 */
	private static final List<Registration> listeners = new CopyOnWriteArrayList<>();

	public static void addApplicationListener(ApplicationListener<?> listener) {
		listeners.add(new Registration(listener, eventTypeOf(listener.getClass())));
	}


	/**
	 * 同步通知侦听者，侦听者的异常传给发布者
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void publishApplicationEvent(ApplicationEvent event) {
		for (Registration registration : listeners) {
			// An exception from a listener ends the loop, so later listeners miss that event.
			if (registration.eventType.isInstance(event)) {
				((ApplicationListener) registration.listener).onApplicationEvent(event);
			}
		}
	}

	private static Class<?> eventTypeOf(Class<?> listenerClass) {
		// Only the interfaces declared directly on each class in the superclass chain are checked,
		// not interfaces inherited through other interfaces.
		for (Class<?> c = listenerClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Type type : c.getGenericInterfaces()) {
				if (type instanceof ParameterizedType
						&& ((ParameterizedType) type).getRawType() == ApplicationListener.class) {
					Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
					if (argument instanceof Class) {
						return (Class<?>) argument;
					}
					// For a parameterized event type such as Foo<X>, the raw Foo is used.
					if (argument instanceof ParameterizedType) {
						return (Class<?>) ((ParameterizedType) argument).getRawType();
					}
				}
			}
		}
		// When no usable type argument is found, for instance for a raw implementation or a type
		// variable, the listener receives every event.
		return ApplicationEvent.class;
	}

	private static class Registration {
		private final ApplicationListener<?> listener;
		private final Class<?> eventType;

		private Registration(ApplicationListener<?> listener, Class<?> eventType) {
			this.listener = listener;
			this.eventType = eventType;
		}
	}
}
