/*
 * Gives Servoy scripts a stepwise way to fill one SQLite file: open a connection with autocommit
 * off, drop and recreate a table, prepare one parameterised insert, bind and run it per row, then
 * commit and close. The connection and the prepared insert are fields shared across calls, so
 * openConnection comes before the rest and prepareInsert before insertRecord. The remaining
 * methods describe the script methods to the editor.
 */
package be.wellavex.servoy.sqliteconverter;

import com.servoy.j2db.scripting.IScriptObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;

public class SQLiteConverterPluginProvider implements IScriptObject
{
	private Connection dbConnection;
	private PreparedStatement preparedStatement;

	/**
	 * Opens the connection with the SQLite database
	 * 
	 * @param dbPath
	 *            Path to the database
	 */
	public void js_openConnection(String dbPath) throws ClassNotFoundException, SQLException
	{
		// Initialising the driver class through the plugin's own class loader lets it register
		// with DriverManager before the connection is requested.
		Class.forName("org.sqlite.JDBC", true, getClass().getClassLoader());
		try
		{
			// Autocommit is switched off right after opening, so every later statement, table
			// creation included, waits for js_commit.
			dbConnection = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
			// Set to manual commit
			dbConnection.setAutoCommit(false);
		}
		catch (SQLException e)
		{
			System.err.println(e.getMessage());
			throw e;
		}
	}

	public void js_closeConnection()
	{
		try
		{
			// The checks let this run before any open, or twice in a row, without error.
			if (dbConnection != null && !dbConnection.isClosed())
			{
				dbConnection.close();
			}
		}
		catch (SQLException e)
		{
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Creates the table (previously drop if it exists)
	 * 
	 * @param tableName
	 * @param colName
	 * @param colTypes
	 * @throws Exception
	 */
	public void js_createTable(String tableName, String[] colName, String[] colTypes, String[] primaryKeys) throws Exception
	{
		// Checked before the connection is touched, so a mismatch is reported even with nothing
		// open.
		if (colName.length != colTypes.length)
		{
			throw new Exception("The number of names and types don't match");
		}
		try
		{
			Statement statement = dbConnection.createStatement();
			statement.setQueryTimeout(30);

			statement.executeUpdate("drop table if exists " + tableName);

			// create table
			StringBuilder operation = new StringBuilder();
			operation.append("create table ").append(tableName).append(" (");
			// For names {name, num} and types {VARCHAR(10), INTEGER} this builds "create table t
			// (name VARCHAR(10),num INTEGER".
			for (int i = 0; i < colName.length; i++)
			{
				operation.append(colName[i]).append(" ").append(colTypes[i]);
				if (i != colName.length - 1)
				{
					operation.append(",");
				}
			}

			if (primaryKeys.length > 0)
			{
				StringBuilder sb = new StringBuilder();
				sb.append(primaryKeys[0]);
				// subList skips the key already added; keys {name, num} give ", PRIMARY KEY
				// (name,num)", and a single key leaves the loop empty.
				for (String s : Arrays.asList(primaryKeys).subList(1, primaryKeys.length))
				{
					sb.append(",").append(s);
				}
				operation.append(", PRIMARY KEY (" + sb.toString() + ")");
			}
			operation.append(")");

			statement.executeUpdate(operation.toString());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Create a prepared statement for insert operations
	 * 
	 * @param tableName
	 * @param fieldNames
	 * @throws SQLException
	 */
	public void js_prepareInsert(String tableName, String[] fieldNames) throws SQLException
	{
		StringBuilder oper = new StringBuilder();
		oper.append("INSERT INTO ").append(tableName).append(" (");
		for (int i = 0; i < fieldNames.length; i++)
		{
			oper.append(fieldNames[i]);

			if (i != fieldNames.length - 1)
			{
				oper.append(",");
			}
		}

		oper.append(") VALUES (");

		// One placeholder per field, so names {a, b} give "INSERT INTO t (a,b) VALUES (?,?)".
		for (int i = 0; i < fieldNames.length; i++)
		{
			oper.append("?");

			if (i != fieldNames.length - 1)
			{
				oper.append(",");
			}
		}
		oper.append(")");

		// Replaces any earlier insert; values given to insertRecord bind by position, so they must
		// follow the fieldNames order.
		preparedStatement = dbConnection.prepareStatement(oper.toString());
	}

	public void js_insertRecord(Object[] fieldValues, String[] fieldTypes) throws Exception
	{
		if (fieldValues.length != fieldTypes.length)
		{
			throw new Exception("The number of names and types don't match");
		}
		if (preparedStatement == null)
		{
			throw new Exception("The insert statement has to be created previously");
		}
		try
		{
			for (int i = 0; i < fieldValues.length; i++)
			{
				Object object = fieldValues[i];
				if (object == null)
				{
					// JDBC parameters count from 1; a null value is bound as SQL NULL whatever its
					// declared type.
					preparedStatement.setNull(i + 1, Types.VARCHAR);

				}
				else if (fieldTypes[i].startsWith("VARCHAR"))
				{
					preparedStatement.setString(i + 1, object.toString());

				}
				else if (fieldTypes[i].compareToIgnoreCase("INTEGER") == 0)
				{
					// Matches INTEGER in any case; the value must be a Number, and longValue drops
					// any fraction, so 3e9 is stored as 3000000000.
					preparedStatement.setLong(i + 1, ((Number) object).longValue());
				}
				else
				{
					// Other types, such as TEXT, leave the conversion to the driver.
					preparedStatement.setObject(i + 1, object);
				}
			}
			preparedStatement.execute();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			// Rollback discards every uncommitted row of this transaction, not only the failing
			// one.
			dbConnection.rollback();
			throw e;
		}
	}

	public void js_commit() throws SQLException
	{
		// Commits only if autocommit = false;
		if (dbConnection != null && !dbConnection.getAutoCommit())
		{
			dbConnection.commit();
		}
	}

	public Class<?>[] getAllReturnedTypes()
	{
		return null;
	}

	public String[] getParameterNames(String methodName)
	{
		// Names are given without the js_ prefix and must match the js_ method's parameter count;
		// any other name, closeConnection included, gets null.
		if (methodName.equals("openConnection"))
		{
			return new String[] { "dbPath" };
		}
		else if (methodName.equals("createTable"))
		{
			return new String[] { "tableName", "colName", "colTypes", "primaryKeys" };
		}
		else if (methodName.equals("prepareInsert"))
		{
			return new String[] { "tableName", "fieldNames" };
		}
		else if (methodName.equals("insertRecord"))
		{
			return new String[] { "fieldValues", "fieldTypes" };
		}
		else if (methodName.equals("commit"))
		{
			return new String[] {};
		}


		return null;
	}

	public String getSample(String methodName)
	{

		return null;
	}

	public String getToolTip(String methodName)
	{
		if (methodName.equals("createTable"))
		{
			return "This method drops the table and creates a new one.";
		}
		return null;
	}

	public boolean isDeprecated(String methodName)
	{
		return false;
	}

}
