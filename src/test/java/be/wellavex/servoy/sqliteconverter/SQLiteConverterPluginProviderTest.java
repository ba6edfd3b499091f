package be.wellavex.servoy.sqliteconverter;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class SQLiteConverterPluginProviderTest
{
	@After
	public void tearDown() throws Exception
	{
	}
	
	@Test
	public void testGetImage()
	{
		SQLiteConverterPlugin cv = new SQLiteConverterPlugin();
		Assert.assertNotNull(cv.getImage());
	}
}
