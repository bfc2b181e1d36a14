/*
 * Converts an Excel file to PDF by driving an installed Excel application through COM with JACOB,
 * so it needs Windows with Excel. After the COM thread is initialised, a hidden Excel instance
 * opens the workbook and exports it to pdfFile. Even on failure, the finally block closes the
 * workbook without saving, quits Excel and releases the COM thread. Any error is rethrown as a
 * RuntimeException carrying its message.
 */
package dravedor.erp.gotmodel.util;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;

public class JacobService implements OfficeService {

	@Override
	public void excel2Pdf(File excelFile, File pdfFile) {
		ActiveXComponent axComponent = null;
		Dispatch excel = null;
		try {
			ComThread.InitSTA();
			axComponent = new ActiveXComponent("Excel.Application");
			axComponent.setProperty("Visible", new Variant(false));
			axComponent.setProperty("AutomationSecurity", new Variant(3));
			Dispatch excels = axComponent.getProperty("Workbooks").toDispatch();
			
			Object[] openParams = {
					excelFile.getAbsolutePath(),
					new Variant(false),
					new Variant(false) 
					};
			excel = Dispatch
					.invoke(excels,
							"Open",
							Dispatch.Method,
							openParams,
							new int[9]).toDispatch();
			Object[] convertParams = new Object[] { new Variant(0), pdfFile.getAbsolutePath(), new Variant(0)};
			Dispatch.invoke(excel, "ExportAsFixedFormat", Dispatch.Method, convertParams, new int[1]);
		} catch (Exception e) {
			throw new RuntimeException("Excel转PDF异常：" + e.getLocalizedMessage(), e);
		} finally {
			if (excel != null) {
				Dispatch.call(excel, "Close", new Object[] { new Variant(false) });
			}
			if (axComponent != null) {
				axComponent.invoke("Quit", new Variant[] {});
				axComponent = null;
			}
			ComThread.Release();
		}
	}

}
