/*
 * Models the per-item rebate lookup. WapFanliRequest sends the "queryWapFanli" action with a page
 * URL, seller nick, item id and mobile page. RebateDetail is the reply and serves it through the
 * RebateItem interface. Its liked and available flags are stored as yes/no strings and converted
 * with ParseUtils. Several interface getters return fields whose names differ from the getter's.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;
import com.belvara.mj99.product.model.StyleText;
import com.belvara.mj99.model.DialogInfo;
import com.belvara.mj99.module.rebate.RebateItem;
import com.belvara.mj99.util.ParseUtils;

import java.util.ArrayList;

public class RebateModels {

    public static class WapFanliRequest extends BaseRequest {

        public String url;
        public String sellerNick;
        public String itemId;
        public String mobilePage;

        public WapFanliRequest(String url, String sellerNick, String itemId, String mobilePage) {
            super("queryWapFanli");
            this.url = url;
            this.sellerNick = sellerNick;
            this.itemId = itemId;
            this.mobilePage = mobilePage;
        }
    }

    /**
     * The RebateItem mapping is not by name: getTitle returns result, getImageUrl returns helpUrl,
     * getShopId returns fanliPrompt, and getSkus returns titleStyleTexts. Renaming or repurposing
     * these fields changes what RebateItem consumers display.
     */
    public static class RebateDetail extends BaseResponse implements RebateItem {

        public String itemId;
        private String canLike;
        private String isLiked;
        public ArrayList<StyleText> titleStyleTexts;
        public String result;
        public String helpUrl;
        public String sellerNick;
        public String fanliPrompt;
        public String iconUrl;
        public String isAlwaysShowDialog;
        public DialogInfo dialog;
        public String refreshUrl;

        /**
         * Sets only the item key. Every other field stays null until assigned, so getTitle and
         * similar getters return null on such an instance.
         */
        public RebateDetail(String itemId) {
            this.itemId = itemId;
        }

        public RebateDetail() {
        }

        @Override
        public boolean isAvailable() {
            return ParseUtils.parseYesNo(canLike);
        }

        @Override
        public boolean isLiked() {
            return ParseUtils.parseYesNo(isLiked);
        }

        /**
         * Writes the flag back through ParseUtils.toYesNo, so the value round-trips in the same
         * string form that isLiked reads with parseYesNo.
         */
        @Override
        public void setLiked(boolean liked) {
            isLiked = ParseUtils.toYesNo(liked);
        }

        @Override
        public ArrayList<StyleText> getSkus() {
            return titleStyleTexts;
        }

        public boolean isAlwaysShowDialog(){
            return  ParseUtils.parseYesNo(isAlwaysShowDialog);
        }

        @Override
        public String getItemKey() {
            return itemId;
        }

        @Override
        public String getTitle() {
            return result;
        }

        @Override
        public String getImageUrl() {
            return helpUrl;
        }

        @Override
        public String getShopId() {
            return fanliPrompt;
        }
    }

}
