/*
 * Builds a home of layers, a solution, a solution plugin and an extension, each with classes
 * compiled at run time. It starts the framework and model managers in the order the server uses,
 * without data areas, and loads the solutions. The tests then check the layer chain and its
 * levels, how entity files are merged from the highest layer, class lookup from the top layer
 * down, solution loading with plugin fields, and the combiner. Every test reads the state shared
 * in the static fields built once in buildHomeAndStart; the two that change the home, by writing
 * into extra/ and forked/ or by rewriting ent's Customer form, do so after that state is built.
 */
package dravedor.erp.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dravedor.erp.HomeTestBase;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.solution.SolutionDefinition;
import dravedor.erp.framework.core.solution.SolutionDefinitionManager;
import dravedor.erp.framework.core.solution.SolutionEntityCombiner;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.ApplicationListener;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.util.ClassUtils;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.core.GOTModelManager;
import dravedor.erp.gotmodel.event.InitializeSolutionEvent;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.table.DravedorRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;

/**
 * On a home built here: the shipped root layer sys (Source: classes/) under ent (Package:
 * layer_ent.jar and lib/util/util.jar), solution sales (Package) with plugin salesplus and an
 * extension, each with a few classes compiled now; started as the managers start it.
 */
class LayersAndSolutionsTest extends HomeTestBase {
	/**
	 * The layers folder of the home copy, holding sys and ent.
	 */
	static File layers;
	/**
	 * The merged model folder that GOTModelManager reports after the start.
	 */
	static File modelDir;
	static GOTManager gotManager;
	/**
	 * Solution names taken from InitializeSolutionEvent, in the order the events arrive.
	 */
	static List<String> initializedSolutions = new ArrayList<>();

	@BeforeAll
	static void buildHomeAndStart() throws Exception {
		layers = new File(home, "layers");
		File sys = new File(layers, "sys");
		// sys gets a report entity in addition to what the shipped sys holds.
		write(sys, "got/reports/Sales.xml", entity("Report", "8001", "Sales", "sys", "sys", ""));
		// sys has the Source layout, so its classes are compiled straight into classes/.
		compile(new File(sys, "classes"), "dravedor.erp.layers.sys.forms.Customer.Form_Customer",
				"dravedor.erp.layers.sys.reports.Sales.Report_Sales", "dravedor.erp.layers.sys.datatypes.DataType_Address");
		File ent = new File(layers, "ent");
		// ent stands on sys and uses Package deployment, so its classes must come from
		// layer_ent.jar.
		write(ent, "layer.xml", "<Layer lowerLayer=\"sys\" deploymentMode=\"Package\"/>");
		// ent's Customer form carries the title "ent", and the merge tests expect it to win over
		// sys.
		write(ent, "got/forms/Customer.xml", entity("Form", "4001", "Customer", "sys", "ent", title("ent")));
		// The class entity with id 9001 is matched to a class that is only in lib/util/util.jar.
		write(ent, "got/classes/Helper.xml", entity("Class", "9001", "Helper", "ent", "ent", ""));
		write(ent, "resource/ent.txt", "ent");
		// The Customer table class extends DravedorRecord, so DravedorRecord's location goes on
		// the compile class path.
		jar(new File(ent, "layer_ent.jar"), "dravedor.erp.layers.ent.forms.Customer.Form_Customer",
				"dravedor.erp.layers.ent.tables.Customer extends " + DravedorRecord.class.getName());
		jar(new File(ent, "lib/util/util.jar"), "dravedor.erp.layers.ent.classes.Helper");

		File sales = new File(home, "solutions/sales");
		write(sales, "solution.xml", "<Solution label=\"销售\" version=\"1.0\" deploymentMode=\"Package\"/>");
		// The solution's table has only field Code (id 1), created in layer app.
		write(sales, "got/tables/sales.Order.xml", entity("Table", "sales.Order", "sales.Order", "app", "app",
				"<TableFields><TableField id=\"1\" name=\"Code\" type=\"String\" createdLayer=\"app\" modifiedLayer=\"app\"/></TableFields>"));
		write(sales, "got/forms/sales.OrderList.xml", entity("Form", "sales.OrderList", "sales.OrderList", "app", "app", ""));
		// This form's name lacks the "sales." prefix.
		// loadsSolutionsWithPluginIncrementsAndExtension expects only sales.OrderList among the
		// solution's forms.
		write(sales, "got/forms/Stray.xml", entity("Form", "7777", "Stray", "app", "app", ""));
		write(sales, "resource/sales.txt", "sales");
		compile(new File(sales, "classes"), "sales.layers.app.tables.Order extends " + DravedorRecord.class.getName(),
				"sales.layers.app.forms.OrderList.Form_OrderList");
		File plugin = new File(home, "plugins/salesplus");
		// The plugin names the solution it extends.
		write(plugin, "plugin.xml", "<SolutionPlugin solution=\"sales\"/>");
		// The plugin's copy of the table adds Discount (id 9), created in plg, which the combiner
		// merges into the solution's table.
		write(plugin, "got/tables/sales.Order.xml", entity("Table", "sales.Order", "sales.Order", "app", "plg",
				"<TableFields><TableField id=\"9\" name=\"Discount\" type=\"Decimal\" createdLayer=\"plg\" modifiedLayer=\"plg\"/></TableFields>"));
		File extension = new File(home, "extensions/sales");
		// The extension's form has modifiedLayer ext and the title "ext", which should replace the
		// solution's form.
		write(extension, "got/forms/sales.OrderList.xml", entity("Form", "sales.OrderList", "sales.OrderList", "app", "ext", title("ext")));
		jar(new File(extension, "lib/ext.jar"), "sales.layers.ext.forms.OrderList.Form_OrderList");

		// The listener is added before loadSolutions so the solution's initialisation event is
		// recorded.
		ApplicationEventHelper.addApplicationListener(new ApplicationListener<InitializeSolutionEvent>() {
			@Override
			public void onApplicationEvent(InitializeSolutionEvent event) {
				initializedSolutions.add(event.getSolutionName());
			}
		});
		// started as ERPServer starts, without data areas (their session factories would map the tables)
		FileUtils.cleanDirectory(new File(home, "config/dataArea"));
		// Objects are all registered before any init, and solutions load only after both inits.
		FrameworkManager.registerObjects();
		ERPServerManager.registerObjects(new MockServletContext());
		GOTModelManager.registerObjects();
		FrameworkManager.init();
		GOTModelManager.init();
		ObjectContainer.getInstance(SolutionLoaderManager.class).loadSolutions();
		modelDir = GOTModelManager.getModelDir();
		gotManager = ObjectContainer.getInstance(GOTManager.class);
	}

	@Test
	void resolvesTheChainAndBuildsLayersOnTopInOrder() throws IOException {
		// A fresh manager resolves the layer chain from the home again, independent of the one
		// registered at start.
		LayerDefinationManagerImpl manager = new LayerDefinationManagerImpl();
		assertEquals("ent", manager.getCurrentLayer().getLayerName());
		assertEquals("ent", manager.getRootLayer().getUpperLayer());
		assertEquals(Arrays.asList(1, 0), Arrays.asList(manager.getLayerLevel("ent"), manager.getLayerLevel("sys")));
		assertEquals(LayerDeploymentMode.Package, manager.getLayer("ent").getDeploymentMode());
		// An unknown layer name is reported as a WARN-type ERPException.
		assertEquals(ERPExceptionType.WARN, assertThrows(ERPException.class, () -> manager.getLayer("cus")).getExceptionType());

		// plugin and extension layers need the solution layer, which goes once on ent
		assertThrows(ERPException.class, manager::initSolutionPluginLayerDefination);
		assertThrows(ERPException.class, manager::initExntensionLayerDefination);
		manager.initSolutionLayerDefination();
		assertThrows(ERPException.class, manager::initSolutionLayerDefination);
		manager.initExntensionLayerDefination();
		// The list runs from top to bottom. ext, the fifth layer, gets level 4, and a plugin step
		// after this is refused.
		assertEquals(Arrays.asList("ext", "plg", "app", "ent", "sys"), names(manager.layers));
		assertEquals(4, manager.getLayerLevel("ext"));
		assertThrows(ERPException.class, manager::initSolutionPluginLayerDefination);

		// a new layer must stand on the top one and bear a new name
		LayerDefinationManagerImpl other = new LayerDefinationManagerImpl();
		write(new File(home, "extra/cus"), "layer.xml", "<Layer lowerLayer=\"ent\"/>");
		write(new File(home, "extra/bad"), "layer.xml", "<Layer lowerLayer=\"sys\"/>");
		// bad stands on sys, which is not the top layer, so it is refused.
		assertThrows(ERPException.class, () -> other.resolveLayer(new File(home, "extra/bad").toPath()));
		// ent is already in the chain, so resolving it again is refused for a repeated name.
		assertThrows(ERPException.class, () -> other.resolveLayer(new File(layers, "ent").toPath()));
		// cus stands on the top layer ent, so it is added at level 2 and becomes ent's upper
		// layer.
		assertEquals("cus", other.resolveLayer(new File(home, "extra/cus").toPath()).getLayerName());
		assertEquals(2, other.getLayerLevel("cus"));
		assertEquals("cus", other.getLayer("ent").getUpperLayer());
		// With cus now on top rather than ent, the solution step is refused.
		assertThrows(ERPException.class, other::initSolutionLayerDefination);
	}

	@Test
	void resolverAndBinaryLoaderRefuseBrokenLayers() throws IOException {
		File root = new File(home, "forked");
		// a has no lower layer and so is the root. b and c both standing on a make a fork, which
		// resolveLayers refuses.
		write(new File(root, "a"), "layer.xml", "<Layer deploymentMode=\"Package\"/>");
		write(new File(root, "b"), "layer.xml", "<Layer lowerLayer=\"a\"/>");
		write(new File(root, "c"), "layer.xml", "<Layer lowerLayer=\"a\"/>");
		LayerResolver resolver = ObjectContainer.getInstance(LayerResolver.class);
		assertThrows(ERPException.class, () -> resolver.resolveLayers(root.getPath()));
		// A lower layer that does not exist is refused as well.
		write(new File(root, "c"), "layer.xml", "<Layer lowerLayer=\"x\"/>");
		assertThrows(ERPException.class, () -> resolver.resolveLayers(root.getPath()));
		FileUtils.deleteDirectory(new File(root, "c"));
		// A missing layers folder fails with FileNotFoundException rather than ERPException.
		assertThrows(FileNotFoundException.class, () -> resolver.resolveLayers(new File(home, "none").getPath()));

		// Source needs classes/, Package its layer_<name>.jar
		LayerDefinationManagerImpl broken = new LayerDefinationManagerImpl();
		// With c gone, the chain b over a resolves, and it is injected into a manager directly.
		broken.layers = resolver.resolveLayers(root.getPath());
		assertEquals(Arrays.asList("b", "a"), names(broken.layers));
		LayerDefinationManager layerManager = ObjectContainer.getInstance(LayerDefinationManager.class);
		ClassLoaderManager classLoaderManager = ObjectContainer.getInstance(ClassLoaderManager.class);
		try {
			// The loader reads the layer manager and class loader manager from the container, so
			// both are swapped in and put back in finally.
			ObjectContainer.registerInstance(LayerDefinationManager.class, broken);
			ObjectContainer.registerInstance(ClassLoaderManager.class, new ClassLoaderManagerImpl());
			DravedorBinaryLoader loader = new LayeredDravedorLibraryLoader();
			// b declares no deployment mode and lacks classes/, so loading fails first on b. The
			// top layer is checked first.
			assertEquals("加载b层的JAR包失败！", assertThrows(ERPException.class, loader::loadBinarys).getMessage());
			new File(root, "b/classes").mkdirs();
			// Once b has classes/, the failure moves to a, which is Package and has no
			// layer_a.jar.
			assertEquals("加载a层的JAR包失败！", assertThrows(ERPException.class, loader::loadBinarys).getMessage());
		} finally {
			ObjectContainer.registerInstance(LayerDefinationManager.class, layerManager);
			ObjectContainer.registerInstance(ClassLoaderManager.class, classLoaderManager);
		}
	}

	@Test
	void mergesEachFileFromTheHighestLayerThatHasIt() throws IOException {
		// At start the Customer form came from ent, the highest layer that has it.
		assertEquals("ent", gotManager.getForm("4001").getFormTitle());
		// Files that only the shipped layers hold also reach the model folder, as do the layers'
		// resource files.
		assertTrue(new File(modelDir, "got/datatypes/Address.xml").isFile());
		assertTrue(new File(modelDir, "resource/ent.txt").isFile());

		LayerAggregator aggregator = ObjectContainer.getInstance(LayerAggregator.class);
		File target = new File(home, "merged");
		// Aggregating into a separate folder leaves the model folder untouched.
		aggregator.aggregateLayers(layers.getPath(), target.getPath());
		// The merged Customer form is byte-for-byte ent's file, not sys's.
		assertEquals(read(new File(layers, "ent/got/forms/Customer.xml")), read(new File(target, "got/forms/Customer.xml")));
		assertTrue(new File(target, "got/reports/Sales.xml").isFile());

		// one form rebuilt after ent changed it; a solution form from the solution, then its extension
		write(new File(layers, "ent"), "got/forms/Customer.xml", entity("Form", "4001", "Customer", "sys", "ent", title("changed")));
		// Re-aggregation by entity id rebuilds just that file from the layers as they now stand.
		aggregator.reAggregateLayers(target.getPath(), "4001");
		assertTrue(read(new File(target, "got/forms/Customer.xml")).contains("changed"));
		// For a solution form the extension's copy is taken over the solution's, as its
		// modifiedLayer shows.
		aggregator.reAggregateLayers(target.getPath(), "sales.OrderList");
		assertTrue(read(new File(target, "got/forms/sales.OrderList.xml")).contains("modifiedLayer=\"ext\""));
		// Re-aggregating id 3001 is refused with a WARN-type ERPException.
		assertEquals(ERPExceptionType.WARN, assertThrows(ERPException.class,
				() -> aggregator.reAggregateLayers(target.getPath(), "3001")).getExceptionType());
	}

	@Test
	void findsLayerAndSolutionClassesFromTheTopLayerDown() throws Exception {
		LayerClassLocator locator = ObjectContainer.getInstance(LayerClassLocator.class);
		// ent's form hides sys's; the report and data type come from sys's classes/, the class from ent's lib/
		Class<?> form = locator.getLayerClass(LayerClassType.Form, "Customer");
		assertEquals("ent", layerOf(form));
		assertEquals("dravedor.erp.layers.sys.reports.Sales.Report_Sales", locator.getLayerClass(LayerClassType.Report, "Sales").getName());
		assertEquals("sys", layerOf(locator.getLayerClass(LayerClassType.DataType, "Address")));
		assertEquals("dravedor.erp.layers.ent.classes.Helper", locator.getLayerClassById("9001").getName());
		// The table class is found in ent's jar.
		Class<?> table = locator.getLayerClass(LayerClassType.Table, "Customer");
		assertEquals("ent", layerOf(table));
		// The same Class object comes back by id and by sys's full class name, so ent's class
		// stands in for sys's.
		assertSame(table, locator.getLayerClassById("3001"));
		assertSame(table, locator.getLayerClass("dravedor.erp.layers.sys.tables.Customer"));
		// A new locator, asked with the Form_ prefixed name, still gives the identical Class
		// object.
		assertSame(form, new LayerClassLocatorImpl().getLayerClass(LayerClassType.Form, "Form_Customer"));

		// the solution's table with plugin fields becomes its proxy, in the solution's loader
		Class<?> order = locator.getLayerClass(LayerClassType.Table, "sales.Order");
		assertEquals("sales.layers.app.tables.Order$SolutionPluginTableProxy", order.getName());
		// The proxy is loaded by a LayerAppClassLoader whose app name is the solution's.
		assertEquals("sales", ((LayerAppClassLoader) order.getClassLoader()).getAppName());
		// The plugin's Decimal field appears on the proxy as a getter returning BigDecimal.
		assertEquals(BigDecimal.class, order.getMethod("getDiscount").getReturnType());
		assertSame(order, locator.getLayerClassById("sales.Order"));
		assertSame(order, locator.getLayerClass("sales.layers.app.tables.Order"));
		// The extension's form class wins over the solution's.
		assertEquals("sales.layers.ext.forms.OrderList.Form_OrderList", locator.getLayerClass(LayerClassType.Form, "sales.OrderList").getName());

		// the current layer's loader gives the framework's own classes, as the dispatcher needs
		assertEquals("ext", ClassUtils.getCurrentLayerClassLoader().getLayerName());
		assertSame(FrameworkManager.class, ClassUtils.loadClass(FrameworkManager.class.getName()));
		// An unknown form fails. A data type with no compiled class, such as Amount, fails as
		// well.
		assertThrows(ERPException.class, () -> locator.getLayerClass(LayerClassType.Form, "Nothing"));
		assertThrows(ERPException.class, () -> locator.getLayerClass(LayerClassType.DataType, "Amount"));
	}

	@Test
	void loadsSolutionsWithPluginIncrementsAndExtension() throws Exception {
		// sales is the only solution in the home, so it is the first.
		SolutionDefinition sales = ObjectContainer.getInstance(SolutionDefinitionManager.class).getSolutions().get(0);
		// Only forms named with the solution's "sales." prefix are counted, so Stray.xml is left
		// out.
		assertEquals(Collections.singleton("sales.OrderList"), sales.getEntityFiles(EntityType.Form).keySet());
		// A type with no files gives an empty map, not null.
		assertTrue(sales.getEntityFiles(EntityType.Menu).isEmpty());
		// The map is copied so the merge below does not touch the solution's own documents.
		Map<String, String> documents = new HashMap<>(sales.getEntityDocumentMap(EntityType.Table));
		assertFalse(documents.get("sales.Order").contains("Discount"));
		sales.mergeSolutionPluginIncrement(documents, ObjectContainer.getInstance(SolutionPluginDefinitionManager.class).getSolutionPlugin("salesplus"));
		// Merging the plugin increment adds the Discount field to the copied document.
		assertTrue(documents.get("sales.Order").contains("name=\"Discount\""));

		// at start: merged into the model folder, loaded, extension over solution, then the event
		assertTrue(read(new File(modelDir, "got/tables/sales.Order.xml")).contains("name=\"Discount\""));
		// The merged Discount field keeps plg as its created layer.
		assertEquals("plg", gotManager.getTable("sales.Order").getTableFieldByName("Discount").getCreatedLayer());
		assertEquals("ext", gotManager.getForm("sales.OrderList").getFormTitle());
		assertTrue(new File(modelDir, "resource/sales.txt").isFile());
		// The solution's initialisation event fired exactly once.
		assertEquals(Collections.singletonList("sales"), initializedSolutions);
	}

	@Test
	void combinerAddsOnlyNodesThePluginCreatedAndOnlyOnce() throws Exception {
		Element solution = DocumentHelper.parseText("<Table modifiedLayer=\"app\"><TableFields><TableField id=\"1\"/></TableFields></Table>").getRootElement();
		Element plugin = DocumentHelper.parseText("<Table modifiedLayer=\"plg\"><TableFields><TableField id=\"1\" createdLayer=\"app\"/>"
				+ "<TableField id=\"8\" createdLayer=\"app\"/><TableField id=\"9\" createdLayer=\"plg\"/></TableFields></Table>").getRootElement();
		SolutionEntityCombiner combiner = ObjectContainer.getInstance(SolutionEntityCombiner.class);
		combiner.combineEntity(solution, plugin);
		// The combine is run twice to show a second run adds nothing.
		combiner.combineEntity(solution, plugin);
		// Field 8 is skipped because its createdLayer is app, not the plugin's layer. Field 9
		// (plg) is added once, so the result is "1,9".
		assertEquals("1,9", solution.element("TableFields").elements().stream().map(field -> ((Element) field).attributeValue("id"))
				.collect(Collectors.joining(",")));
		// The solution's modifiedLayer is taken from the plugin.
		assertEquals("plg", solution.attributeValue("modifiedLayer"));
	}

	private static List<String> names(List<LayerDefination> layers) {
		return layers.stream().map(LayerDefination::getLayerName).collect(Collectors.toList());
	}

	private static String layerOf(Class<?> cls) {
		// Classes loaded by a layer loader report their layer through it; a class from any other
		// loader would fail this cast.
		return ((LayerClassLoader) cls.getClassLoader()).getLayerName();
	}

	private static String entity(String type, String id, String name, String created, String modified, String body) {
		// %1$s reuses the type for the closing tag. For example,
		// entity("Form","4001","Customer","sys","ent","") gives <Form id="4001" name="Customer"
		// createdLayer="sys" modifiedLayer="ent"></Form>.
		return String.format("<%s id=\"%s\" name=\"%s\" createdLayer=\"%s\" modifiedLayer=\"%s\">%s</%1$s>", type, id, name, created, modified, body);
	}

	private static String title(String title) {
		return "<Properties><Property><Name>Title</Name><Value>" + title + "</Value></Property></Properties>";
	}

	private static void write(File dir, String path, String text) throws IOException {
		// writeStringToFile creates any missing parent folders, so nested paths such as got/forms/
		// need no mkdirs.
		FileUtils.writeStringToFile(new File(dir, path), text, StandardCharsets.UTF_8);
	}

	private static String read(File file) throws IOException {
		return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
	}

	/** Compiles one empty public class per "full.Name [extends X]" into out */
	private static void compile(File out, String... classes) throws IOException {
		// Sources go under home/src/ in a folder named after out. The class path is the location
		// that holds DravedorRecord, so "extends DravedorRecord" compiles.
		File sources = new File(home, "src/" + out.getName());
		List<String> args = new ArrayList<>(Arrays.asList("-d", out.getPath(), "-cp",
				new File(DravedorRecord.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath()));
		for (String cls : classes) {
			// For "a.b.C extends X" this gives the package a.b, the class C and the suffix
			// "extends X"; with no space the suffix is empty.
			String name = StringUtils.substringBefore(cls, " ");
			write(sources, name.replace('.', '/') + ".java", String.format("package %s; public class %s %s {}",
					StringUtils.substringBeforeLast(name, "."), StringUtils.substringAfterLast(name, "."), StringUtils.substringAfter(cls, " ")));
			args.add(new File(sources, name.replace('.', '/') + ".java").getPath());
		}
		out.mkdirs();
		// Null streams make the compiler use the standard input, output and error streams. A
		// result of 0 means every source compiled.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
	}

	private static void jar(File jar, String... classes) throws IOException {
		// Classes are compiled into home/build/ in a folder named after the jar, and then every
		// file in that folder is packed.
		File out = new File(home, "build/" + jar.getName());
		compile(out, classes);
		jar.getParentFile().mkdirs();
		try (JarOutputStream stream = new JarOutputStream(new FileOutputStream(jar))) {
			for (File file : FileUtils.listFiles(out, null, true)) {
				// Each entry name is the path relative to the build folder, such as
				// sales/layers/ext/forms/OrderList/Form_OrderList.class, so the jar mirrors the
				// package layout.
				stream.putNextEntry(new JarEntry(out.toURI().relativize(file.toURI()).getPath()));
				FileUtils.copyFile(file, stream);
			}
		}
	}
}
