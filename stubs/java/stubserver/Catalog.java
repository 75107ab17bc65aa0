/*
 * Part of the local stand-in for the app's backend: the goods and categories it serves, read from
 * the data file stubserver/goods.json (stubs/resources), and the filtering, sorting and paging of
 * the list and search operations.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Catalog {

    static final String RESOURCE = "/stubserver/goods.json";
    /** Where a good's pages are: its detail page and the page it is bought on. */
    static final String ITEM_PAGE = "https://item.shop.example/";

    /** One good as the data file holds it. */
    static class Good {
        String id;
        String title;
        String price;
        String oldPrice;
        String cid;
        String seller;
        boolean tmall;
        int sales;
        String rebate;
        String image;
        String credit;
        boolean ending;

        double priceValue() {
            return parseDouble(price, 0);
        }

        /** The percentage in the rebate text ("返8%" gives 8). */
        int rate() {
            String digits = rebate == null ? "" : rebate.replaceAll("[^0-9]", "");
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        }

        /** The rebate a purchase earns: the price at the rebate rate. */
        double rebateValue() {
            return priceValue() * rate() / 100;
        }
    }

    static class Category {
        String cid;
        String title;
    }

    /** A list of goods a link opens by its listId (queryItemList), with its title: one from the data file, or a category's. */
    static class GoodsList {
        String listId;
        String title;
        List<String> items;
    }

    private static class Data {
        List<Category> categories;
        List<Good> goods;
        List<GoodsList> lists;
    }

    final List<Category> categories;
    final Map<String, Good> goods = new LinkedHashMap<String, Good>();
    final Map<String, GoodsList> lists = new LinkedHashMap<String, GoodsList>();

    Catalog(List<Category> categories, List<Good> goods, List<GoodsList> lists) {
        this.categories = categories;
        for (Good good : goods) {
            this.goods.put(good.id, good);
        }
        for (GoodsList list : lists) {
            this.lists.put(list.listId, list);
        }
        for (Category category : categories) {
            GoodsList list = new GoodsList();
            list.listId = categoryListId(category.cid);
            list.title = category.title;
            list.items = new ArrayList<String>();
            for (Good good : goods) {
                if (category.cid.equals(good.cid)) {
                    list.items.add(good.id);
                }
            }
            this.lists.put(list.listId, list);
        }
    }

    /** The listId of the list of a category's goods, which the search entry's blocks open. */
    static String categoryListId(String cid) {
        return "category_" + cid;
    }

    static Catalog load() throws IOException {
        Reader reader = new InputStreamReader(Catalog.class.getResourceAsStream(RESOURCE), "UTF-8");
        try {
            Data data = new Gson().fromJson(reader, Data.class);
            return new Catalog(data.categories, data.goods, data.lists);
        } finally {
            reader.close();
        }
    }

    Good get(String id) {
        return id == null ? null : goods.get(id);
    }

    String categoryTitle(String cid) {
        for (Category category : categories) {
            if (category.cid.equals(cid)) {
                return category.title;
            }
        }
        return "";
    }

    /**
     * Goods matching every non-empty criterion, in the order asked. cid "" or "0" means every
     * category; a keyword matches title, seller or id; prices bound inclusively.
     */
    List<Good> find(String cid, String keyword, String lowPrice, String highPrice, boolean tmallOnly, String order) {
        double low = parseDouble(lowPrice, Double.NEGATIVE_INFINITY);
        double high = parseDouble(highPrice, Double.POSITIVE_INFINITY);
        boolean anyCategory = isEmpty(cid) || "0".equals(cid);
        List<Good> result = new ArrayList<Good>();
        for (Good good : goods.values()) {
            if ((anyCategory || cid.equals(good.cid))
                    && (isEmpty(keyword) || good.title.contains(keyword) || good.seller.contains(keyword) || good.id.equals(keyword))
                    && good.priceValue() >= low && good.priceValue() <= high
                    && (!tmallOnly || good.tmall)) {
                result.add(good);
            }
        }
        Comparator<Good> comparator = comparator(order);
        if (comparator != null) {
            Collections.sort(result, comparator);
        }
        return result;
    }

    /** Sort orders: "total_sales_des", "tk_rate_des"; anything else keeps file order. */
    static Comparator<Good> comparator(String order) {
        if ("total_sales_des".equals(order)) {
            return new Comparator<Good>() {
                public int compare(Good a, Good b) {
                    return b.sales - a.sales;
                }
            };
        } else if ("tk_rate_des".equals(order)) {
            return new Comparator<Good>() {
                public int compare(Good a, Good b) {
                    return b.rate() - a.rate();
                }
            };
        }
        return null;
    }

    static int totalPages(int count, int pageSize) {
        return (count + pageSize - 1) / pageSize;
    }

    /** Page pageNo (from 1) of the list; empty past the end. */
    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    /** The skip event that opens the good's detail screen. */
    static JsonObject detailEvent(Good good) {
        JsonObject event = new JsonObject();
        event.addProperty("eventType", "iid");
        event.addProperty("arg", good.id);
        return event;
    }

    /** [{text}] styled text list with one run. */
    static JsonArray texts(String text) {
        JsonObject run = new JsonObject();
        run.addProperty("text", text);
        run.addProperty("colorStyle", "0");
        run.addProperty("fontStyle", "0");
        JsonArray array = new JsonArray();
        array.add(run);
        return array;
    }

    /** A row of queryItemList (model.Product). */
    static JsonObject product(Good good) {
        JsonObject json = new JsonObject();
        json.addProperty("itemId", good.id);
        json.addProperty("title", good.title);
        json.addProperty("imageUrl", good.image);
        json.addProperty("price", good.price);
        json.addProperty("oldPrice", good.oldPrice);
        json.add("priceTextArray", texts("¥" + good.price));
        json.add("fanliTextArray", texts(good.rebate));
        json.add("skipEvent", detailEvent(good));
        return json;
    }

    /** A row of searchGoods (SearchModels.SearchItem). */
    static JsonObject searchItem(Good good) {
        JsonObject json = new JsonObject();
        json.addProperty("itemId", good.id);
        json.addProperty("title", good.title);
        json.addProperty("imageUrl", good.image);
        json.addProperty("isTmall", good.tmall ? "yes" : "no");
        json.addProperty("price", good.price);
        json.addProperty("oldPrice", good.oldPrice);
        json.addProperty("sold", String.valueOf(good.sales));
        json.addProperty("fanliText", good.rebate);
        json.add("fanliStyleTexts", texts(good.rebate));
        json.addProperty("sellerNick", good.seller);
        json.add("skipEvent", detailEvent(good));
        return json;
    }

    /** queryItemDetail's answer (model.ItemInfo); isLiked says whether the asking user likes it. */
    static JsonObject itemInfo(Good good, boolean isLiked) {
        JsonObject json = new JsonObject();
        json.addProperty("itemId", good.id);
        json.addProperty("detailType", "native");
        json.addProperty("detailUrl", ITEM_PAGE + "i" + good.id + ".htm");
        json.addProperty("buyUrl", ITEM_PAGE + "item.htm?id=" + good.id);
        json.addProperty("title", good.title);
        JsonArray images = new JsonArray();
        images.add(good.image);
        json.add("imageList", images);
        json.addProperty("price", good.price);
        json.addProperty("oldPrice", good.oldPrice);
        json.add("fanliTextArray", texts(good.rebate));
        json.addProperty("sellerNick", good.seller);
        json.addProperty("sellerCredit", good.tmall || good.credit == null ? "" : good.credit);
        json.addProperty("tkRate", String.valueOf(good.rate()));
        json.addProperty("canLike", "yes");
        json.addProperty("isLiked", isLiked ? "yes" : "");
        return json;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static double parseDouble(String s, double fallback) {
        try {
            return isEmpty(s) ? fallback : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
