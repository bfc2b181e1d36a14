/*
 * Stores per-user form setups as XML files under the resource directory at
 * usersetup/<folder>/<key>/<secondKey>/<name>.xml. Each key and secondKey also has a "default"
 * marker file holding "<owner> <name>". Every path built from caller input passes through resolve,
 * which rejects any path that lands outside the folder root. save writes a file and can set the
 * marker; loadDefault reads the marker and then loads the file it names; delete clears the marker
 * when it names the deleted file. The list methods walk the key directory and return "<dir>
 * <name>" strings.
 */
package dravedor.erp.gotmodel.form.userset;

import dravedor.erp.framework.core.FrameworkEnvironment;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.tools.io.FileIO;
import dravedor.erp.framework.tools.io.FileIOXML;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

@Deprecated
public class UserSetupHelper {
	
	private String path;
	public UserSetupHelper(String folderName){
		this.path = FrameworkEnvironment.getResourceDir().getAbsolutePath()+"/usersetup/";
		// The trailing slash lets callers append "key/user/name.xml" by plain concatenation.
		this.path=this.path+folderName+"/";
	}

	private String resolve(String relative){
		try{
			// Canonical forms settle ".." segments and symbolic links before the check. Appending
			// File.separator to the base stops a sibling folder whose name merely starts with the
			// base name from passing the prefix test. The relative path "../x" is rejected, while
			// an empty one equals the base and is allowed.
			String basePath = new File(path).getCanonicalPath();
			String targetPath = new File(path + relative).getCanonicalPath();
			if(!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)){
				throw new ERPException(ERPExceptionType.WARN,"用户个性化设置路径不符合规范："+relative);
			}
		}catch(IOException e){
			throw new ERPException("用户个性化设置路径不符合规范："+relative,e);
		}
		// The path returned is the plain concatenation, not the canonical form that was checked.
		return path + relative;
	}

	/**
	 * 保存用户个性化设置
	 * @param key : form id
	 * @param secondKey1 : user id
	 * @param fileName : user setup name
	 * @param strXML : user setup
	 * @param saveAsDefault : user setup name becomes default?
	 * @return result
	 */
	public boolean save(String key, String secondKey1,String fileName,String strXML,boolean saveAsDefault) {
		try{
			// The name needs at least one character and none of \ ? / * | < > : or a double quote.
			// A null name throws, and the catch below wraps that.
			if(!fileName.matches("[^\\\\\\?\\/\\*\\|<>:\"]+")){
				throw new ERPException(ERPExceptionType.WARN,"保存的文件名不符合规范："+fileName);
			}
			Document document ;
			// The XML is parsed before the path is resolved or anything is written, so malformed
			// input throws with no file touched.
			document = DocumentHelper.parseText(strXML);
			String filePath = resolve(key + "/" + secondKey1+"/" + fileName+".xml");
			boolean result = FileIOXML.saveDocument(filePath, document);
			if(saveAsDefault){
				 // The marker is written only after the file and points at the caller's own file.
				 // The returned result reflects only the file write.
				 this.setDefault(key, secondKey1, secondKey1, fileName);
			}
			return result;
		}catch(Throwable t){
			throw new ERPException("保存用户个性化设置时出现错误",t);
		}
	}
	public boolean delete(String key, String secondKey,String fileName){
		String defaultPath = this.getDefault(key, secondKey);
		// The marker is cleared only when it names exactly this user's file, so a default that
		// points elsewhere survives the delete.
		if((secondKey + " " + fileName).equals(defaultPath)){
			this.unsetDefault(key, secondKey);
		}
		String filePath = resolve(key + "/" + secondKey + "/"+fileName+".xml");
		return FileIO.delete(filePath);
	}
	/**
	 * 获取指定form + user + name的用户个性化设置
	 * @param key : form id
	 * @param secondKey : user id
	 * @param fileName : user setup name
	 * @return user setup
	 */
	public String load(String key, String secondKey,String fileName) {
		try{
			String filePath = resolve(key + "/" + secondKey+ "/"+fileName+".xml");
			File f = new File(filePath);
			// A missing file gives null, and any read or parse error also gives null through the
			// catch.
			if(!f.exists()){
				return null;
			}else{
				Document document = FileIOXML.loadDocument(filePath);
				// Only the root element is serialized, so the XML declaration is not part of the
				// result.
				String xml = document.getRootElement().asXML();
				System.out.println(xml);
				return xml;
			}
		}catch(Throwable t){
			return null;
		}
	}
	/**
	 * 获取当前user设定为缺省的个性化设置
	 * @param key
	 * @param secondKey
	 * @return user setup
	 */
	public String loadDefault(String key,String secondKey){
		String defaultPath = this.getDefault(key,secondKey);
		if(defaultPath==null) return null;
		// The marker is split at the first space: "u1 my setup" gives owner "u1" and name "my
		// setup". Names may contain spaces but owner ids may not; a marker with no space gives
		// null.
		int pos = defaultPath.indexOf(" ");
		if(pos==-1) return null;
		String defaultSecondKey = defaultPath.substring(0,pos);
		String defaultName = defaultPath.substring(pos+1);
		return this.load(key, defaultSecondKey, defaultName);
	}
	public String getDefault(String key, String secondKey) {
		String filePath = resolve(key + "/" + secondKey+ "/default");
		File f = new File(filePath);
		if(!f.exists()){
			return null;
		}else{
			String string ;
			try{
				string = FileIO.load(filePath);
				// An empty marker file makes substring(0,-1) throw, and the catch turns that into
				// null.
				string = string.substring(0,string.length()-1);
			}catch(Throwable t){
				string = null;
			}
			return string;
		}
	}
	public String setDefault(String key, String secondKey,String indicateSecondKey,String indicateName) {
		String filePath = resolve(key + "/" + secondKey+ "/default");
		// Passing an indicateSecondKey that differs from secondKey lets one user default to
		// another user's file. On success the named setup is loaded and returned; if the save
		// fails the result is null.
		if(FileIO.save(filePath, indicateSecondKey + " " + indicateName)){
			return this.load(key, indicateSecondKey, indicateName);
		}
		return null;		
	}
	public boolean unsetDefault(String key, String secondKey) {
		String filePath = resolve(key + "/" + secondKey+ "/default");
		return FileIO.delete(filePath);		
	}
	public List<String> getList(String key, String secondKey) {
		ArrayList<String> list = new ArrayList<>();
		String defaultPath = this.getDefault(key, secondKey);
		// The first element is always the marker value, which may be null. Entries for every
		// user's XML files under key follow it, e.g. u1/a.xml gives "u1 a".
		list.add(defaultPath);
		String pathForm = resolve(key);
		File dirForm = new File(pathForm);
		if(dirForm.exists()){
			// File.listFiles does not guarantee an order, so the entries after the first come in
			// no fixed sequence.
			File dirs[] = dirForm.listFiles();
			for(File dir : dirs){
				if(dir.isDirectory()){
					File userFiles[] = dir.listFiles();
					for(File userFile : userFiles){
						String fileName = userFile.getName();
						if(fileName.endsWith(".xml")){
							// length-4 strips the ".xml" suffix.
							list.add(dir.getName() + " " + fileName.substring(0,fileName.length()-4));
						}
					}
				}
			}
			return list;
		}else{
			return list;
		}		
	}
	/**
	 * 返回某个form文件夹下面所有用户文件夹中的文件
	 * @param key form id
	 * @return list
	 */
	public List<String> getAllList(String key) {
		ArrayList<String> list = new ArrayList<>();
		// This is the same walk as getList but with no leading default entry.
		String pathForm = resolve(key);
		File dirForm = new File(pathForm);
		if(dirForm.exists()){
			File dirs[] = dirForm.listFiles();
			for(File dir : dirs){
				if(dir.isDirectory()){
					File userFiles[] = dir.listFiles();
					for(File userFile : userFiles){
						String fileName = userFile.getName();
						if(fileName.endsWith(".xml")){
							list.add(dir.getName() + " " + fileName.substring(0,fileName.length()-4));
						}
					}
				}
			}
			return list;
		}else{
			return list;
		}		
	}
	/**
	 * 返回某个form文件夹下面指定用户文件夹中的文件
	 * @param key form id
	 * @param secondKey user id
	 * @return list
	 */
	public List<String> getOwnerList(String key,String secondKey) {
		ArrayList<String> list = new ArrayList<>();
		String pathForm = resolve(key);
		File dirForm = new File(pathForm);
		if(dirForm.exists()){
			File dirs[] = dirForm.listFiles();
			for(File dir : dirs){
				// Only the directory named exactly secondKey is read; every other user folder is
				// skipped.
				if(dir.isDirectory() && dir.getName().equals(secondKey)){
					File userFiles[] = dir.listFiles();
					for(File userFile : userFiles){
						String fileName = userFile.getName();
						if(fileName.endsWith(".xml")){
							list.add(dir.getName() + " " + fileName.substring(0,fileName.length()-4));
						}
					}
				}
			}
			return list;
		}else{
			return list;
		}		
	}

}
