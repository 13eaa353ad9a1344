/*
 * Names, request paths, report types and the module name and version shared by the device-info
 * collection module.
 */
package com.elvano.bcore.module.collect;

public class CollectConstants
{
    

    // COLLECT
    public static final String COLLECT_REPORT = "Collect-report";
    public static final String COLLECT_GET_DEVICE_ID = "Collect-get-device-id";
    public static final String COLLECT_GET_TOKEN = "Collect-get-token";
    
    public static final String REPORT_INFO = "/api/report/report_device_info";
    public static final String GET_DEVICE_ID = "/api/get-device-id/report_device_info";
    public static final String GET_TOKEN = "/api/get-token/report_device_info";
    
    public static final int TYPE_REPORT = 1;  //上报类型
    public static final int TYPE_GETID = 2;//获取id类型
    
    /**
     * Returned by CollectModule.getModuleVersion and, for MODULE_NAME, by getModuleName.
     */
    public static final String MODULE_VERSION = "1.1.1";
    
    public static final String MODULE_NAME = "collectsdk";   

}
