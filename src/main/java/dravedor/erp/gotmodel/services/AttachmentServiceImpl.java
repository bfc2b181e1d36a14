/*
 * Runs file operations inside the framework's resource directory. Each method joins the caller's
 * relative path onto that directory and checks the result with isWithin before touching the disk.
 * Delete, rename and create work relative to the resource directory itself, while list and count
 * work relative to its attachments subdirectory. Most failures come back as false, an empty list
 * or zero, but createFile throws ERPException when writing or closing fails.
 */
package dravedor.erp.gotmodel.services;

import dravedor.erp.framework.core.FrameworkEnvironment;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.tools.io.FileIO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AttachmentServiceImpl implements AttachmentService {

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test. The separator is
	 * appended so that a base of /data/res does not match /data/res2/x. A path that cannot be
	 * resolved counts as outside.
	 */
	private static boolean isWithin(File baseDir, File file) {
		try {
			String base = baseDir.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 * @return
	 */
	@Override
	public boolean deleteFile(String path) {
		boolean result = false;
		// A path such as "../x" becomes base/../x here and is then rejected by the containment
		// check below.
		path = FrameworkEnvironment.getResourceDir().getAbsolutePath().concat("/" + path);
		try {
			File file = new File(path);
			if (!isWithin(FrameworkEnvironment.getResourceDir(), file)) {
				return false;
			}
			// File.delete returns false for a missing file or a non-empty directory, so both cases
			// give false.
			if (file.delete()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 重命名文件
	 * 
	 * @param path
	 * @param newName
	 * @return
	 */
	@Override
	public boolean renameFile(String path, String newName) {
		boolean result = false;
		path = FrameworkEnvironment.getResourceDir().getAbsolutePath().concat("/" + path);
		try {
			File file = new File(path);
			// The new name is placed in the source file's parent directory, so a name with ".."
			// could leave the base; that is why both paths are checked.
			File target = new File(file.getParent().concat("/").concat(newName));
			File baseDir = FrameworkEnvironment.getResourceDir();
			if (!isWithin(baseDir, file) || !isWithin(baseDir, target)) {
				return false;
			}
			// renameTo reports failure through its return value rather than by throwing.
			result = file.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 创建文件
	 * 
	 * @param path
	 * @param fileBytes
	 * @return
	 */
	@Override
	public boolean createFile(String path, byte[] fileBytes) {
		boolean result = false;
		path = FrameworkEnvironment.getResourceDir().getAbsolutePath().concat("/" + path);
		File fp = new File(path);
		if (!isWithin(FrameworkEnvironment.getResourceDir(), fp)) {
			return false;
		}
		File pfp = fp.getParentFile();
		// Missing parent directories are created first; if that fails, the method returns false
		// before any stream is opened.
		if (pfp != null && !pfp.exists()) {
			if (!pfp.mkdirs()) {
				return false;
			}
		}
		FileOutputStream fileOutputStream = null;
		try {
			// FileOutputStream truncates an existing file, so createFile overwrites rather than
			// appends.
			fileOutputStream = new FileOutputStream(fp);
			fileOutputStream.write(fileBytes);
			fileOutputStream.flush();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other methods, a write failure is rethrown instead of being reported as
			// false.
			throw new ERPException("写入文件失败", e);
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
					fileOutputStream = null;
				} catch (Exception e) {
					e.printStackTrace();
					throw new ERPException("文件流未正常关闭", e);
				}
			}
		}
		return result;
	}

	/**
	 * 查看文件列表
	 * 
	 * @param path
	 * @return
	 */
    @Override
    public List<String> listAttachments(String path) {
    	List<String> list=new ArrayList<String>();
    	String dir = FrameworkEnvironment.getResourceDir().getAbsolutePath().concat("/attachments/").concat(path);
        File dirfile = new File(dir);
        // The containment base is the attachments subdirectory, so listing cannot reach other
        // parts of the resource directory.
        if(!isWithin(new File(FrameworkEnvironment.getResourceDir().getAbsolutePath().concat("/attachments/")), dirfile)){
        	return list;
        }
        if(dirfile.isDirectory()){
            File[] files = dirfile.listFiles();
            // Names are added in the order that FileIO.sortByName returns.
            files = FileIO.sortByName(files);
            for(File f : files){
                list.add(f.getName());
            }
        }else{
        	// A missing directory is created and an empty list is returned.
        	dirfile.mkdirs();
        }
        return list;
    }

	/**
	 * 查看文件数量
	 * 
	 * @param path
	 * @return
	 */
	@Override
	public int sizeOfAttachments(String path) {
		path = FrameworkEnvironment.getResourceDir().getAbsolutePath().concat("/attachments/").concat(path);
        File dirfile = new File(path);
        if(!isWithin(new File(FrameworkEnvironment.getResourceDir().getAbsolutePath().concat("/attachments/")), dirfile)){
        	return 0;
        }
        if(!dirfile.exists()){
        	return 0;
        }
        if(dirfile.isDirectory()){
        	// Counts only direct entries, both files and subdirectories.
        	return dirfile.list().length;
        } else {
        	return 0;
        }
	}
}
