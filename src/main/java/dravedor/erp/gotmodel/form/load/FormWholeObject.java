/*
 * Builds the reply to a client that sent MD5 hashes of its cached copies of a form's parts. Each
 * part is either flagged same and dropped, or sent with its flag false. In debug mode every part
 * is rebuilt and flagged different, with no hash comparison. The standard object comes from a
 * global cache keyed by form id and is filled on a miss; the prefetch result, user settings and
 * authority sets are built anew on each call. Authority sets are keyed by user group id, plus one
 * formId_userId key for user-specific authority.
 */
package dravedor.erp.gotmodel.form.load;

import dravedor.erp.framework.cache.CacheHelper;
import dravedor.erp.framework.core.FrameworkEnvironment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FormWholeObject implements Serializable {

	private static final long serialVersionUID = 1L;
	public boolean sameFormObjectStandard ;
	public FormObjectStandard formObjectStandard ;
	public boolean sameFormPrefetchCommandResult ;
	public FormPrefetchCommandResult formPrefetchCommandResult ;
	public Map<String, Boolean> mapSameFormObjectAuthority ;
	public Map<String, FormObjectAuthority> mapFormObjectAuthority ;
	public boolean sameFormObjectUserSet;
	public FormObjectUserSet formObjectUserSet;	
	public FormWholeObject(String menuItemId,
						   String formId,
                           String userId,
                           String md5Standard,
                           String md5PrefetchCommandResult,
                           String md5UserSet,
                           Map<String, String> mapMd5Authority ){
		// Debug mode skips the hash comparison and the global cache, so the client gets freshly
		// built objects for every part that applies.
		if (FrameworkEnvironment.isDebug()){
			sameFormObjectStandard = false ;
			formObjectStandard = new FormObjectStandard(formId) ;
			sameFormPrefetchCommandResult = false ;
			formPrefetchCommandResult = new FormPrefetchCommandResult(formId, formObjectStandard);
			sameFormObjectUserSet = false ;
			// Without a user id no user settings are built, and sameFormObjectUserSet keeps its
			// default of false.
			if (userId != null){
				formObjectUserSet = new FormObjectUserSet(formId, menuItemId, userId);
			}
			// mapMd5Authority must be non-null here because its key set drives the loop; without a
			// menu item id both authority maps stay null.
			if (menuItemId != null) {			
				mapSameFormObjectAuthority = new HashMap<String, Boolean>() ;
				mapFormObjectAuthority = new HashMap<String, FormObjectAuthority>() ; 
				// 每一個用戶組，一份權限集
				for (String userGroupId : mapMd5Authority.keySet()){
					FormObjectAuthority formObjectAuthority = new FormObjectAuthority(menuItemId, userGroupId, null) ;
					// A set whose allNone is true gets no entry in either map, so the client sees
					// no key for that group.
					if (formObjectAuthority.allNone == false){
						mapSameFormObjectAuthority.put(userGroupId, false) ;
						mapFormObjectAuthority.put(userGroupId, formObjectAuthority) ;
					}
				}
				// 特別權限，只有一份
				FormObjectAuthority formObjectAuthority = new FormObjectAuthority(menuItemId, null, userId) ;
				if (formObjectAuthority.allNone == false){
					// Example: form F1 and user u9 give the key F1_u9, which sits in the same maps
					// as the plain group ids.
					String userFormAuthorityKey = String.format("%s_%s", formId, userId) ;
					mapSameFormObjectAuthority.put(userFormAuthorityKey, false) ;
					mapFormObjectAuthority.put(userFormAuthorityKey, formObjectAuthority) ;
				}
			}			
		}
		else {
			// A miss builds the standard object once and stores it under the form id, so later
			// calls can reuse it.
			formObjectStandard = (FormObjectStandard) CacheHelper.getGlobalCache(FormObjectStandard.class, formId) ;
			if (formObjectStandard == null){
				formObjectStandard = new FormObjectStandard(formId) ;
				CacheHelper.putGlobalCache(FormObjectStandard.class, formId, formObjectStandard);
			}
			// A null or stale client hash fails equals, so the object is sent; a match sends only
			// the true flag.
			if (formObjectStandard.md5.equals(md5Standard)){
				sameFormObjectStandard = true ;
				// Clearing the field only drops the object from this reply; the instance held in
				// the global cache is untouched.
				formObjectStandard = null ;
			}
			else{
				sameFormObjectStandard = false ;
			}
			formPrefetchCommandResult = new FormPrefetchCommandResult(formId);
			if (formPrefetchCommandResult.md5.equals(md5PrefetchCommandResult)){
				sameFormPrefetchCommandResult = true ;
				formPrefetchCommandResult = null ;
			}
			else{
				sameFormPrefetchCommandResult = false ;
			}
			if (userId != null){
				formObjectUserSet = new FormObjectUserSet(formId, menuItemId, userId);
				if (formObjectUserSet == null){
					sameFormObjectUserSet = false;
				}
				else if (formObjectUserSet.md5.equals(md5UserSet)){
					sameFormObjectUserSet = true ;
					formObjectUserSet = null ;
				}
				else{
					sameFormObjectUserSet = false ;
				}
			}
			if (menuItemId != null) {			
				mapSameFormObjectAuthority = new HashMap<String, Boolean>() ;
				mapFormObjectAuthority = new HashMap<String, FormObjectAuthority>() ; 
				// 每一個用戶組，一份權限集
				for (String userGroupId : mapMd5Authority.keySet()){
					FormObjectAuthority formObjectAuthority = new FormObjectAuthority(menuItemId, userGroupId, null) ;
					if (formObjectAuthority.allNone == false){
						// Only differing sets are put into mapFormObjectAuthority; a matching set
						// gets just a true flag.
						if (formObjectAuthority.md5.equals(mapMd5Authority.get(userGroupId))){
							mapSameFormObjectAuthority.put(userGroupId, true) ;
						}
						else{
							mapSameFormObjectAuthority.put(userGroupId, false) ;
							mapFormObjectAuthority.put(userGroupId, formObjectAuthority) ;
						}
					}
				}
				// 特別權限，只有一份
				FormObjectAuthority formObjectAuthority = new FormObjectAuthority(menuItemId, null, userId) ;
				if (formObjectAuthority.allNone == false){
					String userFormAuthorityKey = String.format("%s_%s", formId, userId) ;
					// The client must send the user-specific hash under the same formId_userId key
					// for this match to succeed.
					if (formObjectAuthority.md5.equals(mapMd5Authority.get(userFormAuthorityKey))){
						mapSameFormObjectAuthority.put(userFormAuthorityKey, true) ;
					}
					else{
						mapSameFormObjectAuthority.put(userFormAuthorityKey, false) ;
						mapFormObjectAuthority.put(userFormAuthorityKey, formObjectAuthority) ;
					}
				}
			}
		}		
	}
	
}
