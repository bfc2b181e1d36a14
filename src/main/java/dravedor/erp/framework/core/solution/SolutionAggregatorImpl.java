/*
 * Copies each registered solution's GOT model and resource directories into one shared target
 * directory. aggregateSolutions fetches every solution definition from the
 * SolutionDefinitionManager in the object container and hands each one to aggregateSolution.
 * aggregateSolution first deletes that solution's stale entity XML files from the target got
 * directory and only then copies the solution's files over, so the deletion never touches the
 * files just copied.
 */
package dravedor.erp.framework.core.solution;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.dom4j.Document;
import org.dom4j.Element;

public class SolutionAggregatorImpl implements SolutionAggregator {
	private static Logger log = Logger.getLogger(SolutionAggregatorImpl.class);

	@Override
	public void aggregateSolutions(String targetDir) {
		log.info("方案层GOT模型聚合的临时目录为：" + targetDir);
		
		List<SolutionDefinition> solutions = ObjectContainer.getInstance(SolutionDefinitionManager.class).getSolutions();

		log.info(String.format("获取待聚合的方案集合，共有%s个方案需要聚合", solutions.size()));
		
		for (SolutionDefinition solution : solutions) {
			aggregateSolution(solution, targetDir);
		}
	}

	@Override
	public void aggregateSolution(SolutionDefinition solutionDefinition, String targetDir) {

		log.info(String.format("聚合方案%s模型", solutionDefinition.getSolutionName()));
		
		try {
			// 删除已存在的实体xml文件
			removeSolutionEntitys(new File(targetDir, "/got"), solutionDefinition.getSolutionName());
			
			FileUtils.copyDirectory(new File(solutionDefinition.getSolutionModelDir()+"/got"), new File(targetDir, "/got"));
			FileUtils.copyDirectory(new File(solutionDefinition.getSolutionModelDir()+"/resource"), new File(targetDir, "/resource"));
		} catch (IOException e) {
			// An I/O failure in either copy is rethrown unchecked as ERPException carrying the
			// solution name, which also stops aggregateSolutions at that solution.
			throw new ERPException(String.format("聚合方案%s模型时出现错误！", solutionDefinition.getSolutionName()), e);
		}
	}
	
	/**
	 * Walks the got tree recursively, since TrueFileFilter descends into every subdirectory, and
	 * deletes only this solution's files whose root marks both createdLayer and modifiedLayer as
	 * app; files touched by any other layer stay.
	 */
	private void removeSolutionEntitys(File targetGOTDir, String solutionName) {
		Collection<File> xmlFiles = FileUtils.listFiles(targetGOTDir, new SuffixFileFilter("xml"), TrueFileFilter.TRUE);
		
		for (File xmlFile : xmlFiles) {
			String baseName = FilenameUtils.getBaseName(xmlFile.getName());
			if (baseName.indexOf(".") == -1) {
				continue;
			}
			// Ownership comes from the file name: for sales.Order.xml the base name is sales.Order
			// and the prefix before its last dot is sales, while Order.xml has no dot and was
			// skipped above.
			String entityPrefix = baseName.substring(0, baseName.lastIndexOf("."));
			if (entityPrefix.equals(solutionName)) {
				
				Document document = FileUtils.readFileToDocument(xmlFile);
				Element element = document.getRootElement();
				
				if ("app".equals(element.attributeValue("createdLayer")) 
						&& "app".equals(element.attributeValue("modifiedLayer"))) {
					xmlFile.delete();
				}
			}
		}
	}
}
