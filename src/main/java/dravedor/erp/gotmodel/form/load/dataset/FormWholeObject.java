/*
 * Builds a dataset view's reply to a client's MD5 hashes. The standard object and the prefetch
 * results are each either flagged same and dropped, or sent. Prefetch methods run against the
 * fixed form id dataSetViewFormId, whatever the dataset. In non-debug mode the standard object is
 * rebuilt on every call and stored by dataset name. The prefetch result is built once per dataset
 * name and then reused from a static cache that all threads share; debug mode rebuilds both. The
 * authority and user-setting fields are never set here.
 */
package dravedor.erp.gotmodel.form.load.dataset;

import dravedor.erp.framework.core.FrameworkEnvironment;
import dravedor.erp.gotmodel.form.load.FormObjectAuthority;
import dravedor.erp.gotmodel.form.load.FormObjectUserSet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

// 客戶端請求，提交md5，與服務端對象作對比，判斷是否一致
// 不一致，在把對象傳輸到客戶端更新
public class FormWholeObject implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Form id whose remote methods produce the prefetch results for every dataset name.
	 */
	public static final String dataSetViewFormId = "40000039";
	// --------------formObjectStandard-------------
	// 存入緩存時，使用非md5的key
	private static Map<String, FormObjectStandard> formObjectStandardCache = new HashMap<String, FormObjectStandard>() ;
	public boolean sameFormObjectStandard ;
	public FormObjectStandard formObjectStandard ;
	// --------------formPrefetchCommandResult------
	private static Map<String, FormPrefetchCommandResult> formPrefetchCommandResultCache = new HashMap<String, FormPrefetchCommandResult>() ;
	public boolean sameFormPrefetchCommandResult ;
	public FormPrefetchCommandResult formPrefetchCommandResult ;
	
	// --------------formObjectAuthority------
	public Map<String, Boolean> mapSameFormObjectAuthority ;
	public Map<String, FormObjectAuthority> mapFormObjectAuthority ;
	
	// --------------formObjectUserSet------
	public boolean sameFormObjectUserSet;
	public FormObjectUserSet formObjectUserSet;

	
	public FormWholeObject(String dataSetName, 
						   String userId,
                           String md5Standard,
                           String md5PrefetchCommandResult){
		if (FrameworkEnvironment.isDebug()){
			sameFormObjectStandard = false ;
			formObjectStandard = new FormObjectStandard(dataSetName, userId) ;
			sameFormPrefetchCommandResult = false ;
			formPrefetchCommandResult = new FormPrefetchCommandResult(dataSetViewFormId, formObjectStandard);
			
		}
		else {
			// 保留引用，字段可能在下面被置空
			FormObjectStandard currentFormObjectStandard = getFormObjectStandard(dataSetName, userId) ;
			formObjectStandard = currentFormObjectStandard ;
			if (formObjectStandard.md5.equals(md5Standard)){
				sameFormObjectStandard = true ;
				formObjectStandard = null ;
			}
			else{
				sameFormObjectStandard = false ;
			}
			// Passes the kept reference, because a matching hash has already nulled the field;
			// passing the field would hand null to the builder.
			formPrefetchCommandResult = getFormPrefetchCommandResult(dataSetName, currentFormObjectStandard);
			if (formPrefetchCommandResult.md5.equals(md5PrefetchCommandResult)){
				sameFormPrefetchCommandResult = true ;
				formPrefetchCommandResult = null ;
			}
			else{
				sameFormPrefetchCommandResult = false ;
			}
		}		
	}
	
	/**
	 * Always builds a new object and overwrites the cache entry; because the method is static
	 * synchronized, concurrent requests build one at a time.
	 */
	private synchronized static FormObjectStandard getFormObjectStandard(String dataSetName, String userId){
		FormObjectStandard formObjectStandard = new FormObjectStandard(dataSetName, userId) ;
		formObjectStandardCache.put(dataSetName, formObjectStandard) ;
		return formObjectStandard ;
	}
	
	/**
	 * Keyed by dataSetName only. Once stored, the same result is returned for every later user and
	 * standard object. Synchronized like getFormObjectStandard, so both caches are used one call at
	 * a time.
	 */
	private synchronized static FormPrefetchCommandResult getFormPrefetchCommandResult(String dataSetName, FormObjectStandard formObjectStandard){
		if (formPrefetchCommandResultCache.containsKey(dataSetName)){
			return formPrefetchCommandResultCache.get(dataSetName) ;
		}
		// The standard object of the first caller decides the stored result for this dataset name.
		FormPrefetchCommandResult formPrefetchCommandResult = new FormPrefetchCommandResult(dataSetViewFormId, formObjectStandard) ;	
		formPrefetchCommandResultCache.put(dataSetName, formPrefetchCommandResult) ;
		return formPrefetchCommandResult ;
	}
}
