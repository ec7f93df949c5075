package com.zalvidor.emdk.mxframework.wirelessmgr;

import java.util.ArrayList;

public class WirelessResult {
    public ArrayList names;
    public ArrayList values;
    public  String status;

    public WirelessResult(){
        names = new ArrayList();
        values = new ArrayList();
        status="ERR_SUCCESS";
    }

    public String getStatus(){
        return status;
    }

    public void addNames(String[] inNames){
        for(int i=0; i < inNames.length ; i++){
            names.add(inNames[i]);
        }
    }

    public void addValues(String[] inValues){
        for(int i=0; i < inValues.length ; i++){
            values.add(inValues[i]);
        }
    }
}
