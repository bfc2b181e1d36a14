package dravedor.erp.framework.logging;

import dravedor.erp.HomeTestBase;
import dravedor.erp.framework.logging.utils.MyBatisUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;

/**
 * Reads and deletes log rows through the logging database that the home's Config.xml names
 * (the MariaDB of bin/services). Tests delete only the rows they wrote.
 */
public abstract class LogTestBase extends HomeTestBase {

	/** The rows of a log table whose column equals value, as column-to-value maps. */
	protected static List<Map<String, Object>> rows(String table, String column, String value) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<>();
		try (SqlSession session = MyBatisUtils.getInstance().openSession(true)) {
			Connection connection = session.getConnection();
			try (PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + table + " WHERE " + column + " = ?")) {
				ps.setString(1, value);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<>();
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	protected static void delete(String table, String column, String value) throws SQLException {
		try (SqlSession session = MyBatisUtils.getInstance().openSession(true);
				PreparedStatement ps = session.getConnection().prepareStatement("DELETE FROM " + table + " WHERE " + column + " = ?")) {
			ps.setString(1, value);
			ps.executeUpdate();
		}
	}
}
