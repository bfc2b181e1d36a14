/*
 * Loads classes for one application on a layer. Its parent is the layer's LayerClassLoader, which
 * supplies the layer name. loadClass takes a lock per class name, or falls back to the loader
 * itself. It then checks classes already loaded here, asks the parent layer through its
 * doLoadClass, and finally searches its own URLs. Those URLs start empty and are added through
 * addRepository.
 */
package dravedor.erp.framework.core;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * 分层应用类加载器
 */
public class LayerAppClassLoader extends URLClassLoader {
	/**
	 * 所属的应用名
	 */
	protected final String appName;
	
	/**
	 * Holds ClassLoader.getClassLoadingLock when reflection succeeded; otherwise null.
	 */
	private static final Method GET_CLASSLOADING_LOCK_METHOD;
	
	/**
     * <pre>
     * 通过反射将ClassLoader注册为可并发加载，
     * 并获取ClassLoader.getClassLoadingLock()方法，用于按类名获取加载锁。
     * 若运行环境不支持，则退回到以加载器实例作为锁。
     * </pre>
     */
    static {
        Method getClassLoadingLockMethod = null;
        try {
            final Method registerParallel = ClassLoader.class.getDeclaredMethod("registerAsParallelCapable");
            AccessController.doPrivileged(new PrivilegedAction<Void>() {
                @Override
                public Void run() {
                    registerParallel.setAccessible(true);//跳过访问检查
                    return null;
                }
            });
            // A null target works because registerAsParallelCapable is static. Any exception here
            // leaves the lock method null.
            registerParallel.invoke(null);
            getClassLoadingLockMethod = ClassLoader.class.getDeclaredMethod("getClassLoadingLock", String.class);
        } catch (Exception ignored) {
        }
        GET_CLASSLOADING_LOCK_METHOD = getClassLoadingLockMethod;
    }
	/**
	 * 构造方法
	 * @param appName 应用名
	 */
	public LayerAppClassLoader(LayerClassLoader layerClassLoader, String appName) {
		// Starts with no URLs; class directories are added later through addRepository.
		super(new URL[0], layerClassLoader);
		this.appName = appName;
	}

	/**
	 * 添加类目录
	 * @param repository 类目录的URL
	 */
	public final void addRepository(String repository) {
		URL url = null;
		try {
			// The string must be a full URL such as "file:/dir/"; a malformed one becomes an
			// IllegalArgumentException carrying the original cause.
			url = new URL(repository);
			super.addURL(url);
		} catch (MalformedURLException e) {
			IllegalArgumentException iae = new IllegalArgumentException("Invalid repository: "+ repository);
			iae.initCause(e);
			throw iae;
		}
	}
	
	//为了类的并发加载
	@Override
	protected final Class<?> loadClass(String name, boolean resolve)
			throws ClassNotFoundException {
		
		Class<?> clazz=null;
		
		// Locking per class name lets different classes load at the same time while loads of one
		// name are serialized.
		synchronized (getClassLoadingLockInternal(name)) {
			clazz=doLoadClass(name, resolve, true);
		}
		return clazz;
	}
	
	/**
	 * 加载即将加载类时调用
	 * @param name 加载的类名
	 */
	@Deprecated
	protected void prepareLoadClass(String name) {
		
	}
	
	/**
	 * 加载类成功后调用
	 * @param clazz 加载的类
	 */
	@Deprecated
	protected void finishLoadClass(Class<?> clazz) {
		
	}
	
	/**
	 * With delegateParent false, the parent layer is skipped and only this loader and its URLs are
	 * consulted.
	 */
	protected final Class<?> doLoadClass(String name, boolean resolve, boolean delegateParent) throws ClassNotFoundException {
		Class<?> clazz = null;
		prepareLoadClass(name);
		//1.查找本加载器是否已经加载过这个类
		clazz = findLoadedClass(name);
		//2.父加载器加载
		if (clazz == null && delegateParent) {
			// The constructor only accepts a LayerClassLoader parent, so this cast matches it.
			LayerClassLoader parent = (LayerClassLoader) getParent();
			if (parent != null) {
				try {
					// A miss in the parent is swallowed so that this loader's own URLs are tried
					// next.
					clazz = parent.doLoadClass(name, resolve);
				} catch (ClassNotFoundException ex) {
				}
			}
		}
		//3.自加载
		if (clazz == null) {
			try {
				clazz = findClass(name);
			} catch (ClassNotFoundException ex) {
			}
		}
		//若找到了类
		if (clazz != null) {
			if (resolve) {
				resolveClass(clazz);
			}
			//加载成功调用类
			finishLoadClass(clazz);
			return clazz;
		}
		// Reached only when neither the parent nor findClass produced the class.
		throw new ClassNotFoundException(name);
	}

	/**
	 * 获取对象所属层级的名称
	 * @return layerName
	 */
	public final String getLayerName() {
		ClassLoader parent = getParent();
		if (parent instanceof LayerClassLoader) {
			return ((LayerClassLoader)parent).getLayerName();
		} else {
			// Any parent that is not a LayerClassLoader, including null, yields no layer name.
			return null;
		}
	}
	
	/**
	 * 层上的应用
	 * @return 应用名
	 */
	public final String getAppName() {
		return appName;
	}
	
	 // 获取锁对象
    private Object getClassLoadingLockInternal(String className) {
        if (GET_CLASSLOADING_LOCK_METHOD != null) {
            try {
                return GET_CLASSLOADING_LOCK_METHOD.invoke(this, className);
            } catch (Exception ignored) {
            }
        }
        // Used when reflection failed, so every class name shares the loader-wide lock.
        return this;
    }
    
	@Override
	public String toString() {
		// Appends the identity-style hash in hex, e.g. "@1b6d3586", to tell loaders of the same
		// app apart.
		return "LayerAppClassLoader [appName=" + appName + "]" + "@" + Integer.toHexString(hashCode());
	}
}
