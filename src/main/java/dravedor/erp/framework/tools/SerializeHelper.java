/*
 * Converts objects to Java serialization bytes and back, resolving classes through the thread
 * context class loader first.
 */
package dravedor.erp.framework.tools;

import dravedor.erp.framework.exception.ERPException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java对象序列化
 */
public final class SerializeHelper {
	public static byte[] ObjectToByte(Object object) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		} catch (IOException e) {
			throw new ERPException("对象序列化失败", e);
		}
		// Read only after the stream is closed, so the object stream has flushed its buffered data
		// into the array.
		return bytes.toByteArray();
	}

	/**
	 * 用当前线程的类加载器还原对象，以便找到层中的类
	 */
	public static Object ByteToObject(byte[] bytes) {
		// The loader is captured when the call starts. With a null loader, forName uses the
		// bootstrap loader, and any class not found falls back to the default lookup.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
			@Override
			protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				try {
					return Class.forName(desc.getName(), false, loader);
				} catch (ClassNotFoundException e) {
					return super.resolveClass(desc);
				}
			}
		}) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new ERPException("对象反序列化失败", e);
		}
	}
}
