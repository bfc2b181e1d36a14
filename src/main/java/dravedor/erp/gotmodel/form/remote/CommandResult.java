package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

/**
 * 远程调用返回给客户端的结果
 */
public class CommandResult implements Serializable {
	private static final long serialVersionUID = 1L;
}
