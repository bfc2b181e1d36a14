/*
 * Stand-in for the jacob bridge's com.jacob.com.Dispatch (the native Windows COM bridge cannot
 * load here). Only the members JacobService calls: Excel's Workbooks.Open remembers the file, and
 * Workbook.ExportAsFixedFormat (PDF) is carried out by LibreOffice headless
 * (soffice --headless --convert-to pdf); Close and Quit have nothing to release.
 */
package com.jacob.com;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

public class Dispatch {
	public static final int Method = 1;

	/** 一次转换最长等待的秒数 */
	private static final long TIMEOUT_SECONDS = 300;

	/** "Excel.Application"、"Workbooks"或"Workbook" */
	private final String name;
	/** Workbook打开的文件 */
	private final String path;

	protected Dispatch(String name, String path) {
		this.name = name;
		this.path = path;
	}

	/**
	 * Excel.Application的属性，只有Workbooks
	 */
	protected Variant property(String property) {
		if ("Workbooks".equals(property)) {
			return new Variant(new Dispatch(property, null));
		}
		throw new UnsupportedOperationException("不支持的属性：" + name + "." + property);
	}

	/**
	 * Only Workbooks.Open and Workbook.ExportAsFixedFormat are handled here, and flags and argErr
	 * are ignored; any other call throws UnsupportedOperationException, unlike jacob, where invoke
	 * passes any call to the COM object.
	 */
	public static Variant invoke(Dispatch dispatch, String name, int flags, Object[] args, int[] argErr) {
		if ("Workbooks".equals(dispatch.name) && "Open".equals(name)) {
			File file = new File(String.valueOf(args[0]));
			if (!file.isFile()) {
				throw new IllegalArgumentException("无法打开文件：" + file.getAbsolutePath());
			}
			return new Variant(new Dispatch("Workbook", file.getAbsolutePath()));
		}
		if ("Workbook".equals(dispatch.name) && "ExportAsFixedFormat".equals(name)) {
			// args：0（PDF）、PDF文件路径、0（标准质量）
			exportPdf(new File(dispatch.path), new File(String.valueOf(args[1])));
			return new Variant((Object) null);
		}
		throw new UnsupportedOperationException("不支持的调用：" + dispatch.name + "." + name);
	}

	/**
	 * Close（不保存）与Quit：每次转换的LibreOffice进程已退出，无需处理
	 */
	public static Variant call(Dispatch dispatch, String name, Object... args) {
		// Ignores its arguments and returns an empty Variant, unlike jacob, where call invokes the
		// named COM method and returns its result.
		return new Variant((Object) null);
	}

	/**
	 * 在临时目录中用独立的用户配置运行soffice，再把生成的PDF移到目标路径；同一时刻只转换一个文件
	 */
	private static synchronized void exportPdf(File source, File target) {
		File outDir = null;
		try {
			outDir = Files.createTempDirectory("soffice").toFile();
			File log = new File(outDir, "soffice.log");
			Process process = new ProcessBuilder("soffice",
					"-env:UserInstallation=" + new File(outDir, "profile").toPath().toUri(), "--headless",
					"--convert-to", "pdf", "--outdir", outDir.getAbsolutePath(), source.getAbsolutePath())
					.redirectErrorStream(true).redirectOutput(log).start();
			if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				throw new IllegalStateException("LibreOffice转换超时：" + source.getAbsolutePath());
			}
			String fileName = source.getName();
			int dot = fileName.lastIndexOf('.');
			File pdf = new File(outDir, (dot > 0 ? fileName.substring(0, dot) : fileName) + ".pdf");
			// soffice可能以0退出却没有生成文件
			if (process.exitValue() != 0 || !pdf.isFile()) {
				throw new IllegalStateException("LibreOffice转换失败：" + FileUtils.readFileToString(log, "UTF-8").trim());
			}
			Files.move(pdf.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException("LibreOffice转换被中断", e);
		} finally {
			FileUtils.deleteQuietly(outDir);
		}
	}
}
