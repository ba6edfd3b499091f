/*
 * Registers a Servoy client plugin named SQLiteConverter whose scripting object is a
 * SQLiteConverterPluginProvider, created on first request and reused until unload drops it. Its
 * load, initialize and propertyChange hooks do nothing.
 */
package be.wellavex.servoy.sqliteconverter;

import com.servoy.j2db.plugins.IClientPlugin;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.plugins.PluginException;
import com.servoy.j2db.scripting.IScriptable;

import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SQLiteConverterPlugin implements IClientPlugin
{
	private SQLiteConverterPluginProvider provider;

	public Properties getProperties()
	{
		Properties props = new Properties();
		props.put("display_name", getName());
		return props;
	}

	public void load() throws PluginException
	{
	}

	public void unload() throws PluginException
	{
		// Dropping the reference makes the next getScriptObject call build a new provider, as
		// testLoading checks.
		provider = null;
	}

	public void propertyChange(PropertyChangeEvent event)
	{
	}

	public IScriptable getScriptObject()
	{
		if (provider == null)
		{
			provider = new SQLiteConverterPluginProvider();
		}
		return provider;
	}

	public Icon getImage()
	{
		// A relative name resolves within this class's package folder; a missing file yields null
		// instead of an icon.
		URL iconURL = this.getClass().getResource("images/sqlite.png");
		if (iconURL != null)
		{
			return new ImageIcon(iconURL);
		}
		return null;
	}

	public String getName()
	{
		return "SQLiteConverter";
	}

	public void initialize(IClientPluginAccess access) throws PluginException
	{
	}

}
