/*
 * Turns a license's status into a request denial: validate throws a WARN-level ERPException with
 * its own message for a missing, invalid or expired license.
 */
package dravedor.erp.framework.license.validate;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.license.DravedorLicense;
import dravedor.erp.framework.license.LicenseStatus;
import dravedor.erp.framework.license.LicenseValidationAction;

/**
 * License未找到、无效或已过期时，拒绝请求。
 */
public class DenyOfRequestAction implements LicenseValidationAction {

    @Override
    public void validate(DravedorLicense license) {

        // Any status without a case here falls through the switch, so validate returns without
        // throwing.
        switch (license.getLicenseStatus()){

            case LicenseNotFound:
                throw new ERPException(ERPExceptionType.WARN, "无法找到License文件，请检查License文件！");
            case InvalidLicense:
                throw new ERPException(ERPExceptionType.WARN, "License无效，请更新License文件！");
            case LicenseExpired:
                throw new ERPException(ERPExceptionType.WARN, "License已经到期，请更新License文件！");
        }
    }
}
