package dravedor.erp.gotmodel.form;

import dravedor.erp.gotmodel.gotnode.GOT_Form;

/**
 * Form画面的代理，登记在DravedorFormProxyManager中
 */
public interface DravedorFormProxy {
	/**
	 * 是否代理该Form画面
	 */
	boolean supports(GOT_Form form);
}
