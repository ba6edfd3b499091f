/*
 * Runs the provider against a fresh SQLite file per test and checks results through a second,
 * independent connection, so only committed data counts. prepare opens the file, creates and
 * commits table t and prepares its insert; tearDown closes the provider's connection after each
 * test.
 */
package be.wellavex.servoy.sqliteconverter;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SQLiteConverterPluginProviderTest
{
	private static final String[] NAMES = { "name", "num", "note" };
	/**
	 * One type per insertRecord branch: VARCHAR(10) binds as a string, INTEGER as a long and TEXT
	 * through setObject.
	 */
	private static final String[] TYPES = { "VARCHAR(10)", "INTEGER", "TEXT" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final SQLiteConverterPlugin plugin = new SQLiteConverterPlugin();
	/**
	 * Taken from the plugin so testLoading can check that the plugin hands back this same
	 * instance.
	 */
	private final SQLiteConverterPluginProvider provider = (SQLiteConverterPluginProvider) plugin.getScriptObject();

	/**
	 * Runs before TemporaryFolder deletes its files, so the database is closed first.
	 */
	@After
	public void tearDown() throws Exception
	{
		// with nothing open too, where it must do nothing
		provider.js_closeConnection();
	}
	
	@Test
	public void testGetImage()
	{
		SQLiteConverterPlugin cv = new SQLiteConverterPlugin();
		Assert.assertNotNull(cv.getImage());
	}

	@Test
	public void testLoading() throws Exception
	{
		Assert.assertEquals("SQLiteConverter", plugin.getName());
		Assert.assertEquals("SQLiteConverter", plugin.getProperties().get("display_name"));
		Assert.assertSame(provider, plugin.getScriptObject());
		plugin.unload();
		Assert.assertNotSame(provider, plugin.getScriptObject());
	}

	@Test
	public void testWriteTable() throws Exception
	{
		String path = prepare();
		provider.js_insertRecord(new Object[] { "a", 1, null }, TYPES);
		// 3e9 is a Double beyond the int range; the INTEGER branch stores it as the long
		// 3000000000.
		provider.js_insertRecord(new Object[] { "b", 3e9, "c" }, TYPES);
		provider.js_commit();
		provider.js_closeConnection();
		Assert.assertEquals("a,1,null;b,3000000000,c;", query(path, "select * from t"));
		Assert.assertEquals("name,1;num,2;", query(path, "select name, pk from pragma_table_info('t') where pk > 0"));

		provider.js_openConnection(path);
		// Recreating t drops the old two-row table, leaving one empty column x.
		provider.js_createTable("t", new String[] { "x" }, new String[] { "INTEGER" }, new String[0]);
		provider.js_commit();
		Assert.assertEquals("x;", query(path, "select name from pragma_table_info('t')"));
		Assert.assertEquals("0;", query(path, "select count(*) from t"));
	}

	@Test
	public void testCommit() throws Exception
	{
		String path = prepare();
		provider.js_insertRecord(new Object[] { "a", 1, null }, TYPES);
		// The uncommitted row is invisible to the second connection until js_commit.
		Assert.assertEquals("0;", query(path, "select count(*) from t"));
		provider.js_commit();
		Assert.assertEquals("1;", query(path, "select count(*) from t"));
	}

	@Test
	public void testErrors() throws Exception
	{
		// Fails on the count check even though no connection is open yet.
		Exception e = Assert.assertThrows(Exception.class, () -> provider.js_createTable("t", NAMES, new String[] { "INTEGER" }, new String[0]));
		Assert.assertEquals("The number of names and types don't match", e.getMessage());
		e = Assert.assertThrows(Exception.class, () -> provider.js_insertRecord(new Object[] { "a", 1, null }, TYPES));
		Assert.assertEquals("The insert statement has to be created previously", e.getMessage());

		String path = prepare();
		e = Assert.assertThrows(Exception.class, () -> provider.js_insertRecord(new Object[] { "a", 1, null }, new String[] { "VARCHAR(10)" }));
		Assert.assertEquals("The number of names and types don't match", e.getMessage());
		provider.js_insertRecord(new Object[] { "a", 1, null }, TYPES);
		// Repeating the key (a, 1) breaks the primary key; the rollback also removes the first
		// row, so even after commit the table is empty.
		Assert.assertThrows(SQLException.class, () -> provider.js_insertRecord(new Object[] { "a", 1, "dup" }, TYPES));
		provider.js_commit();
		Assert.assertEquals("0;", query(path, "select count(*) from t"));
	}

	@Test
	public void testDocumentation()
	{
		for (String name : new String[] { "openConnection", "createTable", "prepareInsert", "insertRecord", "commit" })
		{
			// Finds the js_ method by reflection and compares its parameter count with the
			// documented names.
			int count = Arrays.stream(provider.getClass().getMethods()).filter(m -> m.getName().equals("js_" + name)).findFirst().get().getParameterCount();
			Assert.assertEquals(name, count, provider.getParameterNames(name).length);
		}
		Assert.assertTrue(provider.getToolTip("createTable").contains("drops the table"));
	}

	/** Opens a new file with table t of NAMES and TYPES, primary key (name, num), committed, and prepares its insert. */
	private String prepare() throws Exception
	{
		String path = new File(folder.getRoot(), "test.db").getPath();
		provider.js_openConnection(path);
		provider.js_createTable("t", NAMES, TYPES, new String[] { "name", "num" });
		provider.js_commit();
		provider.js_prepareInsert("t", NAMES);
		return path;
	}

	/** Reads with a second connection: the rows separated by ";", their values by ",". */
	private static String query(String path, String sql) throws SQLException
	{
		// A NULL column comes back from getString as null, which StringBuilder appends as "null",
		// so the row (a, 1, NULL) reads "a,1,null;".
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + path); ResultSet rs = connection.createStatement().executeQuery(sql))
		{
			StringBuilder rows = new StringBuilder();
			while (rs.next())
			{
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				{
					rows.append(i > 1 ? "," : "").append(rs.getString(i));
				}
				rows.append(";");
			}
			return rows.toString();
		}
	}
}
