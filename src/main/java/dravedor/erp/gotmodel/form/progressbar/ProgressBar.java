/*
 * Drives a progress dialog from server code by pushing messages of type "ProgressBar" to the
 * current user's session. Each popUp variant, update overload and close sets cmd, and possibly
 * other fields, on this object. It then serializes the whole object with fastjson as the message
 * body, so every message carries the full current state. Fields persist between calls, so a text
 * set by one update is resent by later updates that leave it alone. The expected order is one
 * popUp, any number of updates, then close, and every call resolves its receiver through
 * UserSession.current() at the moment it runs.
 */
package dravedor.erp.gotmodel.form.progressbar;

import com.alibaba.fastjson.JSONObject;

import dravedor.erp.framework.message.MessageObject;
import dravedor.erp.framework.message.MessageRun;
import dravedor.erp.framework.security.UserSession;

public class ProgressBar {
	private String title;
	private long total;
	/**
	 * Starts at 0 because the constructor does not set it, so the first popUp reports 0 of total.
	 */
	private long loaded;
	private String text;
	/**
	 * Null until the first send; each sending method overwrites it with "popUp", "update" or
	 * "close" before serializing.
	 */
	private String cmd;
	
	private static final String MODAL_SELF = "modalSelf";
	private static final String MODAL_GLOBAL = "modalGlobal";
	private static final String MODAL_NONE = "modalNone";
	
	/**
	 * 窗口模态, 默认为 modalGlobal
	 * 可选值: modalSelf, modalGlobal, modalNone
	 */
	private String modal = MODAL_GLOBAL;
	
	/**
	 * Every popUp variant sets this and modal explicitly, so values assigned through the setters
	 * beforehand are overwritten at pop-up time.
	 */
	private boolean closeable = false;
	
	public boolean getCloseable(){
		return closeable;
	}
	
	public void setCloseable(boolean closeable){
		this.closeable = closeable;
	}
	
	public String getModal(){
		return modal;
	}
	
	public void setModal(String modal){
		this.modal = modal;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}

	public String getText(){
		return text;
	}
	
	public String getCmd(){
		return cmd;
	}
	
	public long getTotal(){
		return total;
	}
	
	public long getLoaded(){
		return loaded;
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	public void setCmd(String cmd){
		this.cmd = cmd;
	}
	
	public void setTotal(long total){
		this.total = total;
	}
	
	public void setLoaded(long loaded){
		this.loaded = loaded;
	}
	
	/**
	 * loaded stays 0, and modal and closeable keep their defaults until a popUp variant runs; e.g.
	 * new ProgressBar("Import", 200, "start") followed by popUp() sends loaded 0 and total 200.
	 */
	public ProgressBar(String title, long total, String initText){
		this.title = title;
		this.total = total;
		this.text = initText;
	}
	
	public void popUp(){
		MessageObject mo = new MessageObject();
		mo.type = "ProgressBar";
		setCmd("popUp");
		setModal(MODAL_GLOBAL);
		setCloseable(false);
		// Serialization runs after the setters, so the body includes the cmd, modal and closeable
		// just assigned.
		mo.body = JSONObject.toJSONString(this);
		MessageRun.sendMessage(UserSession.current().getUserId(), UserSession.current().getUserSessionId(), mo);
	}
	
	@Deprecated
	public void popUp_Closeable(){
		MessageObject mo = new MessageObject();
		mo.type = "ProgressBar";
		setCmd("popUp");
		setModal(MODAL_GLOBAL);
		setCloseable(true);
		mo.body = JSONObject.toJSONString(this);
		MessageRun.sendMessage(UserSession.current().getUserId(), UserSession.current().getUserSessionId(), mo);
	}
	
	public void popUp_ModalSelf(){
		MessageObject mo = new MessageObject();
		mo.type = "ProgressBar";
		setCmd("popUp");
		setModal(MODAL_SELF);
		setCloseable(false);
		mo.body = JSONObject.toJSONString(this);
		MessageRun.sendMessage(UserSession.current().getUserId(), UserSession.current().getUserSessionId(), mo);
	}
	@Deprecated
	public void popUp_ModalSelf_Closeable(){
		MessageObject mo = new MessageObject();
		mo.type = "ProgressBar";
		setCmd("popUp");
		setModal(MODAL_SELF);
		setCloseable(true);
		mo.body = JSONObject.toJSONString(this);
		MessageRun.sendMessage(UserSession.current().getUserId(), UserSession.current().getUserSessionId(), mo);
	}
	public void popUp_ModalNone(){
		MessageObject mo = new MessageObject();
		mo.type = "ProgressBar";
		setCmd("popUp");
		setModal(MODAL_NONE);
		setCloseable(false);
		mo.body = JSONObject.toJSONString(this);
		MessageRun.sendMessage(UserSession.current().getUserId(), UserSession.current().getUserSessionId(), mo);
	}
	@Deprecated
	public void popUp_ModalNone_Closeable(){
		MessageObject mo = new MessageObject();
		mo.type = "ProgressBar";
		setCmd("popUp");
		setModal(MODAL_NONE);
		setCloseable(true);
		mo.body = JSONObject.toJSONString(this);
		MessageRun.sendMessage(UserSession.current().getUserId(), UserSession.current().getUserSessionId(), mo);
	}
	
	/**
	 * Only loaded changes; with total 200, update(50) sends loaded 50 together with the title and
	 * text left by earlier calls.
	 */
	public void update(long loaded){
		MessageObject mo = new MessageObject();
		mo.type = "ProgressBar";
		setCmd("update");
		setLoaded(loaded);
		mo.body = JSONObject.toJSONString(this);
		MessageRun.sendMessage(UserSession.current().getUserId(), UserSession.current().getUserSessionId(), mo);
	}

	public void update(long loaded, String text){
		MessageObject mo = new MessageObject();
		mo.type = "ProgressBar";
		setCmd("update");
		setLoaded(loaded);
		setText(text);
		mo.body = JSONObject.toJSONString(this);
		MessageRun.sendMessage(UserSession.current().getUserId(), UserSession.current().getUserSessionId(), mo);
	}
	
	/**
	 * Replaces title, total, loaded and text together, which lets one open bar show a new phase
	 * without another pop-up.
	 */
	public void update(String title, long total, long loaded, String text){
		MessageObject mo = new MessageObject();
		mo.type = "ProgressBar";
		setCmd("update");
		setLoaded(loaded);
		setTitle(title);
		setText(text);
		setTotal(total);
		mo.body = JSONObject.toJSONString(this);
		MessageRun.sendMessage(UserSession.current().getUserId(), UserSession.current().getUserSessionId(), mo);
	}
	
	/**
	 * Sends cmd "close" with the other fields as last set; the object is not reset, so a later
	 * popUp resends its title, total and loaded.
	 */
	public void close(){
		MessageObject mo = new MessageObject();
		mo.type = "ProgressBar";
		setCmd("close");
		mo.body = JSONObject.toJSONString(this);
		MessageRun.sendMessage(UserSession.current().getUserId(), UserSession.current().getUserSessionId(), mo);
	}
}
