/*
 * Declares listing jobs, reading one job's declaration by id, and executing a job by id with a
 * permission and input.
 */
package dravedor.erp.gotmodel.services;

import java.util.List;
import java.util.Map;

public interface JobService {

	List<Map<String, String>> jobs();
	
	Map<String, Object> jobDeclaration(String jobId);
	
	Object execute(String jobId, String permission, Object mapInput);
}
