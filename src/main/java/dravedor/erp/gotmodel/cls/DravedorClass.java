package dravedor.erp.gotmodel.cls;

/**
 * GOT Class实体的层类的根；层类的直接父类声明静态util()方法，返回执行方法的实例
 */
public abstract class DravedorClass {
}
