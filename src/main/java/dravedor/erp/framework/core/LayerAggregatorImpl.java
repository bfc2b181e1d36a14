/*
 * Merges the models of every layer into one directory by copying each layer's "got" and "resource"
 * subdirectories into a target directory, lowest layer first. Layers are linked through each
 * layer's upper-layer name until the "Dravedor_ERP_No_More_Layer" marker. The first overload
 * starts from the root layer held by LayerDefinationManager. The second takes a list from
 * LayerResolver and walks it from its last element back to index 0. reAggregateLayers rebuilds one
 * form or report XML file in the target directory. For the "app" and "ext" layers, it first
 * refreshes that layer's copy from the hosting solution or solution extension.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.core.extension.SolutionExtensionLocator;
import dravedor.erp.framework.core.solution.SolutionLocator;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.framework.tools.io.FileIO;
import dravedor.erp.framework.util.FileUtils;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.core.GOTHelper;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;
import dravedor.erp.gotmodel.gotnode.GOT_Report;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Stateless apart from the logger; layer data, locators and managers are fetched from
 * ObjectContainer on every call.
 */
class LayerAggregatorImpl implements LayerAggregator {

    private static Logger log = Logger.getLogger(LayerAggregatorImpl.class);

    /**
     * 按照分层模型架构的层次定义，从下至上将各层的GOT/Resource模型聚合成1个物理GOT/Resource模型目录。
     * 
     * @param targetDir 物理GOT/Resource模型聚合到的目录位置
     */
    @Override
    public void aggregateLayers(String targetDir) {
        long start = System.currentTimeMillis();
        log.info("分层GOT模型聚合的临时目录为：" + targetDir);
        // Any existing target directory is removed first, so only content from the layers walked
        // below remains.
        File aggrDir = new File(targetDir);
        log.info("删除原有的临时目录");
        try {
            if(aggrDir.exists()){
                FileUtils.deleteDirectory(aggrDir);
            }
        }
        catch (IOException e) {
            throw new ERPException("删除临时目录失败：", e);
        }
        log.info("重新创新临时目录");
        // mkdirs also creates missing parent directories of targetDir.
        aggrDir.mkdirs();
        // The root layer is the bottom of the chain; each pass moves one layer up.
        LayerDefination curLayer = ObjectContainer.getInstance(LayerDefinationManager.class).getRootLayer();
        try {
            log.info("从下至上依次汇聚层中的GOT模型");
            while (curLayer != null) {
                // Each layer is copied into the same destination after all the layers below it.
                FileUtils.copyDirectory(new File(curLayer.getLayerModelDir() + "/got"), new File(
                    aggrDir.getPath() + "/got"));
                FileUtils.copyDirectory(new File(curLayer.getLayerModelDir() + "/resource"), new File(
                    aggrDir.getPath() + "/resource"));
                String upperLayerName = curLayer.getUpperLayer();
                // "Dravedor_ERP_No_More_Layer" is the upper-layer name that ends the chain. A null
                // upper name would throw NullPointerException here. The loop also stops if
                // getLayer returns null.
                if (upperLayerName.equals("Dravedor_ERP_No_More_Layer")) {
                    break;
                }
                // A null result from getLayer ends the loop at the while test.
                curLayer = ObjectContainer.getInstance(LayerDefinationManager.class).getLayer(upperLayerName);
            }
        }
        catch (IOException e) {
            throw new ERPException("将多个分层模型聚合到一起时出现错误！", e);
        }
        log.debug(String.format("分层GOT模型聚合完成耗时%ss", (System.currentTimeMillis() - start)));
    }

    @Override
    public void aggregateLayers(String layersDir,String targetDir) {

        log.info("分层GOT模型聚合的临时目录为：" + targetDir);
        File aggrDir = new File(targetDir);
        log.info("删除原有的临时目录");
        try {
            // Unlike the single-argument overload, this deletes without first checking that the
            // directory exists.
            FileUtils.deleteDirectory(aggrDir);
        }
        catch (IOException e) {
            throw new ERPException("删除临时目录失败：", e);
        }
        log.info("重新创新临时目录");
        // mkdir creates only the last path element, so the parent of targetDir must already exist.
        aggrDir.mkdir();
        try {
            List<LayerDefination> layers = ObjectContainer.getInstance(LayerResolver.class).resolveLayers(layersDir);
            // 获取最底层的分层路径
            int layerIndex = layers.size() - 1;
            // An empty list makes this get throw IndexOutOfBoundsException.
            LayerDefination curLayer = layers.get(layerIndex);
            log.info("从下至上依次汇聚层中的GOT模型");
            while (curLayer != null) {
                
                FileUtils.copyDirectory(new File(curLayer.getLayerModelDir() + "/got"), new File(
                    aggrDir.getPath() + "/got"));
                FileUtils.copyDirectory(new File(curLayer.getLayerModelDir() + "/resource"), new File(
                    aggrDir.getPath() + "/resource"));
                String upperLayerName = curLayer.getUpperLayer();
                // The decrement runs only when the marker is absent. With three layers, indexes 2,
                // 1 and 0 are copied; after index 0, layerIndex becomes -1 and the loop ends.
                if (upperLayerName.equals("Dravedor_ERP_No_More_Layer") || --layerIndex < 0) {
                    break;
                }
                curLayer = layers.get(layerIndex);
            }
        }
        catch (IOException e) {
            throw new ERPException("将多个分层模型聚合到一起时出现错误！", e);
        }        
    }

    @Override
    public void reAggregateLayers(String targetDir, String entityId) {
        String entityFilePath = null;
        String entityName = null;
        // The entity kind decides the relative path, e.g. a form named "A" maps to
        // "/got/forms/A.xml" and a report maps to "/got/reports/A.xml".
        if (GOTHelper.getEntityType(entityId).equals(EntityType.Form)) {
            GOT_Form formEntity = ObjectContainer.getInstance(GOTManager.class).getForm(entityId);
            if (formEntity == null) {
                throw new ERPException(ERPExceptionType.WARN, "entityId对应的Form不存在："
                        + entityId);
            }
            entityName = formEntity.getName();
            entityFilePath = "/got/forms/" + entityName + ".xml";
            log.info("重新聚合form，分层GOT模型聚合的临时目录为：" + targetDir + "," + "formId为：" + entityId + ","
                    + "formName为：" + entityName);
        }
        else if (GOTHelper.getEntityType(entityId).equals(EntityType.Report)) {
            GOT_Report report = ObjectContainer.getInstance(GOTManager.class).getReport(entityId);
            if (report == null) {
                throw new ERPException(ERPExceptionType.WARN, "entityId对应的Report不存在："
                        + entityId);
            }
            entityName = report.getName();
            entityFilePath = "/got/reports/" + entityName + ".xml";
            log.info("重新聚合report，分层GOT模型聚合的临时目录为：" + targetDir + "," + "reportId为：" + entityId + ","
                    + "reportName为：" + entityName);
        }
        else {
            // Only forms and reports can be re-aggregated; any other entity type throws a WARN
            // exception before any file is touched.
            throw new ERPException(ERPExceptionType.WARN, "entityId不受支持："
                    + entityId);
        }

        log.info("删除原先的聚合文件");

        File aggrFile = new File(targetDir, entityFilePath);
        // If the delete reports false, the method stops here and the existing aggregated file is
        // left as it was.
        boolean isDel = FileIO.delete(aggrFile.getAbsolutePath());
        if (!isDel) {
            throw new ERPException(ERPExceptionType.WARN, "删除原先的聚合文件失败："
                    + aggrFile.getAbsolutePath());
        }
        log.info("重新创建聚合文件");
        // The layers are walked in the same bottom-up order as a full aggregation.
        LayerDefination curLayer = ObjectContainer.getInstance(LayerDefinationManager.class).getRootLayer();

        try {
            log.info("从下向上依次汇聚层中的GOT模型");
            while (curLayer != null) {
                if ("app".equals(curLayer.getLayerName())) {
                    LayeredGOTEntityManager layeredGOTEntityManager = ObjectContainer.getInstance(LayeredGOTEntityManager.class);
                    // For a solution entity, the solution's file is copied into this layer's model
                    // directory. The generic copy below then carries it into the target.
                    if (layeredGOTEntityManager.isSolutionEntityId(entityId)) {
                        String solution = layeredGOTEntityManager.getEntityHostingSolution(entityId);
                        // The parent of the solution GOT directory is used because entityFilePath already
                        // begins with "/got".
                        File solutionFile = new File(ObjectContainer.getInstance(SolutionLocator.class).getSolutionGOTDir(
                            solution).getParentFile(), entityFilePath);
                        if (solutionFile.exists()) {
                            FileUtils.copyFile(solutionFile, new File(curLayer.getLayerModelDir() + entityFilePath));
                        }
                    }
                }
                else if ("ext".equals(curLayer.getLayerName())) {
                    LayeredGOTEntityManager layeredGOTEntityManager = ObjectContainer.getInstance(LayeredGOTEntityManager.class);
                    if (layeredGOTEntityManager.isSolutionEntityId(entityId)) {
                        String solution = layeredGOTEntityManager.getEntityHostingSolution(entityId);
                        // Same refresh as for "app", taken from the solution extension's directory
                        // instead.
                        File solutionExtFile = new File(ObjectContainer.getInstance(SolutionExtensionLocator.class)
                                .getSolutionExtensionGOTDir(solution).getParentFile(), entityFilePath);
                        if (solutionExtFile.exists()) {
                            FileUtils.copyFile(solutionExtFile, new File(curLayer.getLayerModelDir() + entityFilePath));
                        }
                    }

                }

                // Every layer that holds the file copies it into the same target path, lowest
                // layer first.
                File xmlFile = new File(curLayer.getLayerModelDir() + entityFilePath);
                if (xmlFile != null && xmlFile.exists()) {
                    FileUtils.copyFile(xmlFile, new File(targetDir, entityFilePath));
                }
                String upperLayerName = curLayer.getUpperLayer();
                if (upperLayerName.equals("Dravedor_ERP_No_More_Layer")) {
                    break;
                }
                curLayer = ObjectContainer.getInstance(LayerDefinationManager.class).getLayer(upperLayerName);
            }
        }
        catch (IOException e) {
            throw new ERPException("将多个分层模型聚合到一起时出现错误！", e);
        }
    }
}
