/*
 * Captures which form items a user group or a single user may access for a menu item. An MD5 over
 * the serialized object lets callers compare snapshots.
 */
package dravedor.erp.gotmodel.form.load;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.tools.MD5Helper;
import dravedor.erp.framework.tools.SerializeHelper;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FormObjectAuthority implements Serializable {

    private static final long serialVersionUID = 1L;

    public String md5;
    
    public boolean allNone = false;
    
    public List<?> listUserGroupAuthority;
    
    public List<?> listUserAuthority;
    
    public FormObjectAuthority(String menuItemId, String userGroupId, String userId) {
        FormAuthorityManager formAuthorityManager = ObjectContainer.getInstance(FormAuthorityManager.class);
        // A non-blank user group takes priority, and the user list is then never loaded. If both
        // ids are blank, both lists stay null and allNone stays false.
        if (StringUtils.isNotBlank(userGroupId)) {
            listUserGroupAuthority = formAuthorityManager.getFormItemAuthorityListByUserGroup(userGroupId, menuItemId);
            // For a group, only a null list marks allNone. An empty list does not.
            if (listUserGroupAuthority == null) {
                allNone = true;
            }
        } else if (StringUtils.isNotBlank(userId)) {
            listUserAuthority = formAuthorityManager.getFormItemAuthorityListByUser(userId, menuItemId);
            if (listUserAuthority == null || listUserAuthority.isEmpty()) {
                allNone = true;
            }
        }
        // Must run last. The md5 field is still null while the object is serialized, so the hash
        // covers only the authority fields.
        calcMd5();        
    }
    
    private void calcMd5() {
        byte[] bytes = SerializeHelper.ObjectToByte(this);
        md5 = MD5Helper.md5Hex(bytes);
    }
}
