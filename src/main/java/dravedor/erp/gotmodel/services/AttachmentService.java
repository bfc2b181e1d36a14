package dravedor.erp.gotmodel.services;

import java.util.List;

/**
 * All paths are relative. The implementation resolves them against the resource directory, and
 * does listing and counting under its attachments folder.
 */
public interface AttachmentService {

	/**
	 * 查看文件数量
	 * 
	 * @param path
	 * @return
	 */
	int sizeOfAttachments(String path);

	/**
	 * 查看文件列表
	 * 
	 * @param path
	 * @return
	 */
	List<String> listAttachments(String path);

	/**
	 * 创建文件
	 * 
	 * @param path
	 * @param fileBytes
	 * @return
	 */
	boolean createFile(String path, byte[] fileBytes);

	/**
	 * 重命名文件
	 * 
	 * @param path
	 * @param newName
	 * @return
	 */
	boolean renameFile(String path, String newName);

	/**
	 * 删除文件
	 * 
	 * @param path
	 * @return
	 */
	boolean deleteFile(String path);

}
