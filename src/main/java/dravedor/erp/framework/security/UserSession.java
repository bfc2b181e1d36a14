/*
 * Holds one session's identity (type, id and user, all final), plus a display name, groups,
 * free-form properties, an auto-logout time and two last-call timestamps that can change.
 * current() reaches the current session through the UserSessionManager held in ObjectContainer.
 */
package dravedor.erp.framework.security;

import dravedor.erp.framework.core.ObjectContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户会话，序列化保存在会话存储中
 */
public class UserSession implements Serializable {
	private static final long serialVersionUID = 1L;

	private final SessionType sessionType;
	private final String userSessionId;
	private final String userId;
	private String userName;
	/**
	 * Starts as an empty list; setUserGroups stores the given list itself, so the caller's list is
	 * shared rather than copied, and null is accepted.
	 */
	private List<String> userGroups = new ArrayList<>();
	/**
	 * Every value must be Serializable for the session to serialize; a non-serializable value
	 * makes writing fail with NotSerializableException.
	 */
	private final Map<String, Object> properties = new HashMap<>();
	/** 自动登出时间（分钟），0表示不自动登出 */
	private long autoLogout;
	private long lastCallPrefix;
	private long lastCallSuffix;

	public UserSession(SessionType sessionType, String userSessionId, String userId) {
		this.sessionType = sessionType;
		this.userSessionId = userSessionId;
		this.userId = userId;
		// Both timestamps start at creation time, so a new session's presence time equals its
		// creation time.
		this.lastCallPrefix = System.currentTimeMillis();
		this.lastCallSuffix = this.lastCallPrefix;
	}

	/**
	 * 当前账套中当前线程的会话，没有时为null
	 */
	public static UserSession current() {
		UserSessionManager manager = ObjectContainer.getInstance(UserSessionManager.class);
		// Returns null when ObjectContainer yields no manager; otherwise whatever the manager
		// reports as current.
		return manager == null ? null : manager.getCurrentSession();
	}

	public SessionType getSessionType() { return this.sessionType; }

	public String getUserSessionId() { return this.userSessionId; }

	public String getUserId() { return this.userId; }

	public String getUserName() { return this.userName; }

	public void setUserName(String userName) { this.userName = userName; }

	public List<String> getUserGroups() { return this.userGroups; }

	public void setUserGroups(List<String> userGroups) { this.userGroups = userGroups; }

	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public Object getProperty(String key) { return this.properties.get(key); }

	public void setProperty(String key, Object value) { this.properties.put(key, value); }

	public long getAutoLogout() { return this.autoLogout; }

	public void setAutoLogout(long autoLogout) { this.autoLogout = autoLogout; }

	/**
	 * The presence time is the later of the two call timestamps: prefix 1000 and suffix 1500 give
	 * 1500.
	 */
	public long getLastCallPrefix() { return this.lastCallPrefix; }

	public void setLastCallPrefix(long lastCallPrefix) { this.lastCallPrefix = lastCallPrefix; }

	public long getLastCallSuffix() { return this.lastCallSuffix; }

	public void setLastCallSuffix(long lastCallSuffix) { this.lastCallSuffix = lastCallSuffix; }

	/**
	 * 最近一次活动的时间
	 */
	public long getLastPresenceTime() { return Math.max(this.lastCallPrefix, this.lastCallSuffix); }
}
