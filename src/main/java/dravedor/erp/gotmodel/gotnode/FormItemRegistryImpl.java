/*
 * Stores plugin-defined form items per form id and splices them into form entities, both when
 * registered and again whenever a form, solution or global initialize event fires. Registration
 * rejects a name already used anywhere in that form's stored definition trees, injects the item,
 * then stores it. Injection builds a detached XML subtree, checks each id and name against the
 * form design, inserts the subtree into the form's entity XML, rewrites xmlText, and appends a
 * parsed FormItem per element to the design. On solution unload, that solution's definitions are
 * dropped and forms that lost items are reinitialized through GOTService.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.ApplicationListener;
import dravedor.erp.framework.event.SolutionUnLoadedEvent;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.event.InitializeFormEvent;
import dravedor.erp.gotmodel.event.InitializeGlobalEvent;
import dravedor.erp.gotmodel.event.InitializeSolutionEvent;
import dravedor.erp.gotmodel.gotnode.dynamic.FormItemRegistry;
import dravedor.erp.gotmodel.gotnode.dynamic.GOTProperty;
import dravedor.erp.gotmodel.gotnode.dynamic.form.FormItemDefinition;
import dravedor.erp.gotmodel.services.GOTService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class FormItemRegistryImpl implements FormItemRegistry {
    private static Logger log = Logger.getLogger(FormItemRegistryImpl.class);
    /**
     * Maps form id to its top-level definitions in registration order; nested children live inside
     * each definition rather than as separate entries, and the four listeners and registerFormItem
     * all read and modify this one map.
     */
    private Map<String, List<FormItemDefinition>> formItemDefinitions = new HashMap<>();
    /**
     * One parser instance is reused for every element parsed during injection.
     */
    private Dom4jFormParser dom4jFormParser = new Dom4jFormParser();

    /**
     * Each listener captures this instance's map, so an event acts on whatever has been registered
     * up to the moment it fires.
     */
    public FormItemRegistryImpl() {
        ApplicationEventHelper.addApplicationListener(new ApplicationListener<InitializeFormEvent>() {
            @Override
            public void onApplicationEvent(InitializeFormEvent event) {
                GOT_Form formEntity = ObjectContainer.getInstance(GOTManager.class).getForm(event.getFormId());
                if (formItemDefinitions.containsKey(event.getFormId())) {
                    // Stored definitions are injected again in registration order, so a parent
                    // item registered earlier is present before a later definition that names it
                    // as parent or previous sibling.
                    formItemDefinitions.get(event.getFormId()).forEach(formItemDefinition -> injectFormItemToForm(formEntity, formItemDefinition));
                }
            }
        });
        ApplicationEventHelper.addApplicationListener(new ApplicationListener<InitializeSolutionEvent>() {
            @Override
            public void onApplicationEvent(InitializeSolutionEvent event) {
                ObjectContainer.getInstance(GOTManager.class).getEntitys(EntityType.Form)
                        .forEach(formEntity -> {
                            // Only forms whose created layer is "app" are considered, and the
                            // solution name is the id up to the last dot, e.g. "sales.Order" gives
                            // "sales".
                            if ("app".equals(formEntity.getCreatedLayer())) {
                                String entitySolutionName = formEntity.getId().substring(0, formEntity.getId().lastIndexOf("."));
                                if (event.getSolutionName().equals(entitySolutionName) && formItemDefinitions.containsKey(formEntity.getId())) {
                                    formItemDefinitions.get(formEntity.getId()).forEach(formItemDefinition -> injectFormItemToForm((GOT_Form) formEntity, formItemDefinition));
                                }
                            }

                        });
            }
        });
        ApplicationEventHelper.addApplicationListener(new ApplicationListener<InitializeGlobalEvent>() {
            @Override
            public void onApplicationEvent(InitializeGlobalEvent event) {
                ObjectContainer.getInstance(GOTManager.class).getEntitys(EntityType.Form)
                        .forEach(formEntity -> {
                            // Same as the solution handler but without the solution-name filter,
                            // so every stored "app"-layer form gets its items injected.
                            if ("app".equals(formEntity.getCreatedLayer()) && formItemDefinitions.containsKey(formEntity.getId())) {
                                formItemDefinitions.get(formEntity.getId()).forEach(formItemDefinition -> injectFormItemToForm((GOT_Form) formEntity, formItemDefinition));
                            }
                        });
            }
        });
        ApplicationEventHelper.addApplicationListener(new ApplicationListener<SolutionUnLoadedEvent>() {
            @Override
            public void onApplicationEvent(SolutionUnLoadedEvent event) {
                // An explicit iterator is used so entries can be removed while walking the map
                // without a ConcurrentModificationException.
                Iterator<Map.Entry<String, List<FormItemDefinition>>> iterator = formItemDefinitions.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<FormItemDefinition>> entry = iterator.next();
                    String formId = entry.getKey();
                    GOT_Form formEntity = ObjectContainer.getInstance(GOTManager.class).getForm(formId);
                    // The form no longer exists: its entry is dropped only when the id's namespace
                    // matches the unloaded solution, and ids with no dot are kept.
                    if (formEntity == null) {
                        if (formId.lastIndexOf(".") != -1) {
                            String namespace = formId.substring(0, formId.lastIndexOf("."));
                            if (event.getSolutinName().equals(namespace)) {
                                iterator.remove();
                            }
                        }
                        continue;
                    }
                    // For "app"-layer forms the whole entry goes when the form's own solution is
                    // unloaded, and no reinitialization is requested for it.
                    if ("app".equals(formEntity.getCreatedLayer())) {
                        String solutionName = formId.substring(0, formId.lastIndexOf("."));
                        if (event.getSolutinName().equals(solutionName)) {
                            iterator.remove();
                        }
                        continue;
                    }

                    // For other forms only top-level definitions whose own solution name matches
                    // are removed; children are not checked separately, and the entry stays even
                    // if its list becomes empty.
                    boolean initForm = false;
                    ListIterator<FormItemDefinition> formItemDefinitionIterator = formItemDefinitions.get(formId).listIterator();
                    while (formItemDefinitionIterator.hasNext()) {
                        FormItemDefinition formItemDefinition = formItemDefinitionIterator.next();
                        if (event.getSolutinName().equals(formItemDefinition.getSolutionName())) {
                            formItemDefinitionIterator.remove();
                            initForm = true;
                        }
                    }
                    // reInitForm is called once per form, after all matching definitions have been
                    // removed.
                    if (initForm) {
                        ObjectContainer.getInstance(GOTService.class).reInitForm(formId);
                    }
                }
            }
        });
    }

    /**
     * Throws NullPointerException for null input and ERPException when the form is unknown; a
     * duplicate name only logs a warning and returns. The name search is breadth-first over the
     * stored trees, e.g. stored A with child B refuses a new definition named B. Id clashes are
     * left to injection, which throws.
     */
    @Override
    public void registerFormItem(FormItemDefinition formItemDefinition) {
        Objects.requireNonNull(formItemDefinition, "注入FormItem失败，FormItemDefinition参数不允许为空");
        GOT_Form formEntity = ObjectContainer.getInstance(GOTManager.class).getForm(formItemDefinition.getFormId());
        if (formEntity == null) {
            throw new ERPException(ERPExceptionType.ERROR, String.format("注入FormItem错误，Form【id=%s】不存在", formItemDefinition.getFormId()));
        }
        if (formItemDefinitions.containsKey(formItemDefinition.getFormId())) {
            // The copy lets children be queued without altering the stored list.
            LinkedList<FormItemDefinition> queue = new LinkedList<>(formItemDefinitions.get(formItemDefinition.getFormId()));
            while (true) {
                FormItemDefinition definition = queue.poll();
                if (definition == null) break;

                if (definition.getFormId().equals(formItemDefinition.getFormId()) && definition.getName().equals(formItemDefinition.getName())) {
                    log.warn(String.format("注册【%s】类型FormItem失败，Form【%s】已注册相同名称的FormItem【%s】", formItemDefinition.getFormItemType().name(), formItemDefinition.getFormId(), formItemDefinition.getName()));
                    return;
                }
                queue.addAll(definition.getChildFormItemDefinitions());
            }
        }
        // The list is created before injection, so a failed injection can leave the form id mapped
        // to an empty list.
        List<FormItemDefinition> formItemDefinitionList = formItemDefinitions.get(formItemDefinition.getFormId());
        if (formItemDefinitionList == null) {
            formItemDefinitionList = new ArrayList<>();
            formItemDefinitions.put(formItemDefinition.getFormId(), formItemDefinitionList);
        }
        // The definition is stored only after injection succeeds, so a refused one is not applied
        // again on later initialize events.
        injectFormItemToForm(formEntity, formItemDefinition);
        formItemDefinitionList.add(formItemDefinition);
    }

    /**
     * Every id and name check runs before the XML is touched, so a clash leaves both the entity
     * XML and the form design unchanged.
     */
    private void injectFormItemToForm(GOT_Form formEntity, FormItemDefinition formItemDefinition) {
        Element formItemElement = buildFormItemElement(formItemDefinition, null);
        // selectNodes returns descendants in document order, and putting the root first gives a
        // parent-before-children list that the parsing loop below follows.
        List<Element> formItemElements = new ArrayList<>(formItemElement.selectNodes(".//FormItem"));
        formItemElements.add(0, formItemElement);

        for (Element element : formItemElements) {
            String formItemId = element.attributeValue("id");
            String formItemName = element.attributeValue("name");
            if (formEntity.getFormDesign().getFormItem(formItemId) != null) {
                throw new ERPException(ERPExceptionType.ERROR, String.format("注入FormItem【%s %s】错误，存在相同@id的FormItem", element.attributeValue("type"), formItemId));
            }
            if (formEntity.getFormDesign().getFormItemByName(formItemName) != null) {
                throw new ERPException(ERPExceptionType.ERROR, String.format("注入FormItem【%s %s】错误，存在相同@name的FormItem", element.attributeValue("type"), formItemName));
            }
        }

        try {
            // The stored XML is parsed afresh; it is kept in step with the in-memory design by
            // writing xmlText and then appending the parsed items.
            Element entityElement = DocumentHelper.parseText(formEntity.getEntityXml()).getRootElement();
            // Placement: under an existing parent, after the previous sibling if it is a direct
            // child, else last; with no parent but a known sibling, right after that sibling;
            // otherwise at the end of FormDesign.
            if (formEntity.getFormDesign().getFormItem(formItemDefinition.getParentId()) != null) {
                Element parentFormItemElement = (Element) entityElement.selectSingleNode(String.format("./FormDesign//FormItem[@id='%s']", formItemDefinition.getParentId()));
                // dom4j's elements() is a live list, so adding to it attaches the new element to
                // the tree; it also counts non-FormItem children such as Properties.
                List<Element> siblingFormItemElements = parentFormItemElement.elements();
                int index = siblingFormItemElements.size();
                if (formEntity.getFormDesign().getFormItem(formItemDefinition.getPrevSiblingId()) != null) {
                    Element prevSiblingFormItemElement = (Element) parentFormItemElement.selectSingleNode(String.format("./FormItem[@id='%s']", formItemDefinition.getPrevSiblingId()));
                    // E.g. children [Properties, X, Y] with previous sibling X: indexOf gives 1,
                    // so the item goes in at index 2, between X and Y.
                    index = siblingFormItemElements.indexOf(prevSiblingFormItemElement) + 1;
                }
                siblingFormItemElements.add(index, formItemElement);
            } else {
                if (formEntity.getFormDesign().getFormItem(formItemDefinition.getPrevSiblingId()) != null) {
                    Element prevSiblingFormItemElement = (Element) entityElement.selectSingleNode(String.format("./FormDesign//FormItem[@id='%s']", formItemDefinition.getPrevSiblingId()));
                    List<Element> siblingFormItemElements = prevSiblingFormItemElement.getParent().elements();
                    int index = siblingFormItemElements.indexOf(prevSiblingFormItemElement) + 1;
                    siblingFormItemElements.add(index, formItemElement);
                } else {
                    Element formDesignElement = entityElement.element("FormDesign");
                    formDesignElement.elements().add(formItemElement);
                }
            }
            // The field is written directly because it is protected in GOT_Entity and this class
            // shares its package.
            formEntity.xmlText = entityElement.asXML();
        } catch (DocumentException e) {
            // This happens before any FormItem is added, so the design is left as it was.
            throw new ERPException(ERPExceptionType.WARN, String.format("解析Form XML错误：%s", formEntity.getId()), e);
        }

        for (Element element : formItemElements) {
            GOT_Form.FormDesign.FormItem formItem = dom4jFormParser.getFormItemParser(element).parser(element, formEntity.getFormDesign());
            // After insertion the root's parent is a FormItem or the FormDesign element;
            // FormDesign carries no id attribute, so a top-level item gets a null parent
            // reference.
            String parentFormItemId = element.getParent().attributeValue("id");
            formItem.parentFormItem_refId = parentFormItemId;
            formEntity.getFormDesign().formItems.add(formItem);
        }
    }

    /**
     * With a null parent the element is detached and returned as the root; otherwise it is created
     * under the parent, and children are built recursively in definition order. Every element is
     * marked with layer "plg" and dynamic="true".
     */
    private Element buildFormItemElement(FormItemDefinition formItemDefinition, Element parentElement) {
        Element formItemElement = parentElement == null ? DocumentHelper.createElement("FormItem") : parentElement.addElement("FormItem");
        formItemElement.addAttribute("id", formItemDefinition.getId());
        formItemElement.addAttribute("name", formItemDefinition.getName());
        formItemElement.addAttribute("createdLayer", "plg");
        formItemElement.addAttribute("modifiedLayer", "plg");
        formItemElement.addAttribute("type", formItemDefinition.getFormItemType().name());
        formItemElement.addAttribute("dynamic", "true");
        Element propertiesElement = formItemElement.addElement("Properties");

        List<GOTProperty> formItemProperties = formItemDefinition.getProperties();
        for (GOTProperty formItemProperty : formItemProperties) {
            Element propertyElement = propertiesElement.addElement("Property");
            propertyElement.addElement("Name").setText(formItemProperty.getName());
            // The Value element is always written, empty when the value is null, while the three
            // reference attributes appear only when non-blank.
            Element valueElement = propertyElement.addElement("Value");
            if (formItemProperty.getValue() != null) {
                valueElement.setText(formItemProperty.getValue());
            }

            if (StringUtils.isNotBlank(formItemProperty.getInnerId())) {
                propertyElement.addAttribute("innerid", formItemProperty.getInnerId());
            }
            if (StringUtils.isNotBlank(formItemProperty.getRefEntitytId())) {
                propertyElement.addAttribute("refentityid", formItemProperty.getRefEntitytId());
            }
            if (StringUtils.isNotBlank(formItemProperty.getRefInnerId())) {
                propertyElement.addAttribute("refinnerid", formItemProperty.getRefInnerId());
            }
        }

        List<FormItemDefinition> childFormItemDefinitions = formItemDefinition.getChildFormItemDefinitions();
        for (FormItemDefinition childFormItemDefinition : childFormItemDefinitions) {
            buildFormItemElement(childFormItemDefinition, formItemElement);
        }
        return formItemElement;
    }

    /**
     * Returns a read-only view of the stored top-level definitions, which reflects later
     * registrations; an unknown form id gives an empty list.
     */
    @Override
    public List<FormItemDefinition> getFormItems(String formId) {
        if (formItemDefinitions.containsKey(formId)) {
            return Collections.unmodifiableList(formItemDefinitions.get(formId));
        }

        return Collections.EMPTY_LIST;
    }
}
