/*
 * Gives each data area its own instances of the managed types. On creation or activation, it takes
 * each base type to implementation type pair from DataAreaObjectContainer, creates a new
 * implementation instance, and registers it under the data area name. On disable it removes those
 * registrations.
 */
package dravedor.erp.framework.data;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;

import java.util.Map;

/**
 * 对托管类型所对应的实现类进行多账套化管理的监听者
 *
 */
public class DataAreaListenerForManagedTypesImpl implements DataAreaListener{

	@Override
	public void onDataAreaIntialized(String dataArea) {
		
	}

	@Override
	public void onDataAreaCreated(String dataArea) {
		try {
			Map<Class<?>, Class<?>> managedTypes = DataAreaObjectContainer.getManagedTypes();
			for(Class<?> baseType:managedTypes.keySet()){
				Class<?> implType = managedTypes.get(baseType);
				
				// newInstance needs an accessible no-argument constructor; any failure is wrapped
				// in an ERPException that stops the loop, leaving earlier registrations in place.
				ObjectContainer.registerObject(
						baseType, dataArea, implType.newInstance());
			}	
		} catch (Exception e) {
			throw new ERPException("为新增的账套注册进行多账套化管理的托管对象时出现错误！",e);
		}
	}

	@Override
	public void onDataAreaActivated(String dataArea) {
		try {
			Map<Class<?>, Class<?>> managedTypes = DataAreaObjectContainer.getManagedTypes();
			for(Class<?> baseType:managedTypes.keySet()){
				Class<?> implType = managedTypes.get(baseType);
				
				// Activation repeats the creation logic, so each activation registers fresh
				// instances rather than reusing earlier ones.
				ObjectContainer.registerObject(
						baseType, dataArea, implType.newInstance());
			}	
		} catch (Exception e) {
			throw new ERPException("为新增的账套注册进行多账套化管理的托管对象时出现错误！",e);
		}
	}

	@Override
	public void onDataAreaDisabled(String dataArea) {
		try {
			Map<Class<?>, Class<?>> managedTypes = DataAreaObjectContainer.getManagedTypes();
			for(Class<?> baseType:managedTypes.keySet()){
				// Removal works by base type and data area key only; the implementation types are
				// not consulted.
				ObjectContainer.removeInstance(
						baseType, dataArea );
			}	
		} catch (Exception e) {
			throw new ERPException("为禁用的账套注销进行多账套化管理的托管对象时出现错误！",e);
		}
	}

}
