/*
 * Describes a dialog read from JSON. It holds styled title and content text runs, a plain title,
 * image, content, button labels, an input string and the skip event tied to confirm. A null object
 * leaves all fields null. Otherwise, missing strings become empty and the confirm skip event is
 * still created.
 */
package com.belvara.mj99.model;

import java.util.List;

import org.json.JSONObject;

public class DialogInfo extends BaseEntity<DialogInfo> {
    private static final long serialVersionUID = -1378366681712548114L;

    public List<PaletteStyledText> titleStyleTexts;
    public List<PaletteStyledText> contentStyleTexts;
    public String title;
    public String imageUrl;
    public String content;
    public String cancel;
    public String confirm;
    public String input;
    public SkipEvent confirmSkipEvent;

    public DialogInfo(JSONObject jsonDialogInfo) {
        super(jsonDialogInfo);
        if (jsonDialogInfo == null) {
            return;
        }

        // The styled runs are parsed through EntityParser as PaletteStyledText, the type
        // PaletteStyledText.buildText accepts for rendering.
        this.titleStyleTexts = EntityParser.parse(PaletteStyledText.class, jsonDialogInfo.optJSONArray("titleStyleTexts"));
        this.contentStyleTexts = EntityParser.parse(PaletteStyledText.class, jsonDialogInfo.optJSONArray("contentStyleTexts"));
        this.title = jsonDialogInfo.optString("title");
        this.imageUrl = jsonDialogInfo.optString("imageUrl");
        this.content = jsonDialogInfo.optString("content");
        this.cancel = jsonDialogInfo.optString("cancel");
        this.confirm = jsonDialogInfo.optString("confirm");
        this.input = jsonDialogInfo.optString("input");
        this.confirmSkipEvent = new SkipEvent(jsonDialogInfo.optJSONObject("confirmSkipEvent"));
    }
}
