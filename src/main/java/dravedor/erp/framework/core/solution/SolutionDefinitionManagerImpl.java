/*
 * Reads solution.xml from each subdirectory of the solutions root that has one, in path order. The
 * resulting definitions are kept as an unmodifiable list that each resolve replaces.
 */
package dravedor.erp.framework.core.solution;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 方案目录名即方案名，方案定义文件为方案目录下的solution.xml：
 * &lt;Solution id="" label="" description="" version="" frameworkVersion="" deploymentMode="Package|Source"/&gt;，
 * 属性都可省略，deploymentMode缺省为Source；方案目录下为got/、resource/、classes/与Jar包
 */
public class SolutionDefinitionManagerImpl implements SolutionDefinitionManager {
	private static Logger log = Logger.getLogger(SolutionDefinitionManagerImpl.class);
	/**
	 * The list is empty until resolveSolutions runs.
	 */
	private List<SolutionDefinition> solutions = Collections.emptyList();

	@Override
	public synchronized void resolveSolutions() {
		List<SolutionDefinition> resolved = new ArrayList<>();
		File[] solutionDirs = ObjectContainer.getInstance(SolutionLocator.class).getSolutionsRoot()
				.listFiles(dir -> new File(dir, "solution.xml").isFile());
		// listFiles returns null when the root is missing, which leaves the list empty.
		if (solutionDirs != null) {
			Arrays.sort(solutionDirs);
			for (File solutionDir : solutionDirs) {
				// An error reading any one solution.xml aborts the whole pass and leaves the
				// previous list unchanged.
				resolved.add(resolveSolution(solutionDir));
			}
		}
		log.info(String.format("解析方案定义，共有%s个方案", resolved.size()));
		solutions = Collections.unmodifiableList(resolved);
	}

	private static SolutionDefinition resolveSolution(File solutionDir) {
		Element root = FileUtils.readFileToDocument(new File(solutionDir, "solution.xml")).getRootElement();
		SolutionDefinition solution = new SolutionDefinition();
		solution.setSolutionName(solutionDir.getName());
		// An absent attribute is stored as null.
		solution.setSolutionId(root.attributeValue("id"));
		solution.setSolutionLabel(root.attributeValue("label"));
		solution.setSolutionDescription(root.attributeValue("description"));
		solution.setSolutionVersion(root.attributeValue("version"));
		solution.setFrameworkVersion(root.attributeValue("frameworkVersion"));
		// A missing or empty deploymentMode becomes Source. Any other value must match an enum
		// name exactly, or valueOf throws.
		solution.setSolutionDeploymentMode(SolutionDeploymentMode.valueOf(StringUtils.defaultIfEmpty(root.attributeValue("deploymentMode"), "Source")));
		solution.setSolutionDir(solutionDir);
		// The solution's own directory serves as its base, model and binary directory alike.
		solution.setSolutionModelDir(solutionDir);
		solution.setSolutionBinaryDir(solutionDir);
		return solution;
	}

	@Override
	public synchronized List<SolutionDefinition> getSolutions() {
		return solutions;
	}
}
