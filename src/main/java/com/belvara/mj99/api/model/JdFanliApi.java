/*
 * Request for the queryJDWapFanli operation with a page url, and a response that also serves as a
 * RebateItem by mapping its server fields onto that interface.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;
import com.belvara.mj99.product.model.StyleText;
import com.belvara.mj99.module.rebate.RebateItem;
import com.belvara.mj99.util.ParseUtils;

import java.util.ArrayList;

public class JdFanliApi {


    public static class JdFanliRequest extends BaseRequest {

        public String url;

        public JdFanliRequest(String url) {
            super("queryJDWapFanli");
            this.url = url;
        }
    }

    public static class JdFanliResponse extends BaseResponse implements RebateItem {

        public String result;
        public String itemId;
        public ArrayList<StyleText> titleStyleTexts;
        public String canLike;
        public String isLiked;
        public String fanliPrompt;
        public String helpUrl;

        /**
         * canLike and isLiked arrive as strings and are read through ParseUtils.parseYesNo.
         */
        @Override
        public boolean isAvailable() {
            return ParseUtils.parseYesNo(canLike);
        }


        @Override
        public boolean isLiked() {
            return ParseUtils.parseYesNo(isLiked);
        }

        /**
         * Writes back through ParseUtils.toYesNo into the string field that isLiked() reads.
         */
        @Override
        public void setLiked(boolean isLiked) {
            this.isLiked = ParseUtils.toYesNo(isLiked);
        }

        @Override
        public ArrayList<StyleText> getSkus() {
            return titleStyleTexts;
        }

        @Override
        public String getItemKey() {
            return itemId;
        }

        /**
         * These interface getters are backed by differently named fields: title comes from result,
         * image URL from helpUrl and shop id from fanliPrompt.
         */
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
