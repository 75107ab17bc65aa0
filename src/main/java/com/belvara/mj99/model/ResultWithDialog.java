/*
 * Plain pair of a result string and a DialogInfo, stored exactly as passed.
 */
package com.belvara.mj99.model;

public class ResultWithDialog {
	public String result;
	public DialogInfo dialog;
	
	public ResultWithDialog(String result, DialogInfo dialog) {
		this.result = result;
		this.dialog = dialog;
	}
	
}
