/*
 * Binds a method name and parameter types to a class entity id, then resolves and calls that
 * method by reflection. invoke first gets a receiver from a static util() method declared on the
 * located class's direct superclass, then finds the target method with getClassMethod and calls
 * it. Any reflection failure is rethrown as an ERPException naming the class entity and method.
 */
package dravedor.erp.gotmodel.gotnode.dynamic.form;

import dravedor.erp.framework.core.LayerClassLocator;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.cls.DravedorClass;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FormItemMethod {
	private String classEntityId;
	private String methodName;
	/**
	 * Must match the declared parameter types exactly, since getDeclaredMethod does no widening or
	 * boxing.
	 */
	private Class<?>[] parameterTypes;

	FormItemMethod(String classEntityId, String methodName, Class<?>[] parameterTypes) {
		super();
		this.classEntityId = classEntityId;
		this.methodName = methodName;
		this.parameterTypes = parameterTypes;
	}

	public String getClassEntityId() {
		return classEntityId;
	}

	public String getMethodName() {
		return methodName;
	}

	public Class<?>[] getParameterTypes() {
		return parameterTypes;
	}

	/**
	 * Walks up from the located class using declared methods, so non-public ones are found too.
	 * The walk stops at DravedorClass, whose own methods are never returned.
	 */
	public Method getClassMethod() {
		Class<?> clazz = ObjectContainer.getInstance(LayerClassLocator.class).getLayerClassById(classEntityId);
		while (clazz != DravedorClass.class) {
			try {
				return clazz.getDeclaredMethod(methodName, parameterTypes);
			} catch (NoSuchMethodException | SecurityException e) {
				clazz = clazz.getSuperclass();
			}
		}
		// Reached when no class below DravedorClass declares a matching method.
		throw new ERPException(ERPExceptionType.ERROR, //
				String.format("ClassEntity【%s】方法【%s】不存在", this.classEntityId, methodName));
	}

	/**
	 * 执行方法，自动调用util方法得到的实例执行
	 * 
	 * @param args 方法参数
	 * @return Object
	 * @exception ERPException
	 */
	public Object invoke(Object... args) {
		Object classInstance;
		try {
			Class<? extends DravedorClass> clazz = (Class<? extends DravedorClass>) ObjectContainer
					.getInstance(LayerClassLocator.class).getLayerClassById(classEntityId);
			// util is looked up only on the direct superclass, with no parameters, and invoked
			// with a null target, so it must be static there.
			Method utilMethod = clazz.getSuperclass().getDeclaredMethod("util");
			classInstance = utilMethod.invoke(null);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			throw new ERPException(ERPExceptionType.ERROR, //
					String.format("执行ClassEnttity【%s】util方法错误", classEntityId), e);
		}
		// Resolved after the receiver is obtained, so a missing method still reports its own
		// ERPException rather than the util error.
		Method method = getClassMethod();
		try {
			return method.invoke(classInstance, args);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			// Failures thrown inside the target method arrive as InvocationTargetException and are
			// wrapped here with the class entity and method name.
			throw new ERPException(ERPExceptionType.ERROR, //
					String.format("执行ClassEnttity【%s】方法【%s】错误", classEntityId, methodName), e);
		}
	}
}
