/*
 * Tracks which entity types and which records are read in update mode within a session
 * transaction, each keyed to the nesting (TTS) level at which update mode began. Register calls
 * require an open transaction and store the current level. The should methods answer true while
 * the current level is at or deeper than that start level. Commit and rollback retire entries of
 * the level just closed by setting them to Integer.MAX_VALUE, which no level reaches, and both
 * maps are emptied when the outermost transaction begins or ends.
 */
package dravedor.erp.gotmodel.table;

import dravedor.erp.framework.core.LayerClassLocator;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.data.DravedorSession;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Transaction;

public class GOTDravedorSession extends DravedorSession {
	//enableUpdateTypes记录在事务中开启更新模式的类型，<类型, 启动TTS层级>
    private Map<Class<?>, Integer> enableUpdateTypes;
	//enableUpdateInstances记录在事务中以更新模式读取的记录，<记录, 启动TTS层级>
	private Map<DravedorRecord, Integer> enableUpdateInstances = Collections.synchronizedMap(new HashMap<DravedorRecord, Integer>());
	
	public GOTDravedorSession() {
		this.enableUpdateTypes = Collections.synchronizedMap(new HashMap<Class<?>, Integer>());
    }
	
	void registerTypeForUpdate(Class<?> cls) {
		//取分层后的类型作为登记的键
		Class<?> layeredClass = ObjectContainer.getInstance(LayerClassLocator.class).getLayerClass(cls.getName());

		if (!existsTransaction())
			throw new ERPException(ERPExceptionType.WARN, "当前会话尚未开启事务，只有在启动事务后才能为对象开启更新模式，即xx.selectForUpdate(true)!");

		// A missing key and a MAX_VALUE marker both count as unregistered, so a type retired by an
		// inner commit can be registered again. A type already registered at a shallower or equal
		// level keeps that level: registered at 1, then again at 3, it stays at 1 and outlives the
		// level-3 commit.
		if (!enableUpdateTypes.containsKey(layeredClass) || enableUpdateTypes.get(layeredClass)== Integer.MAX_VALUE) {
			enableUpdateTypes.put(layeredClass, new Integer(getTTSLevel()));
		} else if(enableUpdateTypes.get(layeredClass) > getTTSLevel()) {
			throw new ERPException(ERPExceptionType.WARN, "之前注册该类型的事务层次比当前层次更深，这种场景应不存在");
		}
	}
	void unregisterTypeForUpdate(Class<?> cls) {
		//取分层后的类型作为登记的键
		Class<?> layeredClass = ObjectContainer.getInstance(LayerClassLocator.class).getLayerClass(cls.getName());

		if (!existsTransaction())
			throw new ERPException(ERPExceptionType.WARN, "当前会话尚未开启事务，只有在启动事务后才能为对象手动开启只读模式，即xx.selectForUpdate(false)!");

		// Only an entry started at exactly the current level is dropped; one from an outer level
		// stays in force.
		if (enableUpdateTypes.containsKey(layeredClass) && enableUpdateTypes.get(layeredClass)== getTTSLevel()) {
			enableUpdateTypes.remove(layeredClass);
		}
	}
	boolean shouldTypeForUpdate(Class<?> cls) {
		//取分层后的类型作为登记的键
		Class<?> layeredClass = ObjectContainer.getInstance(LayerClassLocator.class).getLayerClass(cls.getName());

		boolean forUpdate = false;
		if (enableUpdateTypes.containsKey(layeredClass)) {
			int startLevel = enableUpdateTypes.get(layeredClass);
			// A start level of 1 at level 2 gives true, while a retired MAX_VALUE entry never
			// passes this test.
			if (startLevel <= getTTSLevel())
				forUpdate = true;
		}
		return forUpdate;
	}
	void registerInstanceForUpdate(DravedorRecord record) {

		if (!existsTransaction())
			throw new ERPException(ERPExceptionType.WARN, "当前会话尚未开启事务，只有在启动事务后才能以更新模式读取记录!");

		if (!enableUpdateInstances.containsKey(record) || enableUpdateInstances.get(record)== Integer.MAX_VALUE) {
			enableUpdateInstances.put(record, new Integer(getTTSLevel()));
		} else if(enableUpdateInstances.get(record) > getTTSLevel()) {
			enableUpdateInstances.put(record, new Integer(getTTSLevel()));
		}
	}
	boolean shouldInstanceForUpdate(DravedorRecord record) {
		boolean forUpdate = false;
		if (enableUpdateInstances.containsKey(record)) {
			int startLevel = enableUpdateInstances.get(record);
			if (startLevel <= getTTSLevel())
				forUpdate = true;
		}
		return forUpdate;
	}

	@Override
	protected synchronized Transaction beginTransaction() {
		Transaction t = super.beginTransaction();

		//开启最外层事务时清空更新模式的登记
		if (getTTSLevel()==1 && getTransaction() != null) {
			this.enableUpdateInstances.clear();
            this.enableUpdateTypes.clear();
		}
		return t;
	}

	@Override
	protected synchronized Transaction commitTransaction() {
		Transaction t = super.commitTransaction();

		// Committing level 2 leaves the session at level 1, so entries started at 2 are retired
		// while those started at 1 stay active.
		int level = getTTSLevel() + 1; //提交后层级已减一，取刚提交的层级
        removeUpdateInstances(level);
        removeUpdateTypes(level);

		//最外层事务提交后清空更新模式的登记
		if (getTTSLevel()==0 && getTransaction() == null) {
			this.enableUpdateInstances.clear();
            this.enableUpdateTypes.clear();
		}
		return t;
	}

	@Override
	protected synchronized void rollbackTransaction() {
		super.rollbackTransaction();

		// A nested rollback retires the entries of its level as a commit does; all are cleared
		// once no transaction remains.
		int level = getTTSLevel() + 1; //回滚后层级已减一，取刚回滚的层级
        removeUpdateInstances(level);
        removeUpdateTypes(level);
		if (!existsTransaction()) {
			this.enableUpdateInstances.clear();
            this.enableUpdateTypes.clear();
		}
	}

    private void removeUpdateTypes(int ttsLevel) {
        // Only values of existing keys are replaced, so the key set being iterated keeps the same
        // keys.
        for (Class<?> cls : enableUpdateTypes.keySet()) {
            if (enableUpdateTypes.get(cls) == ttsLevel)
                this.enableUpdateTypes.put(cls, new Integer(Integer.MAX_VALUE));
        }
    }

    private void removeUpdateInstances(int ttsLevel) {
        for (DravedorRecord record : enableUpdateInstances.keySet()) {
            if (enableUpdateInstances.get(record) == ttsLevel)
                this.enableUpdateInstances.put(record, new Integer(Integer.MAX_VALUE));
        }
    }
}
