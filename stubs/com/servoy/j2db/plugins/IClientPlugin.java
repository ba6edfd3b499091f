// Stand-in for the Servoy client's plug-in API: the members that a client plug-in implements.
package com.servoy.j2db.plugins;

import com.servoy.j2db.scripting.IScriptable;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

import javax.swing.Icon;

public interface IClientPlugin
{
	Properties getProperties();

	void load() throws PluginException;

	void unload() throws PluginException;

	void propertyChange(PropertyChangeEvent event);

	void initialize(IClientPluginAccess access) throws PluginException;

	String getName();

	Icon getImage();

	IScriptable getScriptObject();
}
