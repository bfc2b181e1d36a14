/*
 * Indexes by name the public methods of the QueryWhereMethod implementation registered in
 * ObjectContainer, and invokes them reflectively with string arguments. getInstance lazily creates
 * one shared instance whose map is built once in the constructor. executeMethod unwraps quoted and
 * null literals and evaluates nested "#(name,args)" calls before it invokes the target.
 */
package dravedor.erp.gotmodel.query;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.logging.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class QueryWhereMethodManager {

	private class QueryWhereMethodDefinition {
		private String methodName;
		private Class<?> implClass;
		private String method;
		private int argLength;
	}

	private static Logger logger = Logger.getLogger(QueryWhereMethodManager.class);

	private static QueryWhereMethodManager manager;
	private Map<String, QueryWhereMethodDefinition> methods;

	private QueryWhereMethodManager() {
		methods = initMethods();
	}

	public static synchronized QueryWhereMethodManager getInstance() {
		if (manager == null)
			manager = new QueryWhereMethodManager();
		return manager;
	}

	private Map<String, QueryWhereMethodDefinition> initMethods() {
		Map<String, QueryWhereMethodDefinition> map = new HashMap<>();

		QueryWhereMethod queryWhereMethod = ObjectContainer.getInstance(QueryWhereMethod.class);
		Class<?> queryWhereMethodClass = queryWhereMethod.getClass();

		Method[] methods = queryWhereMethodClass.getMethods();
		logger.info(String.format("容器中为QueryWhereMethod接口注册的实现类为：%s", queryWhereMethodClass.getName()));

		if (methods != null && methods.length > 0) {
			for (Method method : methods) {
				// Methods declared by Object are skipped; overloads share one key, so the last one
				// getMethods returns wins.
				if (method.getDeclaringClass() == Object.class)
					continue;
				if (!Modifier.isPublic(method.getModifiers()))
					continue;

				QueryWhereMethodDefinition qwm = new QueryWhereMethodDefinition();
				qwm.methodName = method.getName();
				qwm.implClass = queryWhereMethodClass;
				qwm.method = method.getName();
				qwm.argLength = method.getParameterTypes().length;
				map.put(qwm.methodName, qwm);
				logger.info(String.format("在QueryWhereMethodManager中注册自定义方法：%s", qwm.methodName));
			}
		}
		return map;
	}

	public String executeMethod(String key, String[] args) {
		if (this.methods == null)
			return "";

		QueryWhereMethodDefinition method = this.methods.get(key);
		String result = null;
		// An unknown name or a wrong argument count yields null, while a missing map or a thrown
		// exception yields "".
		if (method == null || args.length != method.argLength)
			return result;

		try {
			for (int i = 0; i < args.length; i++) {
				// Arguments are rewritten in the caller's array: "'abc'" becomes abc, the text
				// null becomes Java null, an argument of the form "#(name,...)" is replaced by the
				// result of calling that method recursively, and any other text passes through
				// unchanged.
				if (args[i].startsWith("'") && args[i].endsWith("'")) {
					args[i] = args[i].substring(1, args[i].length() - 1);
					continue;
				}
				if ("null".equals(args[i])) {
					args[i] = null;
					continue;
				}
				if (!args[i].startsWith("#(") || !args[i].endsWith(")"))
					continue;
				String _value = args[i].substring(2, args[i].length() - 1);
				String methodName;
				// Text before the first comma names the nested method, and the rest is split by
				// QueryBuilder.split into its arguments.
				if (_value.indexOf(",") != -1) {
					methodName = _value.substring(0, _value.indexOf(",")).trim();
					_value = _value.substring(_value.indexOf(",") + 1);
				} else {
					methodName = _value.trim();
					_value = "";
				}
				List<String> argsList = QueryBuilder.split(_value);
				args[i] = executeMethod(methodName, argsList.toArray(new String[argsList.size()]));
			}

			List<Class> list = new ArrayList<>();
			// Every parameter is looked up as String, so methods with other signatures are not
			// found; a fresh instance is created on each call, and static targets ignore it.
			for (int i = 0; i < method.argLength; i++) {
				list.add(String.class);
			}

			result = (String) method.implClass.getMethod(method.method, list.toArray(new Class[list.size()]))
					.invoke(method.implClass.newInstance(), args);
		} catch (Exception e) {
			logger.error(String.format("查询条件方法%s执行错误", key), e);
			return "";
		}
		return result;
	}
}
