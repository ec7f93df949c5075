/*
 * Base class holding the accepted set-parameter and query names plus the last result text. A
 * name's position in its list is the index that subclasses switch on.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import java.util.ArrayList;

public class ParamRegistry
{
	public ArrayList types = new ArrayList();
	public ArrayList queries = new ArrayList();
	public String result = "ERR_SUCCESS";

	public String getResult()
	{
		return result;
	}
	
	public void addTypes(String[] typeNames)
	{
		for(int i = 0; i < typeNames.length; i++)
			types.add(typeNames[i]);
	}

	public void addQueries(String[] queryNames)
	{
		for(int i = 0; i < queryNames.length; i++)
			queries.add(queryNames[i]);
	}
}
