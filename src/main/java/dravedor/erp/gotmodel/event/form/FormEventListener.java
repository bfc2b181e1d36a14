/*
 * Receives form events, optionally drops those not from one form, and calls the empty hook that
 * matches the event's concrete type. Subclasses override those hooks. The no-argument constructor
 * accepts every form. The id constructor looks the form up through GOTManager when the listener is
 * built, and throws an ERPException if no such form exists.
 */
package dravedor.erp.gotmodel.event.form;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationListener;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;

/**
 * Form画面事件监听器
 *
 */
public class FormEventListener implements ApplicationListener<FormEvent> {
	/**
	 * True only when built with a form id; in that mode, events from any other form are ignored.
	 */
	private final boolean matchSingle;
	private final String formEntityId;
	
	/**
	 * 创建Form画面事件监听器，监听所有Form画面
	 */
	public FormEventListener() {
		this.matchSingle = false;
		this.formEntityId = null;
	}
	
	/**
	 * 创建Form画面事件监听器，监听具体Form画面
	 * @param formId Form画面编号
	 * @throws ERPException 如果Form画面编号匹配不到对象
	 */
	public FormEventListener(final String formId) {
        GOT_Form formEntity = ObjectContainer.getInstance(GOTManager.class).getForm(formId);
		if(formEntity == null)
			throw new ERPException(ERPExceptionType.ERROR, String.format("无效的Form编号【%s】，对应Form实体不存在", formId));
		
		this.matchSingle = true;
		// Keeps the id reported by the GOT form entity, not the caller's string, and later
		// compares it with each event's form id.
		this.formEntityId = formEntity.getId();
	}
	
	/**
	 * Final, so subclasses change behaviour only through the on* hooks and cannot skip the form
	 * filter.
	 */
	@Override
	public final void onApplicationEvent(final FormEvent event) {
		// When matchSingle is false, formEntityId is null and the check short-circuits before
		// equals is reached.
		if(matchSingle && (event.getFormId().equals(formEntityId) == false))
			return;
		
		// Only the first instanceof that holds runs. A FormEvent of any other type reaches no
		// hook.
		if(event instanceof BeforeInitEvent)
			onBeforeInit((BeforeInitEvent)event);
		else if(event instanceof AfterInitEvent)
			onAfterInit((AfterInitEvent)event);
		else if(event instanceof LookupEditorEvent)
			onLookupEditor((LookupEditorEvent)event);
		else if(event instanceof ModifiedEditorEvent)
			onModifiedEditor((ModifiedEditorEvent)event);
	}
	
	protected void onBeforeInit(final BeforeInitEvent event) {}
	protected void onAfterInit(final AfterInitEvent event) {}
	protected void onLookupEditor(final LookupEditorEvent event) {}
	protected void onModifiedEditor(final ModifiedEditorEvent event) {}
}
