/*
 * A lazily created singleton that finds condition functions by reflection and runs them by name.
 * Its constructor asks ObjectContainer for the QueryConditionMethod implementation and records
 * each qualifying public method by name, along with its parameter count. executeMethod decodes the
 * textual arguments, including quoted strings, null, and nested #(...) calls that it evaluates
 * recursively. It then invokes the method on a new instance made with newInstance, so the
 * implementation needs an accessible no-argument constructor. When no implementation is
 * registered, the map stays empty and every call returns null.
 */
package dravedor.erp.gotmodel.sqlquery;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.logging.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.util.Log;

/**
 * 查询条件方法管理器<br>
 */
class QueryConditionMethodManager {
	/**
	 * implClass holds the implementation class, not an object. A new object is made for every call.
	 */
	private class QueryWhereMethodDefinition {
		private String methodName;
		private Class<?> implClass;
		private String method;
		private int argLength;
	}
	static private Logger logger = Logger.getLogger(QueryConditionMethodManager.class);
	
	/**
	 * Created once by the synchronized getInstance.
	 */
	static private QueryConditionMethodManager manager;
	
	/**
	 * Keyed by method name only. Of several overloads with the same name, only the last one in
	 * getMethods order is kept.
	 */
	private Map<String,QueryWhereMethodDefinition> methods;
	
	private QueryConditionMethodManager(){
		methods=initMethods();
	}
	
	static public synchronized QueryConditionMethodManager getInstance(){
		if(manager==null){
			manager=new QueryConditionMethodManager();
		}
		return manager;
	}
	
	private Map<String,QueryWhereMethodDefinition> initMethods(){
		Map<String,QueryWhereMethodDefinition> map=new HashMap<String,QueryWhereMethodDefinition>();
		// With no registered implementation, an empty map is returned, so later lookups find
		// nothing.
		QueryConditionMethod queryWhereMethod = ObjectContainer.getInstance(QueryConditionMethod.class);
		if(queryWhereMethod==null){
			Log.warn("未注册QueryWhereMethod实现类");
			return map;
		}
		Class<?> queryWhereMethodClass = queryWhereMethod.getClass();
		Method[] methods = queryWhereMethodClass.getMethods();
		logger.info(String.format("容器中为QueryWhereMethod接口注册的实现类为：%s", queryWhereMethodClass.getName()));
		
		if(methods==null||methods.length<=0){
			return map;
		}
		for(Method method : methods){
			boolean meetMethod = true;
			// Excludes Object's methods; toString, for example, returns String with no parameters
			// and would otherwise be registered.
			if(method.getDeclaringClass() == Object.class){
				meetMethod = false;
			}else if(Modifier.isPublic(method.getModifiers())==false){
				meetMethod = false;
			}else if(method.getReturnType() != String.class){
				meetMethod = false;
			}else{
				Class<?>[] parameterTypes = method.getParameterTypes();
				// Methods with no parameters qualify, such as today or currentUser.
				if(parameterTypes != null && parameterTypes.length >0){
					for(Class<?> paramsClass : parameterTypes){
						if(paramsClass != String.class){
							meetMethod = false;
							break;
						}
					}
				}
			}
			//只注册公开的、返回值为String且参数均为String的方法
			if(!meetMethod){
				continue;
			}
			QueryWhereMethodDefinition conditionMethod=new QueryWhereMethodDefinition();
			conditionMethod.methodName=method.getName();
			conditionMethod.implClass=queryWhereMethodClass;
			conditionMethod.method=method.getName();
			// executeMethod compares the number of arguments it is given against this count.
			conditionMethod.argLength=method.getParameterTypes().length;
			map.put(conditionMethod.methodName, conditionMethod);
			logger.info(String.format("在QueryWhereMethodManager中注册自定义方法：%s",conditionMethod.methodName));
		}
		return map;
	}
	/**
	 * 方法执行<br>
	 * 描述：传入的参数格式并非易读格式,参数特征定义如下:<br>
	 * 字符串参数以单引号引出，如'abc'<br>
	 * 嵌套方法参数(子方法)以'#('... ')'的格式表达，如#(currentUser)或#(today)<br>
	 * null参数即是null,如null<br>
	 * 
	 * @param key :方法名
	 * @param args :方法参数
	 * @return String :执行结果字符串,若未找到返回为null,执行出错返回为空字符串
	 */
	public String executeMethod(String key, String[] args){
		if(methods==null)return "";
		QueryWhereMethodDefinition method=methods.get(key);
		String result=null;
		// An unknown name or a wrong argument count returns null, which callers can tell apart
		// from the "" returned on failure.
		if(method==null||args.length!=method.argLength){
			return result;
		}
		try {
			for(int i=0;i<args.length;i++){
				// The caller's array is overwritten in place; for example, "'abc'" becomes abc.
				// Text matching none of the three forms is passed through unchanged.
				if(args[i].startsWith("'")&&args[i].endsWith("'")){
					args[i]=args[i].substring(1, args[i].length()-1);
				}else
				if("null".equals(args[i])){
					args[i]=null;
				}else
				if(args[i].startsWith("#(")&&args[i].endsWith(")")){
					String nestMethod=args[i].substring(2, args[i].length()-1);
					String nestMethodName="";
					String nestMethodArgText="";
					// The nested name is the text before the first comma. For example,
					// "#(beginMth,#(today))" gives the name beginMth and the argument text
					// "#(today)", which is evaluated in turn.
					if(nestMethod.indexOf(",")!=-1){
						nestMethodName=nestMethod.substring(0,nestMethod.indexOf(",")).trim();
						nestMethodArgText=nestMethod.substring(nestMethod.indexOf(",")+1);
					}else{
						nestMethodName=nestMethod.trim();
						nestMethodArgText="";
					}
					List<String> argsList = SQLQueryBuilder.splitConditionValue(nestMethodArgText);
					// A failed nested call leaves null or "" as this argument.
					args[i]=executeMethod(nestMethodName,argsList.toArray(new String[argsList.size()]));
				}
			}
			
			// Builds one String parameter type for each argument, matching the signature that was
			// registered.
			List<Class<String>> paramsType=new ArrayList<Class<String>>();
			for(int i=0;i<method.argLength;i++){
				paramsType.add(String.class);
			}
			// Static methods ignore the new instance.
			result=(String)method.implClass.getMethod(method.method,paramsType.toArray(new Class<?>[paramsType.size()])).invoke(method.implClass.newInstance(), args);
		} catch (Exception e) {
			return "";
		}
		return result;
	}
}
