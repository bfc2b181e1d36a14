/*
 * Holds one solution's metadata and directories and reads its entity XML files from disk. The
 * setters are package-private, so instances are filled in within this package, and the model
 * directory set there is the root for the got/<type path> lookups in getEntityFiles.
 * getEntityDocumentMap builds an id-to-XML map on top of getEntityFiles and caches it per entity
 * type only in Package deployment mode. mergeSolutionPluginIncrement folds plugin-layer changes
 * into such a map, also only in Package mode.
 */
package dravedor.erp.framework.core.solution;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.util.GOTDom4jUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.FalseFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;

public class SolutionDefinition {
	private static Logger log = Logger.getLogger(SolutionDefinition.class);

	private String id;
	private String name;
	private String label;
	private String description;
	private String version;
	private String frameworkVersion;
	private List<SolutionLayerDependency> layerDependencies;
	private List<SolutionGOTDependency> gotDependencies;
	private SolutionDeploymentMode deploymentMode;
	private String solutionDir;
	private String solutionModelDir;
	private String solutionBinaryDir;
	/**
	 * Per-type cache of entity id to XML text, filled lazily by getEntityDocumentMap in Package
	 * mode; it is concurrent so the unlocked first check there sees fully stored entries.
	 */
	private Map<EntityType, Map<String, String>> entityTypeDocumentMap;
	
	public SolutionDefinition() {
		entityTypeDocumentMap = new ConcurrentHashMap<>();
		layerDependencies = new ArrayList<>();
		gotDependencies = new ArrayList<>();
	}

	public String getSolutionId() {
		return id;
	}

	void setSolutionId(String id) {
		this.id = id;
	}

	public String getSolutionName() {
		return name;
	}

	void setSolutionName(String name) {
		this.name = name;
	}

	public String getSolutionLabel() {
		return label;
	}

	void setSolutionLabel(String label) {
		this.label = label;
	}

	public String getSolutionDescription() {
		return description;
	}

	void setSolutionDescription(String description) {
		this.description = description;
	}

	public String getSolutionVersion() {
		return version;
	}

	void setSolutionVersion(String version) {
		this.version = version;
	}

	public String getFrameworkVersion() {
		return frameworkVersion;
	}

	void setFrameworkVersion(String frameworkVersion) {
		this.frameworkVersion = frameworkVersion;
	}
	
	public SolutionDeploymentMode getDeploymentMode() {
		return deploymentMode;
	}

	void setSolutionDeploymentMode(SolutionDeploymentMode deploymentMode) {
		this.deploymentMode = deploymentMode;
	}

	public String getSolutionClass() {
		// For a solution named sales this yields sales.layers.app.core.Application.
		String solutionClassFullName = String.format("%s.layers.%s.core.%s", name, "app", FilenameUtils.getBaseName("Application.java"));
		
		return solutionClassFullName;
	}

	public String getSolutionDir() {
		return solutionDir;
	}

	/**
	 * Only the absolute path is kept, so the directory getters return absolute strings even when a
	 * relative File was passed in.
	 */
	void setSolutionDir(File solutionDir) {
		this.solutionDir = solutionDir.getAbsolutePath();
	}

	public String getSolutionModelDir() {
		return solutionModelDir;
	}

	void setSolutionModelDir(File solutionModelDir) {
		this.solutionModelDir = solutionModelDir.getAbsolutePath();
	}
	
	public File getSolutionResourceDir() {
		return new File(getSolutionModelDir(), "resource");
	}
	
	public String getSolutionBinaryDir() {
		return solutionBinaryDir;
	}

	void setSolutionBinaryDir(File solutionBinaryDir) {
		this.solutionBinaryDir = solutionBinaryDir.getAbsolutePath();
	}

	public List<SolutionLayerDependency> getLayerDependencies() {
		return layerDependencies;
	}

	public List<SolutionGOTDependency> getGOTDependencies() {
		return gotDependencies;
	}

	/**
	 * The key is the file base name such as sales.Order, not the id attribute; the result is null
	 * when no such file exists or the type directory is missing.
	 */
	public File getEntityFile(EntityType entityType, String entityName) {
		return this.getEntityFiles(entityType).get(entityName);
	}
	
	public Map<String, File> getEntityFiles(EntityType entityType) {
		File entityDir = new File(new File(this.getSolutionModelDir(), "got"), 
				GOTDom4jUtils.getEntityTypeRelativePath(entityType));

		if (entityDir.exists() && entityDir.isDirectory()) {

			// FalseFileFilter keeps the listing to the type directory itself, without
			// subdirectories, and only files whose name prefix before the last dot equals this
			// solution's name pass the filter.
			Map<String, File> entityFileMap = FileUtils.listFiles(entityDir, new SuffixFileFilter("xml"), FalseFileFilter.FALSE)
					.stream().filter(xmlFile -> {
						// 过滤，只返回当前方案实体
						String baseName = FilenameUtils.getBaseName(xmlFile.getName());
						if (baseName.indexOf(".") != -1 
								&& baseName.substring(0, baseName.lastIndexOf(".")).equals(this.getSolutionName())) {
							return true;
						}
						return false;
					}).collect(Collectors.toMap(xmlFile -> FilenameUtils.getBaseName(xmlFile.getName()),
							xmlFile -> xmlFile));

			return Collections.unmodifiableMap(entityFileMap);
		} else {
			log.warn(String.format("【%s】方案【%s】类型实体目录不存在", this.getSolutionName(), entityType.name()));
			// A missing directory is not an error: callers get an empty map after the warning.
			return Collections.emptyMap();
		}
	}

	/**
	 * Keys are root id attributes, not file names, and only ids whose part before the last dot
	 * equals the solution name are kept, so a file sales.Order.xml whose id is crm.Order is left
	 * out.
	 */
	public Map<String, String> getEntityDocumentMap(EntityType entityType) {

		if (this.deploymentMode == SolutionDeploymentMode.Package) {
			if (this.entityTypeDocumentMap.get(entityType) == null) {
				// The outer check skips the lock once a type is cached; the inner check stops a
				// thread that waited on the lock from reading the files a second time.
				synchronized (this.entityTypeDocumentMap) {
					if (this.entityTypeDocumentMap.get(entityType) == null) {
						Map<String, String> documentMap = new LinkedHashMap<>();

						this.getEntityFiles(entityType).values().forEach(entityFile -> {
							Document document = dravedor.erp.framework.util.FileUtils.readFileToDocument(entityFile);
							String entityId = document.getRootElement().attributeValue("id");
							if (StringUtils.isNotBlank(entityId) && entityId.indexOf(".") != -1
									&& entityId.substring(0, entityId.lastIndexOf(".")).equals(this.getSolutionName())) {
								// 过滤，只缓存当前方案实体
								documentMap.put(entityId, document.asXML());
							}
						});
						
						this.entityTypeDocumentMap.put(entityType, documentMap);
					}
				}
			}
			
			// Callers get a read-only view of the cached map itself, and nothing in this class
			// clears the cache, so file edits after the first load are not seen in Package mode.
			return Collections.unmodifiableMap(this.entityTypeDocumentMap.get(entityType));
		} else {
			// Outside Package mode the files are read again on every call, so edits on disk show
			// up at once.
			Map<String, String> entityDocumentMap = new HashMap<>();
			this.getEntityFiles(entityType).values().forEach(entityFile -> {
				Document document = dravedor.erp.framework.util.FileUtils.readFileToDocument(entityFile);
				String entityId = document.getRootElement().attributeValue("id");
				if (StringUtils.isNotBlank(entityId) 
						&& entityId.indexOf(".") != -1
						&& entityId.substring(0, entityId.lastIndexOf(".")).equals(this.getSolutionName())) {
					entityDocumentMap.put(entityId, document.asXML());
				}
			});
			return Collections.unmodifiableMap(entityDocumentMap);
		}
	}

	/**
	 * The given map is updated in place, so it must be mutable; a read-only map from
	 * getEntityDocumentMap would reject the put.
	 */
	public void mergeSolutionPluginIncrement(Map<String, String> solutionEntityDocumentMap,
			SolutionPluginDefinition solutionPluginDefinition) {
		// 插件层允许扩展Table、Form、MenuItem、Menu四种类型实体
		if (this.deploymentMode != SolutionDeploymentMode.Package) {
			return;
		}
		final SolutionEntityCombiner solutionEntityCombiner = ObjectContainer.getInstance(SolutionEntityCombiner.class);

		// Only the four listed types are processed, and the return at the end of the lambda just
		// moves on to the next entity type.
		EntityType.stream().forEach(entityType -> {
			if (entityType == EntityType.Table 
					|| entityType == EntityType.Form 
					|| entityType == EntityType.MenuItem
					|| entityType == EntityType.Menu ) {
				
				Collection<File> pluginEntityXmlFiles = solutionPluginDefinition.getSolutionEntityFiles(entityType)
						.values();
				
				for (File pluginEntityXmlFile : pluginEntityXmlFiles) {
					Document document = dravedor.erp.framework.util.FileUtils.readFileToDocument(pluginEntityXmlFile);
					Element pluginEntityElement = document.getRootElement();
					// A plugin entity counts as an increment only if its last change was in the
					// plg layer and the solution map already holds the same id.
					if (!"plg".equals(pluginEntityElement.attributeValue("modifiedLayer"))) {
						continue;
					}
					String entityId = pluginEntityElement.attributeValue("id");
					if (!solutionEntityDocumentMap.containsKey(entityId)) {
						continue;
					}
					
					document = dravedor.erp.framework.util.FileUtils.parseStringToDocument(solutionEntityDocumentMap.get(entityId));
					Element solutionEntityElement = document.getRootElement();
					
					// The solution copy must last have been modified by app or plg and belong to
					// this solution by id prefix, so an entity that already carries plg changes
					// can be combined again.
					if (!("app".equals(solutionEntityElement.attributeValue("modifiedLayer")) 
							|| "plg".equals(solutionEntityElement.attributeValue("modifiedLayer"))) 
							|| !entityId.substring(0, entityId.lastIndexOf(".")).equals(this.name)) {
						continue;
					}
					
					solutionEntityCombiner.combineEntity(solutionEntityElement, pluginEntityElement);

					// The solution document is serialized after combineEntity, so whatever that
					// call changed under solutionEntityElement replaces the stored XML for this
					// id.
					solutionEntityDocumentMap.put(entityId, document.asXML());
				}
				
				return;
			}
		});
	}
}
