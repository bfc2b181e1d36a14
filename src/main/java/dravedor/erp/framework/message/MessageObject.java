/*
 * Holds one message to push: a type name and a body, both public mutable fields that MessageRun
 * serializes.
 */
package dravedor.erp.framework.message;

import java.io.Serializable;

/**
 * 推送给用户会话的消息：type为消息类型（如ProgressBar），body为消息内容（JSON）
 */
public class MessageObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public String type;
	public String body;
}
