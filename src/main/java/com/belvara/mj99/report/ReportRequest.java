/*
 * Request body for a report: a report type plus five free string parameters, with the action
 * "report" passed to BaseRequest. ReportApi.sendReport logs it and then posts it. Nothing is
 * checked, so any field may be null, and the getters expose p1 to p5 as Param1 to Param5.
 */
package com.belvara.mj99.report;

import com.belvara.mj99.api.model.ApiConfig;

public class ReportRequest extends ApiConfig.BaseRequest {
    private String reportType;
    private String p1;
    private String p2;
    private String p3;
    private String p4;
    private String p5;

    public ReportRequest(String reportType, String p1, String p2, String p3, String p4, String p5) {
        super("report");
        this.reportType = reportType;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.p5 = p5;
    }

    public String getReportType() {
        return reportType;
    }

    public String getParam1(){
        return p1;
    }

    public String getParam2(){
        return p2;
    }

    public String getParam3(){
        return p3;
    }

    public String getParam4(){
        return p4;
    }

    public String getParam5(){
        return p5;
    }

}
