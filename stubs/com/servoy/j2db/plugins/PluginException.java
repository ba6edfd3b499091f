// Stand-in for the Servoy client's plug-in API: the exception of a plug-in's lifecycle.
package com.servoy.j2db.plugins;

/**
 * Stub has only the default constructor; Servoy's also takes message and cause.
 */
public class PluginException extends Exception
{
}
