// Does the Servoy client's part: loads the plug-in and calls plugins.SQLiteConverter as a solution's script does.
// Arguments: database file, table, columns as name:TYPE,... and optionally primary-key columns as a,b; rows on standard input, values separated by tabs.
package be.wellavex.servoy.sqliteconverter.example;

import be.wellavex.servoy.sqliteconverter.SQLiteConverterPlugin;
import be.wellavex.servoy.sqliteconverter.SQLiteConverterPluginProvider;

import com.servoy.j2db.plugins.IClientPluginAccess;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SQLiteConverterExample
{
	public static void main(String[] args) throws Exception
	{
		// Each column spec splits at its first colon only, so "id:INTEGER" gives name id and type
		// INTEGER, and a spec without a colon throws.
		String[] columns = args[2].split(",");
		String[] names = new String[columns.length];
		String[] types = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			String[] column = columns[i].split(":", 2);
			names[i] = column[0];
			types[i] = column[1];
		}
		// With no fourth argument the key list is empty.
		String[] primaryKeys = args.length > 3 ? args[3].split(",") : new String[0];

		SQLiteConverterPlugin plugin = new SQLiteConverterPlugin();
		// The access object is an empty anonymous implementation, since the interface declares no
		// members.
		plugin.initialize(new IClientPluginAccess()
		{
		});
		// The plug-in is initialized and loaded before its script object is fetched.
		plugin.load();
		SQLiteConverterPluginProvider sqliteConverter = (SQLiteConverterPluginProvider) plugin.getScriptObject();

		sqliteConverter.js_openConnection(args[0]);
		sqliteConverter.js_createTable(args[1], names, types, primaryKeys);
		sqliteConverter.js_prepareInsert(args[1], names);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		int rows = 0;
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			// The limit -1 keeps trailing empty fields, so "7\t" yields two values.
			String[] texts = line.split("\t", -1);
			Object[] values = new Object[texts.length];
			for (int i = 0; i < texts.length; i++)
			{
				// Fields beyond the declared columns are treated as text.
				boolean isInteger = i < types.length && types[i].equalsIgnoreCase("INTEGER");
				// An empty field becomes null, and "42" in an INTEGER column becomes Long 42;
				// non-numeric text there throws NumberFormatException.
				values[i] = texts[i].isEmpty() ? null : isInteger ? Long.valueOf(texts[i]) : texts[i];
			}
			sqliteConverter.js_insertRecord(values, types);
			rows++;
		}
		// All rows are committed once, after input ends.
		sqliteConverter.js_commit();
		sqliteConverter.js_closeConnection();
		plugin.unload();
		System.out.println("Wrote " + rows + " rows to table " + args[1] + " in " + args[0]);
	}
}
