/*
 * Collects type names and query names in two public lists, with status set to "ERR_SUCCESS" until
 * something changes it. Both add methods append the given array in order, keep duplicates and
 * throw on a null array.
 */
package com.zalvidor.emdk.mxframework.wirelessmgr;

import java.util.ArrayList;

public class WirelessResult {
    public ArrayList types;
    public ArrayList queries;
    public  String status;

    public WirelessResult(){
        types = new ArrayList();
        queries = new ArrayList();
        status="ERR_SUCCESS";
    }

    public String getStatus(){
        return status;
    }

    public void addTypes(String[] typeNames){
        for(int i=0; i < typeNames.length ; i++){
            types.add(typeNames[i]);
        }
    }

    public void addQueries(String[] queryNames){
        for(int i=0; i < queryNames.length ; i++){
            queries.add(queryNames[i]);
        }
    }
}
