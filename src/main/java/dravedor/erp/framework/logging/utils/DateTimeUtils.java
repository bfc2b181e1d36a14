package dravedor.erp.framework.logging.utils;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateTimeUtils {
	
	/**
	 * One formatter is shared by all methods, used under the class lock. Each call applies its own
	 * pattern first, so a pattern left by an earlier call never affects the result. Formatting uses
	 * the default time zone.
	 */
	private final static SimpleDateFormat format = new SimpleDateFormat();
	
	public static String formatToMillisecond(Date date){
		String pattern = "yyyy-MM-dd HH:mm:ss.SSS";
		return format(pattern, date);
	}
	
	public static String formatToDateTime(Date date){
		String pattern = "yyyy-MM-dd HH:mm:ss";
		return format(pattern, date);
	}
	
	public static String formatToDate(Date date){
		String pattern = "yyyy-MM-dd";
		return format(pattern, date);
	}
	
	public static String formatToTime(Date date){
		String pattern = "HH:mm:ss";
		return format(pattern, date);
	}
	
	private static synchronized String format(String pattern, Date date){
		format.applyPattern(pattern);
		return format.format(date);
	}
	
	public static java.sql.Date currentDate(){
		//注意：如果以后程序到1970.1.1减分线时会有问题
		// Midnight of today in the default time zone.
		return java.sql.Date.valueOf(java.time.LocalDate.now());
	}
	
	public static Time currentTime(){
		//注意：如果以后程序到1970.1.1减分线时会有问题
		long time = System.currentTimeMillis();
		// Keeps only the milliseconds since UTC midnight. Example: 90,000,000 becomes 3,600,000,
		// one hour past midnight.
		return new Time(time%(24*3600*1000));
	}
	
	public static Date parseForMillisecond(String dateTimeStr) throws ParseException{
		String pattern = "yyyy-MM-dd HH:mm:ss.SSS";
		return parse(pattern, dateTimeStr);
	}
	
	private static synchronized Date parse(String pattern, String dateStr) throws ParseException{
		format.applyPattern(pattern);
		return format.parse(dateStr);
	}
}
