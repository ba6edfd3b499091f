// Stand-in for the Servoy client's plug-in API: a script object that documents its js_ methods.
package com.servoy.j2db.scripting;

public interface IScriptObject extends IScriptable
{
	Class<?>[] getAllReturnedTypes();

	String[] getParameterNames(String methodName);

	String getSample(String methodName);

	String getToolTip(String methodName);

	boolean isDeprecated(String methodName);
}
