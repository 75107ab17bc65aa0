/*
 * Request body for an error report: it passes the action "reportError" to BaseRequest and carries
 * the error message.
 */
package com.belvara.mj99.report;

import com.belvara.mj99.api.model.ApiConfig;

public class ReportErrorRequest extends ApiConfig.BaseRequest {
    private String errorMsg;

    public ReportErrorRequest(String errorMsg) {
        super("reportError");
        this.errorMsg = errorMsg;
    }
}
