/*
 * Serializable upload request built from a web URL, optionally with a title and info text. Public
 * fields add a callback, an accepted type string, a size limit and a limit message. The FILE_TYPE
 * constants are MIME type strings, some listing several types separated by commas, that can be
 * placed in type.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class FileUploadArg implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public FileUploadArg(String webUrl){
		// replace works on literal text, so a URL such as a\b\c.png becomes a/b/c.png, and a null
		// webUrl throws NullPointerException.
		url = webUrl.replace("\\", "/");
	}
	public FileUploadArg(String webUrl,String title,String info){
		url = webUrl.replace("\\", "/");
		this.title = title;
		this.info = info;
	}
	public String url;
	public String title;
	public String info;
	public String callBack;
    
	public static final String FILE_TYPE_JPG="image/jpeg,image/jpeg,image/jp2";
	public static final String FILE_TYPE_PNG="image/png";
	public static final String FILE_TYPE_GIF="image/gif";
	public static final String FILE_TYPE_DOC="application/msword";
	public static final String FILE_TYPE_EXCEL="application/vnd.ms-excel";
	public static final String FILE_TYPE_PPT="application/vnd.ms-powerpoint";
	public static final String FILE_TYPE_MPP="application/vnd.ms-project";
	public static final String FILE_TYPE_VISIO="application/vnd.visio";
	public static final String FILE_TYPE_PDF="application/pdf";
	public static final String FILE_TYPE_ZIP="application/zip";
	public static final String FILE_TYPE_XML="text/xml, application/xml";
	public static final String FILE_TYPE_TXT="text/plain";
	public static final String FILE_TYPE_MP3="audio/mpeg";
	public static final String FILE_TYPE_MP4="audio/mp4, video/mp4";
	public static final String FILE_TYPE_CSV="text/csv";
	public static final String FILE_TYPE_DWG="image/vnd.dwg";
	
	/**
	 * type defaults to "*" and maxSize to 0 when the caller sets neither.
	 */
	public String type = "*";
	public int maxSize = 0;
	public String sizeLimitInfo = null;

}
