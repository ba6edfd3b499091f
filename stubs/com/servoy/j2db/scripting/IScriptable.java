// Stand-in for the Servoy client's plug-in API: an object that scripts can call.
package com.servoy.j2db.scripting;

public interface IScriptable
{
}
