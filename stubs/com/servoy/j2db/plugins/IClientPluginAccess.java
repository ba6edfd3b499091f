// Stand-in for the Servoy client's plug-in API: what the client hands a plug-in at initialize.
package com.servoy.j2db.plugins;

/**
 * Empty in this stub, unlike Servoy's, which declares client services.
 */
public interface IClientPluginAccess
{
}
