/*
 * Defines the goods search request and its paged result. SearchGoodsRequest sends the
 * "searchGoods" action with every filter and paging value as a string. SearchResult carries two
 * item lists, the crawl settings and paging strings, and parses totalPage, pageNo and hasSales on
 * demand through ParseUtils. SearchItem is one result row, whose rebate text is built by joining
 * its style texts.
 */
package com.belvara.mj99.api.model;

import com.belvara.mj99.api.model.ApiConfig.BaseRequest;
import com.belvara.mj99.api.model.ApiConfig.BaseResponse;
import com.belvara.mj99.product.model.StyleText;
import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.util.ParseUtils;

import java.util.List;

public class SearchModels {
    public static class SearchGoodsRequest extends BaseRequest {

        private String end_price;
        private String isTmall;
        private String keyWord;
        private String orderBy;
        private String pageNo;
        private String pageSize;
        private String start_price;
        private String searchFlag;
        private String crawlResult;

        /**
         * All nine parameters are Strings taken by position, so swapping two arguments, such as
         * start_price and end_price, still compiles and sends wrong values.
         */
        public SearchGoodsRequest(String end_price, String isTmall, String keyWord, String orderBy, String pageNo, String pageSize, String start_price, String searchFlag, String crawlResult) {
            super("searchGoods");
            this.end_price = end_price;
            this.isTmall = isTmall;
            this.keyWord = keyWord;
            this.orderBy = orderBy;
            this.pageNo = pageNo;
            this.pageSize = pageSize;
            this.start_price = start_price;
            this.searchFlag = searchFlag;
            this.crawlResult = crawlResult;
        }
    }

    /**
     * memberArray and itemArray are two separate item lists. crawlUrl, crawlRegex and
     * crawlRangeRegex come back with the result, and crawlResult goes out in the request.
     */
    public static class SearchResult extends BaseResponse {
        public String isSearchedItemId;
        public String searchFlag;
        public String keyWord;
        public String bannerUrl;
        public SkipEvent skipEvent;
        public SkipEvent autoSkipEvent;
        public List<StyleText> noResultStyleTexts;
        public List<SearchItem> memberArray;
        public List<SearchItem> itemArray;
        public String memberTitle;
        public String outerCode;
        public String jdSearchResultUrl;
        public String crawlUrl;
        public String crawlRegex;
        public String crawlRangeRegex;
        public String pageNo;
        private String pageSize;
        private String hasSales;
        private String totalPage;

        /**
         * totalPage goes through ParseUtils.parseInt, while getPageNo uses parsePositiveInt, so
         * the two page numbers follow different parsing rules. pageNo is also public and can be
         * read unparsed.
         */
        public int getTotalPage() {
            return ParseUtils.parseInt(totalPage);
        }

        public int getPageNo() {
            return ParseUtils.parsePositiveInt(pageNo);
        }

        /**
         * hasSales is a yes/no string and follows the parseYesNo convention.
         */
        public boolean isHasSales() {
            return ParseUtils.parseYesNo(hasSales);
        }
    }

    public static class SearchItem {
        public String title;
        public String imageUrl;
        public String isTmall;
        public String location;
        public String itemId;
        public String isJHS;
        public String oldPrice;
        public String price;
        public String sold;
        public String buyUrl;
        public String fanliText;
        public List<StyleText> fanliStyleTexts;
        public String mobilePage;
        public String isWapDetail;
        public String wapFanliText;
        public String wapDetailUrl;
        public String sellerNick;
        public String flagText;
        public SkipEvent skipEvent;

        /**
         * Builds one CharSequence from the fanliStyleTexts pieces each time it is called. A null
         * or empty list is handled by StyleText.joinStyleTexts.
         */
        public CharSequence getFanliStyleText() {
            return StyleText.joinStyleTexts(fanliStyleTexts);
        }
    }
}
