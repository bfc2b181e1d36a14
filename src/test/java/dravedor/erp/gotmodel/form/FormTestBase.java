package dravedor.erp.gotmodel.form;

import dravedor.erp.framework.core.HttpContext;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.ThreadLocalManager;
import dravedor.erp.framework.security.UserSession;
import dravedor.erp.framework.security.UserSessionManager;
import dravedor.erp.framework.services.UserSessionService;
import dravedor.erp.gotmodel.table.RecordTestBase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The test layer rec with two forms, classes dravedor.erp.layers.rec.forms.X.Form_X: RecOrder (4901)
 * with the data source RecOrder (id 1) over the table RecOrder, the unbound editor Limit (Amount) and
 * the field group Ship (Address); DataSetView, the data-set view form 40000039. The server runs and
 * the demo user is logged in, so calls run as the dispatcher runs them.
 */
public abstract class FormTestBase extends RecordTestBase {
	protected static final String FORM_ID = "4901";
	private static final String FORM = "<Form id=\"4901\" name=\"RecOrder\" createdLayer=\"rec\" modifiedLayer=\"rec\" version=\"1\">"
			+ "<FormDataSources><FormDataSource id=\"1\" name=\"RecOrder\"><Properties><Property refentityid=\"3901\"><Name>Table</Name>"
			+ "<Value>RecOrder</Value></Property></Properties></FormDataSource></FormDataSources><FormDesign>"
			+ "<FormItem id=\"1\" name=\"Limit\" type=\"DecimalEditor\"><Properties><Property refentityid=\"2002\"><Name>DataType</Name><Value>Amount</Value></Property></Properties></FormItem>"
			+ "<FormItem id=\"2\" name=\"Ship\" type=\"FieldGroup\"><Properties><Property refentityid=\"2005\"><Name>DataType</Name><Value>Address</Value></Property></Properties></FormItem>"
			+ "<FormItem id=\"3\" name=\"Grid\" type=\"DataGrid\"><Properties><Property refinnerid=\"1\"><Name>DataSource</Name><Value>RecOrder</Value></Property></Properties></FormItem>"
			+ "</FormDesign></Form>";
	protected static String sessionId;

	@BeforeAll
	static void startForms() throws IOException {
		File forms = new File(home, "layers/rec/got/forms");
		FileUtils.writeStringToFile(new File(forms, "RecOrder.xml"), FORM, StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(forms, "DataSetView.xml"),
				"<Form id=\"40000039\" name=\"DataSetView\" createdLayer=\"rec\" modifiedLayer=\"rec\" version=\"1\"/>", StandardCharsets.UTF_8);
		startServer();
		sessionId = "form-test-" + UUID.randomUUID();
		asUser(() -> ObjectContainer.getInstance(UserSessionService.class).login("demo", "demo", null, DEMO));
	}

	@AfterAll
	static void stopForms() {
		UserSessionManager manager = ObjectContainer.getInstance(UserSessionManager.class, DEMO);
		UserSession session = manager.getSession(sessionId);
		if (session != null) {
			manager.removeSession(session);
		}
		stopServer();
	}

	/** Runs work as the dispatcher runs a call of the logged-in demo user: area in use, user session, DravedorSession. */
	protected static <T> T asUser(Supplier<T> work) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(new MockHttpSession(null, sessionId));
		HttpContext.set(request, request.getSession());
		try {
			return inDataArea(DEMO, work);
		} finally {
			ThreadLocalManager.clear();
			HttpContext.clear();
		}
	}
}
