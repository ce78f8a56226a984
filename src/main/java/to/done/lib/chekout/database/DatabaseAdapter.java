package to.done.lib.chekout.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import to.done.lib.chekout.entity.Address;
import to.done.lib.chekout.entity.Area;
import to.done.lib.chekout.entity.Category;
import to.done.lib.chekout.entity.Discount;
import to.done.lib.chekout.entity.ExtraFeature;
import to.done.lib.chekout.entity.ExtraFeatureCategory;
import to.done.lib.chekout.entity.OrderDetailExtraFeature;
import to.done.lib.chekout.entity.Outlet;
import to.done.lib.chekout.entity.Product;
import to.done.lib.chekout.entity.ProductExtraFeature;
import to.done.lib.chekout.entity.Property;
import to.done.lib.chekout.entity.User;
import to.done.lib.chekout.entity.local.FavLocal;
import to.done.lib.chekout.entity.local.FavOrdLocal;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.web.OrderDetail;
import to.done.lib.chekout.entity.web.Subarea;

/**
 * This is used as a central Data Access Object which is used to access the
 * database
 * Any DB operations should be done in this
 */
public class DatabaseAdapter {

    private static DatabaseAdapter instance;
    private Context context;
    private SQLiteDatabase db;
    private DatabaseHelper helper;
    /**
     * Set by insertOrder for each order and read by insertOrderDetail and
     * insertOrderDetailExtraFeature, which run inside that call. This lets detail and
     * extra-feature rows inherit the favorite flag of the order being inserted. Being static, it
     * is shared by every instance and keeps the last order's value between calls.
     */
    private static boolean IS_FAV = false;

    /**
     *Constructor
     */
    public DatabaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance, opening the DB on first use
     *
     *@return dbInstance
     */
    public static DatabaseAdapter getInstance(Context ctx) {

        // The first call builds and opens the adapter. The Context passed then is kept for the
        // life of the instance; later Contexts are ignored.
        if (instance == null) {
            instance = new DatabaseAdapter(ctx);
            instance.open();
        }

        return instance;
    }

    /**
     * This is used to open the DB Connection
     *
     */
    public SQLiteDatabase open() {
        // Each call creates a new helper and replaces both helper and db.
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
        return db;
    }

    /**
     * This is used to close the DB connection
     *
     */
    public void close() {
        // Closing is skipped when the database is already closed.
        if (db.isOpen()) {
            db.close();
        }
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /**
     * Replaces the handle used by every query here and by close().
     */
    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }

    //============================= INSERT =============================
    /**
     * This is used to insert Products present in an array into the DB
     *
     * @param products
     */
    public void insertProduct(Product[] products) {
        // Properties are written before their product row. ContentValues is reused and cleared per
        // product, so a null description leaves the column unset rather than carrying the previous
        // product's text.
        ContentValues cv;
        if (products != null) {
            cv = new ContentValues();
            for (Product product : products) {
                // Name and description are stored trimmed; the name must not be null.
                cv.put("title", product.getName().trim());
                if (product.getDescription() != null) {
                    cv.put("description", product.getDescription()
                            .trim());
                }
                cv.put("_id", product.getId());
                cv.put("category_id", product.getCategory_id());
                cv.put("price", product.getPrice());
                if (product.getProperties() != null) {
                    insertProperties(product.getId(),
                            product.getProperties());
                }
                db.insert("Products", null, cv);
                cv.clear();
            }
        }
    }

    /**
     * This is used to insert Categories from an array into the DB
     *
     * @param categories
     */
    public void insertCategory(Category[] categories) {
        ContentValues cv;
        if (categories != null) {
            // One ContentValues is reused for all categories and cleared after each insert.
            cv = new ContentValues();
            for (Category category : categories) {
                Log.d("TAG", "category===" + category.getName()
                        + category.getId() + category.getDescription());
                cv.put("name", category.getName());
                cv.put("_id", category.getId());
                cv.put("description", category.getDescription());
                cv.put("parentId", category.getParent_category_id());
                cv.put("photo_url", category.getPhoto_url());
                cv.put("sr", category.getSr());
                db.insert("Category", null, cv);
                cv.clear();
            }
        }
    }

    /**
     * This is used to insert the address array into the DB
     *
     * @param addresses
     * @param userId
     */
    public void insertAddresses(Address[] addresses, Long userId) {
        ContentValues cv;
        if (addresses != null) {
            cv = new ContentValues();
            for (Address address : addresses) {
                // Each address has its own try, so one failure does not stop the rest. Every key
                // is put again on the next pass, overwriting values left behind by a caught
                // exception.
                try {
                    cv.put("_id", address.getId());
                    // A null userId, as used for outlet addresses, stores user_id as NULL. Such
                    // rows never match the per-user address query in cursorToObject(User).
                    cv.put("user_id", userId);
                    cv.put("flat_no", address.getFlat_no());
                    cv.put("street", address.getStreet());
                    cv.put("landmark", address.getLandmark());
                    cv.put("area", address.getArea());
                    cv.put("area_id", address.getArea_id());
                    cv.put("subarea_id", address.getSubarea_id());
                    cv.put("subarea", address.getSubarea());
                    cv.put("tag", address.getTag());
                    db.insert("address", null, cv);
                    cv.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This is used for inserting the Favorite Product ID into DB
     * Here the name is used for storing Fav item ID
     *
     * @param fav
     */
    public void insertFav(FavLocal fav) {
        ContentValues cv;
        cv = new ContentValues();
        cv.put("name", fav.getProduct_id().trim());
        // With CONFLICT_IGNORE a row that breaks a table constraint is dropped without error and
        // the existing row stays, so repeated adds do not fail.
        db.insertWithOnConflict("Favorites", null, cv,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * This is used for inserting the complete details of the Favorite Product
     * into DB
     *
     * @param favOrd
     */
    public void insertFavOrd(FavOrdLocal favOrd) {
        ContentValues cv;
        cv = new ContentValues();
        cv.put("_id", favOrd.getId());
        cv.put("prod_id", favOrd.getProduct_id().trim());
        cv.put("name", favOrd.getName().trim());
        cv.put("qty", favOrd.getQty());
        // Same conflict rule as insertFav: a clashing row is skipped silently.
        db.insertWithOnConflict("FavoriteOrders", null, cv,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * This is used to insert the user details and address details into the DB
     *
     * @param user
     */
    public void insertUser(User user) {
        ContentValues cv;
        if (user != null) {
            try {
                cv = new ContentValues();
                Log.d("Database Adapter", user.getFirst_name() + "");
                cv.put("user_id", user.getId());
                cv.put("first_name", user.getFirst_name());
                cv.put("last_name", user.getLast_name());
                cv.put("mobile", user.getMobile());
                // Addresses are stored before the user row and tagged with the user's id so
                // cursorToObject(User) can load them back.
                if (user.getAddress() != null) {
                    insertAddresses(user.getAddress(), user.getId());
                }
                db.insert("User", null, cv);
            } catch (Exception e) {
                // Any exception in this block is printed and swallowed; the caller gets no signal
                // that the user was not stored.
                e.printStackTrace();
            }
        }
    }

    /**
     * This is used to insert the Outlet details into the DB
     *
     * @param outlet
     */
    public void insertOutlet(Outlet outlet) {
        ContentValues cv;
        if (outlet != null) {
            cv = new ContentValues();
            cv.put("name", outlet.getName().trim());
            // The outlet's address goes into the address table with no user, and address_id points
            // to it. cursorToObject(Outlet) loads it back by that id.
            insertAddresses(new Address[] { outlet.getAddress() }, null);
            cv.put("address_id", outlet.getAddress().getId());
            cv.put("_id", outlet.getId());
            cv.put("lat", outlet.getLatitude());
            cv.put("long", outlet.getLongitude());
            cv.put("delivery_type", outlet.getDelivery_type());
            // Only the first feedback number is stored; cursorToObject(Outlet) rebuilds a
            // one-element list from it, or leaves the list null when none was stored.
            if (outlet.getFeedback_nos() != null
                    && outlet.getFeedback_nos().size() > 0) {
                cv.put("feedback_no", outlet.getFeedback_nos().get(0));
            }
            db.insert("Outlets", null, cv);
        }
    }

    /**
     * This is used to insert Outlet Details into the DB from an array
     *
     * @param outlets
     */
    public void insertOutlet(Outlet[] outlets) {
        ContentValues cv;
        if (outlets != null) {
            cv = new ContentValues();
            for (Outlet outlet : outlets) {
                Log.d("Outlet", "OOO " + outlet.getAddress());
                // Same address handling as the single-outlet insert: stored first with no user,
                // then referenced by address_id.
                insertAddresses(new Address[] { outlet.getAddress() }, null);
                cv.put("address_id", outlet.getAddress().getId());
                cv.put("name", outlet.getName().trim());
                cv.put("_id", outlet.getId());
                cv.put("lat", outlet.getLatitude());
                cv.put("long", outlet.getLongitude());
                cv.put("delivery_type", outlet.getDelivery_type());
                if (outlet.getFeedback_nos() != null
                        && outlet.getFeedback_nos().size() > 0) {
                    cv.put("feedback_no", outlet.getFeedback_nos()
                            .get(0));
                }
                db.insert("Outlets", null, cv);
                cv.clear();
            }
        }
    }

    /**
     * This is used to insert a lis of Discounts into the DB
     *
     * @param discounts
     */
    public void insertDiscount(Discount[] discounts) {
        ContentValues cv;
        if (discounts != null) {
            cv = new ContentValues();
            for (Discount discount : discounts) {
                cv.put("_id", discount.getId());
                cv.put("title", discount.getTitle());
                cv.put("description", discount.getDescription());
                db.insert("Discounts", null, cv);
                cv.clear();
            }
        }
    }

    /**
     * This is used to insert a list of Properties into the DB
     *
     * @param productId
     * @param properties
     */
    public void insertProperties(long productId, Property[] properties) {
        ContentValues cv;
        if (properties != null) {
            cv = new ContentValues();
            for (Property prop : properties) {
                cv.put("_id", prop.getId());
                cv.put("product_id", productId);
                cv.put("key", prop.getKey());
                cv.put("value", prop.getValue());
                cv.put("color_code", prop.getColor_code());
                cv.put("image_url", prop.getImage_url());
                cv.put("display", prop.getDisplay());
                db.insert("Properties", null, cv);
                cv.clear();
            }
        }
    }

    /**
     * This is used to insert a list of Extra Feature Categories into DB
     *
     * @param extraFeatureCategories
     */
    public void insertExtraFeatureCategoryies(
            ExtraFeatureCategory... extraFeatureCategories) {
        ContentValues cv;
        if (extraFeatureCategories != null) {
            cv = new ContentValues();
            for (ExtraFeatureCategory extraFeatureCategory : extraFeatureCategories) {
                cv.put("_id", extraFeatureCategory.getId());
                cv.put("name", extraFeatureCategory.getName());
                cv.put("selection_type",
                        extraFeatureCategory.getSelection_type());
                cv.put("sr", extraFeatureCategory.getSr());
                db.insert("extra_feature_category", null, cv);
                cv.clear();
            }
        }
    }

    /**
     * This is used to insert list of Extra Features into DB
     *
     * @param extraFeatures
     */
    public void insertExtraFeature(ExtraFeature... extraFeatures) {
        ContentValues cv;
        if (extraFeatures != null) {
            cv = new ContentValues();
            for (ExtraFeature extraFeature : extraFeatures) {
                cv.put("_id", extraFeature.getId());
                cv.put("price", extraFeature.getPrice());
                cv.put("name", extraFeature.getName());
                cv.put("category_id",
                        extraFeature.getExtra_feature_category_id());
                cv.put("default_selection",
                        extraFeature.getDefault_selected());
                cv.put("sr", extraFeature.getSr());
                cv.put("code", extraFeature.getCode());
                db.insert("extra_feature", null, cv);
                cv.clear();
            }
        }
    }

    /**
     * Each string id is parsed with new Long, so it must be a decimal integer. A
     * NumberFormatException stops the loop and leaves the earlier rows inserted.
     */
    public void insertProductExtraFeature(Long productId,
            String[] extraFeatureIds) {
        ContentValues cv;
        if (extraFeatureIds != null) {
            cv = new ContentValues();
            for (String extraFeatureId : extraFeatureIds) {
                cv.put("product_id", productId);
                cv.put("extra_feature_id", new Long(extraFeatureId));
                db.insert("product_extra_feature", null, cv);
                cv.clear();
            }
        }
    }

    /**
     *
     * This is used for inserting a productExtraFeature
     *
     * @param productExtraFeatures
     */
    public void insertProductExtraFeature(
            ProductExtraFeature[] productExtraFeatures) {
        ContentValues cv = new ContentValues();
        // A null or empty array inserts nothing.
        if (productExtraFeatures != null && productExtraFeatures.length != 0) {
            for (ProductExtraFeature productExtraFeature : productExtraFeatures) {
                cv.put("mapping_id", productExtraFeature.getId());
                cv.put("mapping_name",
                        productExtraFeature.getMapping_name());
                cv.put("product_id",
                        productExtraFeature.getProduct_id());
                cv.put("extra_feature_id",
                        productExtraFeature.getExtra_feature_id());
                cv.put("price", productExtraFeature.getPrice());
                cv.put("parent_id", productExtraFeature.getParent_id());
                db.insert("product_extra_feature", null, cv);
                cv.clear();
            }

        }
    }

    /**
     * This is used for inserting a list of Orders received from the webserver
     *
     * @param orders
     */
    public void insertOrder(Order[] orders) {
        ContentValues cv;
        if (orders != null) {
            cv = new ContentValues();
            for (Order order : orders) {
                Log.d("Poncho",
                        "insert order : " + order.getTotal_price()
                                + " order is favorite" + order.getFavorite());
                cv.put("_id", order.getId());
                cv.put("total_price", order.getTotal_price());
                // Null and 0 both store 0, and 1 stores 1. Any other value puts no favorite key
                // and leaves IS_FAV as the previous order set it, so this order's details take
                // that earlier flag.
                if (order.getFavorite() == null || order.getFavorite() == 0) {
                    cv.put("favorite", 0);
                    IS_FAV = false;
                } else if (order.getFavorite() == 1) {
                    cv.put("favorite", order.getFavorite());
                    IS_FAV = true;
                }
                if (order.getFavorite_tag() != null) {
                    cv.put("tag", order.getFavorite_tag());
                }
                // "order" is an SQL keyword, hence the backticks. "tag" is the null-column hack:
                // it names the column SQLite sets to NULL if the values were ever empty.
                db.insert("`order`", "tag", cv);
                // Details are written after the order row and after IS_FAV was set above, because
                // insertOrderDetail copies that flag into every detail row.
                if (order.getOrder_details() != null) {
                    insertOrderDetail(order.getOrder_details());
                }
                // Cleared only once the details are stored. They use their own ContentValues, so
                // this one can be reused for the next order without leftover keys.
                cv.clear();
            }
        }
    }

    /**
     * This is used for inserting a List of OrderDetail into the DB
     *
     * @param orderDetails
     */
    public void insertOrderDetail(List<OrderDetail> orderDetails) {
        ContentValues cv;
        if (orderDetails != null) {
            cv = new ContentValues();
            for (OrderDetail orderDetail : orderDetails) {
                Log.d("Poncho", "insert order detail : "
                        + orderDetail.getProduct_id());
                cv.put("order_id", orderDetail.getOrder_id());
                cv.put("product_id", orderDetail.getProduct_id());
                cv.put("product_name", orderDetail.getProduct_name());
                cv.put("quantity", orderDetail.getQuantity());
                cv.put("product_price", orderDetail.getProduct_price());
                cv.put("total_with_extra",
                        orderDetail.getTotal_with_extra());

                // Copies the owning order's favorite flag. deleteOrderAndDetail can then keep
                // these rows together with their order, and getOrderDetailWebs can filter on it.
                // If this is called outside insertOrder, it uses whatever flag the last
                // insertOrder left behind.
                if (IS_FAV) {
                    cv.put("favorite", 1);
                } else
                    cv.put("favorite", 0);
                db.insert("order_detail", null, cv);
                // Extra features are attached only after the detail row exists, because
                // insertOrderDetailExtraFeature links them to the highest order_detail _id.
                if (orderDetail.getOrder_detail_extra_features() != null) {
                    insertOrderDetailExtraFeature(orderDetail.getId(),
                            orderDetail.getOrder_detail_extra_features());
                }

                cv.clear();
            }
        }
    }

    /**
     * This is used for inserting a set of Extra Features assoiated with Order
     * Detail. The features are linked to the most recently inserted order
     * detail row.
     *
     * @param orderDetailId
     * @param orderDetailExtraFeatures
     */
    public void insertOrderDetailExtraFeature(Long orderDetailId,
            List<OrderDetailExtraFeature> orderDetailExtraFeatures) {
        ContentValues cv;
        Long lastDetailId;
        // The owning detail is taken as the row with the highest _id. So this must run straight
        // after that detail's insert, and at least one order_detail row must exist.
        String query = "select _id from order_detail order by _id desc limit 1";
        Cursor c = db.rawQuery(query, null);
        // A fresh cursor sits before the first row; this moves it onto the single result row
        // before the id is read.
        if (c.isBeforeFirst()) {
            c.moveToFirst();
        }
        lastDetailId = c.getLong(c.getColumnIndex("_id"));
        c.close();
        if (orderDetailExtraFeatures != null) {
            cv = new ContentValues();
            for (OrderDetailExtraFeature orderDetailExtraFeature : orderDetailExtraFeatures) {
                Log.d("Poncho", "insert order detail extra feature : "
                        + orderDetailExtraFeature.getExtra_feature_id());
                cv.put("extra_feature_id",
                        orderDetailExtraFeature.getExtra_feature_id());
                cv.put("extra_feature_name",
                        orderDetailExtraFeature.getExtra_feature_name());
                cv.put("extra_feature_PRICE",
                        orderDetailExtraFeature.getExtra_feature_price());
                // Every feature in the list is linked to the same detail id read above.
                cv.put("order_detail_id", lastDetailId);
                // Same flag as the owning order and detail. This way all three tables are kept or
                // removed together by deleteOrderAndDetail and found by the same favorite filter.
                if (IS_FAV) {
                    cv.put("favorite", 1);
                } else
                    cv.put("favorite", 0);

                db.insert("order_detail_extra_feature", null, cv);
                cv.clear();
            }
        }
    }

    /**
     * This is used to insert Areas coming from web server into DB
     *
     * @param areas
     */
    public void insertArea(Area[] areas) {
        // areas must not be null. Area rows key on "id", not "_id", which matches what
        // cursorToObject(Area) reads.
        ContentValues cv = new ContentValues();
        for (Area area : areas) {
            cv.put("id", area.getId());
            cv.put("area", area.getArea());
            cv.put("city_id", area.getCity_id());
            db.insert("area", null, cv);
            cv.clear();
        }

    }

    /**
     * This is used for insertion of a single sub area fetched from web server
     *
     * @param sub
     */
    public void insertSubarea(Subarea sub) {
        ContentValues cv;
        if (sub != null) {
            cv = new ContentValues();
            cv.put("_id", sub.getId());
            cv.put("subarea", sub.getSubarea());
            cv.put("area_id", sub.getArea_id());
            db.insert("subarea", null, cv);
            cv.clear();
        }
    }

    /**
     * This method is for insertion of sub areas coming from web server array
     * list into the DB
     *
     * @param sub
     */
    public void insertSubarea(Subarea[] sub) {
        ContentValues cv;
        if (sub != null) {
            for (Subarea s : sub) {
                cv = new ContentValues();
                cv.put("_id", s.getId());
                cv.put("subarea", s.getSubarea());
                cv.put("area_id", s.getArea_id());
                db.insert("subarea", null, cv);
                cv.clear();
            }
        }
    }

    /**
     * This is used for mapping a subarea array list with outlet
     *
     * @param outletiD
     *
     * @param sub
     */

    public void insertOutletSubareas(Long outletiD, Subarea[] sub) {
        // The outlet id goes into the _id column of outlet_subarea, one row per subarea, and
        // getSubareaForOutlet filters on that column. If either argument is null, nothing is
        // inserted and an error is logged.
        ContentValues cv;
        if (outletiD != null && sub != null) {
            for (Subarea s : sub) {
                cv = new ContentValues();
                cv.put("_id", outletiD);
                cv.put("subarea_id", s.getId());
                db.insert("outlet_subarea", null, cv);
                cv.clear();
            }

        } else {
            Log.d("database error", "Insertion error");
        }
    }

    // ============================ CURSOR TO OBJECT
    // ================================

    /**
     * This is used to retrieve all product details from a cursor object
     *
     * @param c
     * @param prod
     */
    public void cursorToObject(Cursor c, Product prod) {
        // Each column is read only if the cursor has it. Partial projections such as "SELECT name"
        // fill what they carry and leave other fields unchanged; the same rule holds for every
        // cursorToObject overload.
        if (c.getColumnIndex("title") != -1) {
            prod.setName(c.getString(c.getColumnIndex("title")));
        }
        if (c.getColumnIndex("description") != -1) {
            prod.setDescription(c.getString(c
                    .getColumnIndex("description")));
        }
        if (c.getColumnIndex("price") != -1) {
            prod.setPrice(c.getDouble(c.getColumnIndex("price")));
        }
        if (c.getColumnIndex("_id") != -1) {
            prod.setId(c.getLong(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("category_id") != -1) {
            prod.setCategory_id(c.getLong(c
                    .getColumnIndex("category_id")));
        }
    }

    /**
     * This is used to retrieve Properties details about a single product from
     * the cursor object
     *
     * @param c
     * @param prop
     */
    public void cursorToObject(Cursor c, Property prop) {
        if (c.getColumnIndex("_id") != -1) {
            prop.setId(c.getLong(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("product_id") != -1) {
            prop.setProduct_id(c.getLong(c
                    .getColumnIndex("product_id")));
        }
        if (c.getColumnIndex("key") != -1) {
            prop.setKey(c.getString(c.getColumnIndex("key")));
        }
        if (c.getColumnIndex("value") != -1) {
            prop.setValue(c.getString(c.getColumnIndex("value")));
        }
        if (c.getColumnIndex("color_code") != -1) {
            prop.setColor_code(c
                    .getString(c.getColumnIndex("color_code")));
        }
        if (c.getColumnIndex("image_url") != -1) {
            prop.setImage_url(c
                    .getString(c.getColumnIndex("image_url")));
        }
        if (c.getColumnIndex("display") != -1) {
            prop.setDisplay(c.getInt(c
                    .getColumnIndex("display")));
        }
    }

    /**
     * This is used for retrieving Category Details from a cursor
     *
     * @param c
     * @param cat
     */
    public void cursorToObject(Cursor c, Category cat) {
        if (c.getColumnIndex("name") != -1) {
            cat.setName(c.getString(c.getColumnIndex("name")));
        }
        if (c.getColumnIndex("_id") != -1) {
            cat.setId(c.getLong(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("description") != -1) {
            cat.setDescription(c
                    .getString(c.getColumnIndex("description")));
        }
        if (c.getColumnIndex("parentId") != -1) {
            cat.setParent_category_id(c.getLong(c
                    .getColumnIndex("parentId")));
        }
        if (c.getColumnIndex("photo_url") != -1) {
            cat.setPhoto_url(c.getString(c.getColumnIndex("photo_url")));
        }
    }

    /**
     * Tis is used to retrieve Favourite item details from the Cursor object
     *
     * @param c
     * @param fav
     */

    public void cursorToObject(Cursor c, FavLocal fav) {
        if (c.getColumnIndex("name") != -1) {
            fav.setProduct_id(c.getString(c.getColumnIndex("name")));
        }
    }

    /**
     *
     * This is used to retrieve Favorite Item details from the Cursor Object
     *
     * @param c
     * @param fav
     */
    public void cursorToObject(Cursor c, FavOrdLocal fav) {
        if (c.getColumnIndex("_id") != -1) {
            fav.setId(c.getInt(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("prod_id") != -1) {
            fav.setProduct_id(c.getString(c.getColumnIndex("prod_id")));
        }
        if (c.getColumnIndex("name") != -1) {
            fav.setName(c.getString(c.getColumnIndex("name")));
        }
        if (c.getColumnIndex("qty") != -1) {
            fav.setQty(c.getInt(c.getColumnIndex("qty")));
        }
    }

    /**
     * This is used to retrieve the User Details from the Cursor
     *
     * @param c
     * @param user
     */
    public void cursorToObject(Cursor c, User user) {
        if (c.getColumnIndex("user_id") != -1) {
            user.setId(c.getLong(c.getColumnIndex("user_id")));
        }
        if (c.getColumnIndex("first_name") != -1) {
            user.setFirst_name(c
                    .getString(c.getColumnIndex("first_name")));
        }
        if (c.getColumnIndex("last_name") != -1) {
            user.setLast_name(c
                    .getString(c.getColumnIndex("last_name")));
        }
        if (c.getColumnIndex("mobile") != -1) {
            user.setMobile(c.getString(c.getColumnIndex("mobile")));
        }
        // A second query per user row loads the addresses. It uses user.getId(), so it relies on
        // user_id being in the cursor; otherwise the id the User already held is used.
        List<Address> addressList = getAddressList("select * from address where user_id = "
                + user.getId());
        // The address array is always set, and is empty when the user has none.
        user.setAddress(addressList.toArray(new Address[addressList.size()]));
    }

    /**
     * This is used to retrieve the Address Details from a cursor object
     *
     * @param c
     * @param address
     */
    public void cursorToObject(Cursor c, Address address) {
        if (c.getColumnIndex("_id") != -1) {
            address.setId(c.getLong(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("flat_no") != -1) {
            address.setFlat_no(c.getString(c.getColumnIndex("flat_no")));
        }
        if (c.getColumnIndex("street") != -1) {
            address.setStreet(c.getString(c.getColumnIndex("street")));
        }
        if (c.getColumnIndex("landmark") != -1) {
            address.setLandmark(c
                    .getString(c.getColumnIndex("landmark")));
        }
        if (c.getColumnIndex("area") != -1) {
            address.setArea(c.getString(c.getColumnIndex("area")));
        }
        if (c.getColumnIndex("subarea") != -1) {
            address.setSubarea(c.getString(c.getColumnIndex("subarea")));
        }
        if (c.getColumnIndex("area_id") != -1) {
            address.setArea_id(c.getLong(c.getColumnIndex("area_id")));
        }
        if (c.getColumnIndex("tag") != -1) {
            address.setTag(c.getString(c.getColumnIndex("tag")));
        }
    }

    /**
     * This is used to retrieve Outlet Details from the Cursor Object
     *
     * @param c
     * @param outlet
     */
    public void cursorToObject(Cursor c, Outlet outlet) {
        if (c.getColumnIndex("name") != -1) {
            outlet.setName(c.getString(c.getColumnIndex("name")));
        }
        if (c.getColumnIndex("_id") != -1) {
            outlet.setId(c.getLong(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("lat") != -1) {
            outlet.setLatitude(c.getDouble(c.getColumnIndex("lat")));
        }
        if (c.getColumnIndex("long") != -1) {
            outlet.setLongitude(c.getDouble(c
                    .getColumnIndex("long")));
        }
        if (c.getColumnIndex("delivery_type") != -1) {
            outlet.setDelivery_type(c.getString(c
                    .getColumnIndex("delivery_type")));
        }
        // Only one number is stored in the column, so the list has a single element; an outlet
        // without a number keeps a null list.
        if (c.getColumnIndex("feedback_no") != -1 && !c.isNull(c.getColumnIndex("feedback_no"))) {
            List<String> feedbackNos = new ArrayList<String>();
            feedbackNos.add(c.getString(c
                    .getColumnIndex("feedback_no")));
            outlet.setFeedback_nos(feedbackNos);
        }
        if (c.getColumnIndex("address_id") != -1) {
            // Each outlet row triggers an address lookup; the address is null when no row has that
            // id.
            Long address_id = c.getLong(c.getColumnIndex("address_id"));
            outlet.setAddress(getAddressById(address_id));
        }
    }

    /**
     * This is used to retrieve List of Active Discounts from the Cursor Object
     *
     * @param c
     * @param discount
     */
    public void cursorToObject(Cursor c, Discount discount) {
        if (c.getColumnIndex("_id") != -1) {
            discount.setId(c.getLong(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("title") != -1) {
            discount.setTitle(c.getString(c.getColumnIndex("title")));
        }
        if (c.getColumnIndex("description") != -1) {
            discount.setDescription(c.getString(c
                    .getColumnIndex("description")));
        }
    }

    /**
     * This is used to retrieve Details about a Extra Feature from a Cursor
     * Object
     *
     * @param c
     * @param extraFeature
     */
    public void cursorToObject(Cursor c, ExtraFeature extraFeature) {

        // mapping_id, mapping_name and parent_id exist only when the cursor joins
        // product_extra_feature, as in getExtraFeatures. A plain extra_feature query leaves these
        // fields unset.
        if (c.getColumnIndex("mapping_id") != -1) {
            extraFeature.setMapping_id(c.getLong(c
                    .getColumnIndex("mapping_id")));
        }
        if (c.getColumnIndex("mapping_name") != -1) {
            extraFeature.setMapping_name(c.getString(c
                    .getColumnIndex("mapping_name")));
        }
        if (c.getColumnIndex("parent_id") != -1) {
            extraFeature.setParent_id(c.getLong(c
                    .getColumnIndex("parent_id")));
        }
        if (c.getColumnIndex("_id") != -1) {
            extraFeature.setId(c.getLong(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("name") != -1) {
            extraFeature.setName(c.getString(c.getColumnIndex("name")));
        }
        if (c.getColumnIndex("category_id") != -1) {
            extraFeature
                    .setExtra_feature_category_id(c.getLong(c
                            .getColumnIndex("category_id")));
        }
        if (c.getColumnIndex("default_selection") != -1) {
            extraFeature.setDefault_selected(c.getString(c
                    .getColumnIndex("default_selection")));
        }
        if (c.getColumnIndex("price") != -1) {
            extraFeature.setPrice(c.getDouble(c
                    .getColumnIndex("price")));
        }
        if (c.getColumnIndex("code") != -1) {
            extraFeature
                    .setCode(c.getString(c.getColumnIndex("code")));
        }
        if (c.getColumnIndex("price") != -1) {
            extraFeature.setPrice(c.getDouble(c
                    .getColumnIndex("price")));
        }

    }

    /**
     * This is used to retrieve Details about a Extra Feature Category details
     * from a Cursor Object
     *
     * @param c
     * @param extraFeatureCategory
     */
    public void cursorToObject(Cursor c,
            ExtraFeatureCategory extraFeatureCategory) {
        if (c.getColumnIndex("_id") != -1) {
            extraFeatureCategory
                    .setId(c.getLong(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("name") != -1) {
            extraFeatureCategory.setName(c.getString(c
                    .getColumnIndex("name")));
        }
        if (c.getColumnIndex("selection_type") != -1) {
            extraFeatureCategory.setSelection_type(c.getString(c
                    .getColumnIndex("selection_type")));
        }
    }

    /**
     *
     * This is used to retrieve details of an order from the Cursor Object
     *
     * @param c
     * @param order
     */
    public void cursorToObject(Cursor c, Order order) {

        if (c.getColumnIndex("_id") != -1) {
            order.setId(c.getLong(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("total_price") != -1) {
            order.setTotal_price(c.getDouble(c
                    .getColumnIndex("total_price")));
        }
        if (c.getColumnIndex("favorite") != -1) {
            order.setFavorite(c.getInt(c.getColumnIndex("favorite")));
        }
        if (c.getColumnIndex("tag") != -1) {
            order.setFavorite_tag(c.getString(c
                    .getColumnIndex("tag")));
        }

    }

    /**
     * This is used to retrieve details of an order detail from the Cursor
     * Object
     *
     * @param c
     * @param orderDetail
     */
    public void cursorToObject(Cursor c, OrderDetail orderDetail) {
        if (c.getColumnIndex("_id") != -1) {
            orderDetail.setId(c.getLong(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("order_id") != -1) {
            orderDetail.setOrder_id(c.getLong(c
                    .getColumnIndex("order_id")));
        }
        if (c.getColumnIndex("product_id") != -1) {
            orderDetail.setProduct_id(c.getLong(c
                    .getColumnIndex("product_id")));
        }
        if (c.getColumnIndex("product_name") != -1) {
            orderDetail.setProduct_name(c.getString(c
                    .getColumnIndex("product_name")));
        }
        if (c.getColumnIndex("product_price") != -1) {
            orderDetail.setProduct_price(c.getDouble(c
                    .getColumnIndex("product_price")));
        }
        if (c.getColumnIndex("quantity") != -1) {
            orderDetail.setQuantity(c.getInt(c
                    .getColumnIndex("quantity")));
        }
        if (c.getColumnIndex("total_with_extra") != -1) {
            orderDetail.setTotal_with_extra(c.getDouble(c
                    .getColumnIndex("total_with_extra")));
        }

    }

    /**
     * This is used to retrieve details of an Order Detail Extra Feature from
     * the Cursor Object
     *
     * @param c
     * @param orderDetailExtraFeature
     */
    public void cursorToObject(Cursor c,
            OrderDetailExtraFeature orderDetailExtraFeature) {

        if (c.getColumnIndex("extra_feature_id") != -1) {
            orderDetailExtraFeature.setExtra_feature_id(c.getLong(c
                    .getColumnIndex("extra_feature_id")));
        }
        if (c.getColumnIndex("extra_feature_name") != -1) {
            orderDetailExtraFeature.setExtra_feature_name(c.getString(c
                    .getColumnIndex("extra_feature_name")));
        }
        if (c.getColumnIndex("extra_feature_PRICE") != -1) {
            orderDetailExtraFeature.setExtra_feature_price(c.getLong(c
                    .getColumnIndex("extra_feature_PRICE")));
        }

    }

    // ======================DELETE======================
    /**
     * This is used to delete all Categories from the DB
     */
    public void deleteCategories() {
        db.delete("Category", null, null);
    }

    /**
     * This is used to delete all Products from the DB
     */
    public void deleteProduct() {
        db.delete("Products", null, null);
    }

    /**
     * This is used to delete all Properties from the DB
     */
    public void deleteProperties() {
        db.delete("Properties", null, null);
    }

    /**
     * This is used to delete Orders and Order detail except the favorite items
     */
    public void deleteOrderAndDetail() {
        // Only rows with favorite = 1 survive, in all three tables alike. Favorite orders keep
        // their details and extra features while the rest of the history is cleared.
        db.delete("`order`", "favorite != 1", null);
        db.delete("order_detail", "favorite != 1",
                null);
        db.delete("order_detail_extra_feature", "favorite != 1",
                null);
    }

    /**
     * This is used to delete a specific product from the DB
     *
     * @param productId
     */
    public void deleteProduct(String productId) {
        db.delete("Products", "_id=?", new String[] { productId });
    }

    /**
     * This is used for removing all Extra Features from the DB
     */
    public void deleteExtraFeature() {
        db.delete("extra_feature", null, null);
    }

    /**
     * This is used for removing all Discounts from the DB
     */
    public void deleteDiscounts() {
        db.delete("Discounts", null, null);
    }

    /**
     * This is used for removing all Areas from DB
     */
    public void deleteAreas() {
        db.delete("area", null, null);
    }

    /**
     * This is used to remove all Extra Feature Categories from DB
     */
    public void deleteExtraFeatureCategory() {
        db.delete("extra_feature_category", null, null);
    }

    /**
     * This is used for removing all Product Extra Features from DB
     */
    public void deleteProductExtraFeature() {
        db.delete("product_extra_feature", null, null);

    }

    /**
     * This is used to delete a favorite item from the DB
     *
     * @param favProductId
     */

    public void deleteFav(String favProductId) {
        // The String overload removes a favorite product by the id kept in name; the int overload
        // below removes a favorite order row by _id.
        db.delete("Favorites", "name=?", new String[] {
                favProductId });
    }

    /**
     * This is used to delete a favorite order from the DB
     *
     * @param favOrdId
     */
    public void deleteFav(int favOrdId) {
        db.delete("FavoriteOrders", "_id=?", new String[] {
                String.valueOf(favOrdId) });
    }

    /**
     * This is used to delete registration details from the DB
     *
     * @param categoryId
     */
    public void deleteRegistration(String categoryId) {
        // Removes the Category row with this _id.
        db.delete("Category", "_id=?", new String[] {
                categoryId });
    }

    /**
     * This is used to delete the user details from the DB
     *
     * @param userPhone
     */
    public void deleteUser(String userPhone) {
        db.delete("User", "mobile=?",
                new String[] { userPhone });
    }

    /**
     * This is used for deleting a Outlet details from DB
     *
     * @param outletId
     */
    public void deleteOutlet(String outletId) {
        db.delete("Outlets", "_id=?", new String[] {
                outletId });
    }

    /**
     * This is used for deleting all Outlet data from DB
     */
    public void deleteOutlet() {
        db.delete("Outlets", null, null);
        // The outlets' addresses go with them; the customers' own (with a user_id) stay.
        db.delete("address", "user_id is null", null);
    }

    /**
     * This is used for deleting a Discount from DB
     *
     * @param discountId
     */
    public void deleteDiscount(String discountId) {
        db.delete("Discounts", "_id=?", new String[] {
                discountId });
    }

    // ================== SELECTOR QUERIES
    // =========================================

    private List<Product> getProductList(String sql) {
        List<Product> prodList = new ArrayList<Product>();
        Cursor c;
        // "all" in any letter case, with surrounding spaces ignored, selects every product; any
        // other text runs as raw SQL. sql must not be null here.
        if (sql.trim().equalsIgnoreCase("all")) {
            c = db.rawQuery("Select * from Products", null);
        } else {
            c = db.rawQuery(sql, null);
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Moving cursor to the end and populating to list
            while (!c.isAfterLast()) {
                Product prod = new Product();
                cursorToObject(c, prod);
                // One extra query per product attaches its properties; the array is empty when it
                // has none.
                List<Property> propsList = getPropertiesByProdId(prod.getId());
                prod.setProperties(propsList.toArray(new Property[propsList
                        .size()]));
                prodList.add(prod);
                c.moveToNext();// this is to increment the cursor
            }
        }
        c.close();
        return prodList;
    }

    /**
     * This is used to get a list of Sub Areas from the DB
     *
     * @param outlet
     * @return list of Sub areas mapped with an Outlet
     */

    public List<Subarea> getSubareaForOutlet(Long outlet) {
        List<Subarea> subsList = new ArrayList<Subarea>();
        Cursor c = db.rawQuery("Select * from subarea"
                + " where _id in (select subarea_id"
                + " from outlet_subarea where _id ="
                + outlet.longValue() + ")", null);

        // A fresh cursor sits before the first row, so moveToNext visits every row and the body
        // never runs on an empty result. outlet must not be null.
        while (c.moveToNext()) {
            Subarea su = new Subarea();
            su.setId(c.getLong(c.getColumnIndex("_id")));
            su.setSubarea(c.getString(c.getColumnIndex("subarea")));
            su.setArea_id((c.getLong(c.getColumnIndex("area_id"))));
            subsList.add(su);
        }
        Log.d("Subareas list recieverd from DB", "SSS" + subsList.toString());
        c.close();
        return subsList;
    }

    /**
     * This is used to collect list of Categories from the DB
     *
     * @param sql
     *            - query
     * @return list of Categories
     */
    private List<Category> getCategoryList(String sql) {
        List<Category> catList = new ArrayList<Category>();
        Cursor c;
        if (sql.trim().equalsIgnoreCase("all")) {
            c = db.rawQuery("Select * from Category order by sr", null);
        } else {
            c = db.rawQuery(sql, null);
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Moving cursor to the end and populating to list
            while (!c.isAfterLast()) {
                Category cat = new Category();
                cursorToObject(c, cat);
                catList.add(cat);
                c.moveToNext();// this is to increment the cursor
            }
        }
        c.close();
        return catList;
    }

    /**
     * This is used to get the user List from the DB
     *
     * @param sql
     * @return user list
     */
    private List<User> getUserList(String sql) {
        ArrayList<User> userList = new ArrayList<User>();
        Cursor c;
        if (sql.trim().equalsIgnoreCase("all")) {
            c = db.rawQuery("Select * from User", null);
        } else {
            c = db.rawQuery(sql, null);
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Moving cursor to the end and populating to list
            while (!c.isAfterLast()) {
                User user = new User();
                cursorToObject(c, user);
                userList.add(user);
                c.moveToNext();// this is to increment the cursor
            }
        }
        c.close();
        return userList;
    }

    /**
     * This is used to collect list of all addresses from the DB
     *
     * @param sql
     * @return address
     */
    public List<Address> getAddressList(String sql) {
        List<Address> addresses = new ArrayList<Address>();
        Cursor c;
        if (sql.trim().equalsIgnoreCase("all")) {
            c = db.rawQuery("Select * from address", null);
        } else {
            c = db.rawQuery(sql, null);
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Moving cursor to the end and populating to list
            while (!c.isAfterLast()) {
                Address address = new Address();
                cursorToObject(c, address);
                addresses.add(address);
                c.moveToNext();// this is to increment the cursor
            }
        }
        c.close();
        return addresses;
    }

    /**
     *
     * This method is used to retrieve all the Properties mapped with a single
     * product
     *
     * @param prodId
     * @return List of properties mapped with a Product
     */
    public List<Property> getPropertiesByProdId(long prodId) {
        return getPropertiesList("SELECT * FROM Properties"
                + " WHERE product_id = '" + prodId
                + "'");
    }

    /**
     *
     * This method is used to retrieve all the Properties mapped with entire
     * products
     *
     * @param prodId
     * @return List of properties mapped with a Product
     */
    public List<Property> getAllProperties(long prodId) {
        // Passes null, which getPropertiesList treats as "all", so every property row is returned.
        return getPropertiesList(null);
    }

    private List<Property> getPropertiesList(String sql) {
        List<Property> properties = new ArrayList<Property>();
        Cursor c;
        // Unlike the other list helpers, a null sql is accepted and treated like "all".
        if ((sql == null) || sql.trim().equalsIgnoreCase("all")) {
            c = db.rawQuery("Select * from Properties",
                    null);
        } else {
            c = db.rawQuery(sql, null);
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Moving cursor to the end and populating to list
            while (!c.isAfterLast()) {
                Property prop = new Property();
                cursorToObject(c, prop);
                properties.add(prop);
                c.moveToNext();// this is to increment the cursor
            }
        }
        c.close();
        return properties;
    }

    /**
     * This is for getting a list of Favorite Items from DB
     *
     * @param sql
     * @return Favorite items
     */

    public ArrayList<FavLocal> getFavList(String sql) {
        ArrayList<FavLocal> favList = new ArrayList<FavLocal>();
        Cursor c;
        if (sql.trim().equalsIgnoreCase("all")) {
            c = db.rawQuery("Select * from Favorites", null);
        } else {
            c = db.rawQuery(sql, null);
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Moving cursor to the end and populating to list
            while (!c.isAfterLast()) {
                FavLocal fav = new FavLocal();
                cursorToObject(c, fav);
                favList.add(fav);
                c.moveToNext();// this is to increment the cursor
            }
        }
        c.close();
        return favList;
    }

    /**
     *
     * This method is used to retrieve the list of Properties for filjtering
     * products
     *
     * @return
     */
    public List<Property> getAllPropertiesForFilter() {
        return getPropertiesList("SELECT * FROM Properties"
                + " WHERE display=1");
    }

    /**
     *
     * This method is used to retrieve the list of Properties for filtering
     * products
     *
     * @param categoryId
     * @return
     */
    public List<Property> getPropertiesForFilter(long categoryId) {
        return getPropsForProdsCount(categoryId);
    }

    /**
     * This method is used to retrieve property values of the product mapped to
     * the corresponding category for a single key.
     *
     * @param categoryId
     * @return
     */
    public List<Property> getPropsForProdsCount(long categoryId) {
        // Example for categoryId 5: products in category 5 or in any category whose parentId is 5
        // (direct children only). Only properties with display = 1 count. GROUP BY value then
        // collapses rows that share a value, so each distinct value appears once however many
        // products carry it.
        String query = "SELECT prop.* FROM Properties prop "
                + " INNER JOIN Products prod "
                + " ON prop.product_id = prod._id"
                + " WHERE prod.category_id IN "
                + " (SELECT  _id FROM Category"
                + " WHERE parentId= "
                + categoryId
                + " UNION SELECT "
                + categoryId
                + ") AND prop.display = 1 GROUP BY value";
        return getPropertiesList(query);
    }

    /**
     * This method i sused to retrieve the product object
     *
     * @param sql
     * @return
     */
    public Product getProductObject(String sql) {
        // Never returns null. With no rows the Product keeps its default fields, and with several
        // rows each overwrites the last, so the final row's values remain.
        Product product = new Product();
        Cursor c;
        if (sql.trim().equalsIgnoreCase("all")) {
            c = db.rawQuery("Select * from Products", null);
        } else {
            c = db.rawQuery(sql, null);
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                cursorToObject(c, product);
                c.moveToNext();
            }
        }
        c.close();
        return product;
    }

    public ArrayList<FavOrdLocal> getFavOrdList(String sql) {
        ArrayList<FavOrdLocal> favOrdList = new ArrayList<FavOrdLocal>();
        Cursor c;
        if (sql.trim().equalsIgnoreCase("all")) {
            c = db.rawQuery("Select * from FavoriteOrders", null);
        } else {
            c = db.rawQuery(sql, null);
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Moving cursor to the end and populating to list
            while (!c.isAfterLast()) {
                FavOrdLocal favOrd = new FavOrdLocal();
                cursorToObject(c, favOrd);
                favOrdList.add(favOrd);
                c.moveToNext();// this is to increment the cursor
            }
        }
        c.close();
        return favOrdList;
    }

    private ArrayList<Outlet> getOutletList(String sql) {
        ArrayList<Outlet> outletList = new ArrayList<Outlet>();
        Cursor c;
        if (sql.trim().equalsIgnoreCase("all")) {
            c = db.rawQuery("Select * from Outlets", null);
        } else {
            c = db.rawQuery(sql, null);
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Moving cursor to the end and populating to list
            while (!c.isAfterLast()) {
                Outlet outlet = new Outlet();
                cursorToObject(c, outlet);
                outletList.add(outlet);
                c.moveToNext();// this is to increment the cursor
            }
        }
        c.close();
        return outletList;
    }

    /**
     * This is used to return the Outlet list
     *
     * @param sql
     * @return list of Outlets
     */
    public ArrayList<Outlet> getOutlets(String sql) {
        ArrayList<Outlet> outletList = new ArrayList<Outlet>();
        Cursor c;
        if (sql.trim().equalsIgnoreCase("all")) {
            c = db.rawQuery("Select * from Outlets", null);
        } else {
            c = db.rawQuery(sql, null);
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Moving cursor to the end and populating to list
            while (!c.isAfterLast()) {
                Outlet outlet = new Outlet();
                cursorToObject(c, outlet);
                outletList.add(outlet);
                c.moveToNext();// this is to increment the cursor
            }
        }
        c.close();
        return outletList;
    }

    private ArrayList<Discount> getDiscountsList(String sql) {
        ArrayList<Discount> discountsList = new ArrayList<Discount>();
        Cursor c;
        if (sql.trim().equalsIgnoreCase("all")) {
            c = db.rawQuery("SELECT * FROM Discounts", null);
        } else {
            c = db.rawQuery(sql, null);
        }
        if (c.getCount() > 0) {
            c.moveToFirst();
            // Moving cursor to the end and populating to discounts list
            while (!c.isAfterLast()) {
                Discount discount = new Discount();
                cursorToObject(c, discount);
                discountsList.add(discount);
                c.moveToNext();// this is to increment the cursor
            }
        }
        c.close();
        return discountsList;
    }

    /**
     * This method is used to retrieve the Category a product belongs to
     *
     * @param product_id
     * @return category of the product
     */
    public Category getCategoryForProduct(String product_id) {
        String query;
        query = "SELECT * FROM Category"
                + " WHERE _id = ( SELECT category_id"
                + " FROM Products WHERE _id = ?)";
        // product_id is bound as an argument; the sub-select resolves the product's category_id
        // first.
        Cursor c = db.rawQuery(query, new String[] { product_id });
        c.moveToFirst();
        Category category = new Category();
        cursorToObject(c, category);
        c.close();
        return category;
    }

    public String getCategoryName(Long categoryId) {
        String query;
        query = "SELECT name FROM Category WHERE _id = "
                + categoryId;
        Cursor c = db.rawQuery(query, null);
        // Reads the first row, so a category with this id must exist.
        c.moveToFirst();
        String categoryName = c.getString(c.getColumnIndex("name"));
        c.close();
        return categoryName;
    }

    public ArrayList<ExtraFeature> getExtraFeatures(Long productId,
            Long extraFeatureCategoryId, Long extraFeatureParentId) {

        ArrayList<ExtraFeature> extraFeatures = new ArrayList<ExtraFeature>();

        String nullOrId;
        // In SQL "= NULL" never matches, so a null parent id needs "is null". Example: parent 7
        // gives "pef.parent_id = 7"; null gives "pef.parent_id is null", selecting mappings
        // without a parent.
        if (extraFeatureParentId == null) {
            nullOrId = "is null";
        } else
            nullOrId = "= " + extraFeatureParentId;

        String query;
        query = "select * from extra_feature ef JOIN product_extra_feature"
                + " pef on ef._id = pef.extra_feature_id"
                + " where pef.product_id ='"
                + productId
                + "' and pef.parent_id "
                + nullOrId
                + " and ef.category_id = '"
                + extraFeatureCategoryId
                + "' order by sr ASC";

        Cursor c = db.rawQuery(query, null);

        // Returns null, not an empty list, when the product has no matching features in this
        // category, so callers must check for null.
        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ExtraFeature extraFeature = new ExtraFeature();
                cursorToObject(c, extraFeature);
                extraFeatures.add(extraFeature);
                c.moveToNext();
            }
            c.close();
            return extraFeatures;

        } else {
            c.close();
            return null;
        }

    }

    public ExtraFeature getExtraFeature(Long productId, Long extraFeatureId) {

        ExtraFeature extraFeature = null;

        // Joined with the product's mapping, so the price is the one the product charges for it,
        // as in getExtraFeatures.
        String query;
        query = "select * from extra_feature ef JOIN product_extra_feature"
                + " pef on ef._id = pef.extra_feature_id"
                + " where ef._id = ? and pef.product_id = ?";
        Cursor c = db.rawQuery(query, new String[] { String.valueOf(extraFeatureId),
                String.valueOf(productId) });
        Log.d("Poncho", "Query : " + query);
        Log.d("Poncho", "Count : " + c.getCount());
        // Returns null when the product has no extra feature with this id.
        if (c.getCount() > 0) {
            c.moveToFirst();
            extraFeature = new ExtraFeature();
            cursorToObject(c, extraFeature);
            c.close();
        }else {
            c.close();
        }
        return extraFeature;

    }

    /**
     * This method is used to retrieve a list of extra features grouped by Extra
     * Feature Category
     *
     * @param productId
     * @param extraFeatureParentId
     * @return list of Extra feature Categories
     */

    public List<ExtraFeatureCategory> getExtraFeatureCategories(
            Long productId, Long extraFeatureParentId) {


        ArrayList<ExtraFeatureCategory> extraFeatureCategories = new ArrayList<ExtraFeatureCategory>();
        String nullOrId;
        if (extraFeatureParentId == null) {
            nullOrId = "is null";
        } else
            nullOrId = "= " + extraFeatureParentId;

        String query;
        // GROUP BY efc._id lists each category once even when several of its features join, and
        // the result follows the category's sr order.
        query = "select efc.* from extra_feature ef JOIN product_extra_feature"
                + " pef on ef._id = pef.extra_feature_id"
                + " JOIN extra_feature_category"
                + " efc on ef.category_id = efc._id"
                + " where pef.product_id ="
                + productId
                + " and pef.parent_id "
                + nullOrId
                + " group by efc._id order by efc.sr ASC";

        Cursor c = db.rawQuery(query, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ExtraFeatureCategory extraFeatureCategory = new ExtraFeatureCategory();
                cursorToObject(c, extraFeatureCategory);
                // Each category is filled with its own features under the same parent filter;
                // getExtraFeatures may hand back null here.
                extraFeatureCategory
                        .setExtraFeatures(getExtraFeatures(productId,
                                extraFeatureCategory.getId(),
                                extraFeatureParentId));
                extraFeatureCategories.add(extraFeatureCategory);
                c.moveToNext();
            }
        }
        c.close();
        return extraFeatureCategories;
    }

    /**
     * This is used for retrieval of all Orders recevied from web server
     *
     * @return list of Order
     */
    public List<Order> getOrders() {
        List<Order> orders = new ArrayList<Order>();
        // The closing backtick ends the identifier, so "`order`order by" parses without a space.
        // Orders come newest first by _id.
        String query = "select * from `order`order by _id desc";
        Cursor c = db.rawQuery(query, null);
        Log.d("Poncho", "Query : " + query);
        Log.d("Poncho", "Count : " + c.getCount());

        // Returns null rather than an empty list when no orders are stored.
        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Order order = new Order();
                cursorToObject(c, order);
                // Only details with favorite = 0, which the server's history stored, are
                // attached; a favorite order that the history did not bring has none and is left
                // out.
                order.setOrder_details(getOrderDetailWebs(order.getId(), false));
                if (order.getOrder_details() != null) {
                    orders.add(order);
                }
                c.moveToNext();
            }
            c.close();

            Log.d("Poncho", "history size : " + orders.size());
            return orders;
        }
        c.close();
        return null;

    }

    /**
     *
     * This is used for retrieval of Details of a particular order
     *
     * @param orderId
     * @param searchFavs
     * @return Details about an Order
     */
    public List<OrderDetail> getOrderDetailWebs(long orderId, boolean searchFavs) {
        List<OrderDetail> orderDetails = new ArrayList<OrderDetail>();
        String query;
        // The flag must match the favorite value stored on the detail rows. With no matching rows
        // the method returns null, not an empty list.
        if(searchFavs) {
            query = "select * from order_detail"
                    + " where order_id = " + orderId+" and favorite =1";
        }
        else {
            query = "select * from order_detail"
                    + " where order_id = " + orderId+" and favorite =0";
        }
        Cursor c = db.rawQuery(query, null);
        Log.d("Poncho", "Query : " + query);
        Log.d("Poncho", "Count details: " + c.getCount());

        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                OrderDetail orderDetail = new OrderDetail();
                cursorToObject(c, orderDetail);
                orderDetail.setOrder_id(orderId);
                orderDetail.setOrder_detail_extra_features(getOrderDetailExtraFeature(
                        orderDetail.getId(), searchFavs));
                orderDetails.add(orderDetail);
                c.moveToNext();
            }
            c.close();
            return orderDetails;
        }
        c.close();
        return null;
    }

    /**
     *
     * This is userd for retrieval of set of Extra fetures related to Order
     * details
     *
     * @param orderDetailId
     * @param searchFavs
     * @return Extra features
     */
    public List<OrderDetailExtraFeature> getOrderDetailExtraFeature(
            long orderDetailId, boolean searchFavs) {

        List<OrderDetailExtraFeature> orderDetailExtraFeatures = new ArrayList<OrderDetailExtraFeature>();
        String query;
        // Same favorite filter as the detail lookup; returns null when nothing matches.
        if (searchFavs){
            query = "select * from order_detail_extra_feature"
                    + " where order_detail_id = "+orderDetailId+" and favorite =1";
        }
        else {
            query = "select * from order_detail_extra_feature"
                    + " where order_detail_id = "+orderDetailId+" and favorite =0";
        }


        Cursor c = db.rawQuery(query, null);
        Log.d("Poncho", "Query : " + query);
        Log.d("Poncho", "Count : " + c.getCount());

        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                OrderDetailExtraFeature orderDetailExtraFeature = new OrderDetailExtraFeature();
                cursorToObject(c, orderDetailExtraFeature);
                orderDetailExtraFeatures.add(orderDetailExtraFeature);
                c.moveToNext();
            }
            c.close();
            return orderDetailExtraFeatures;
        }
        c.close();
        return null;
    }

    /**
     * This is used for getting order count
     *
     * @return order count
     */
    public int getOrderCount() {

        String query;
        query = "select count(*) from `order`";
        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        // count(*) always yields exactly one row, so moveToFirst succeeds and an empty table reads
        // 0. Favorite and non-favorite orders are both counted.
        int count = c.getInt(0);
        c.close();
        return count;
    }

    // ========================= SELECTION
    // QUERIES=========================================

    // Variant 1 for retrieval of List Of Products By Category ID

    public List<Product> getProductsByCatId(long categoryId, String propValue) {
        // The LEFT OUTER JOIN keeps products that have no property rows; for them pr.value is
        // NULL.
        String query = "SELECT p.* FROM Products p "
                + " LEFT OUTER JOIN Properties"
                + " pr  ON p._id=pr.product_id"
                + " WHERE p.category_id = '" + categoryId + "'";
        if (propValue != null) {
            // sqlEscapeString wraps the value in single quotes and doubles any quote inside it.
            // Results are sorted by price, cheapest first.
            query += " AND pr.value = " + DatabaseUtils.sqlEscapeString(propValue)
                    + " ORDER BY p.price ASC ";
        } else {
            // Without a value, only rows whose joined value is NULL are kept, which includes every
            // product with no property row at all.
            query += " AND pr.value"
                    + " IS NULL ORDER BY p.price ASC ";
        }
        return getProductList(query);
    }

    // Variant 2 Retrievel of List of Products by Category ID
    public List<Product> getProductsByCatId(long categoryId) {
        String query = "SELECT p.* FROM Products p "
                        + " WHERE p.category_id = '" + categoryId + "'";
        return getProductList(query);
    }

    /**
     * This method is used to retrieve user based on his id
     *
     * @param userId
     * @return User
     */
    public User getUserById(long userId) {
        List<User> list = getUserList("select * from User"
                + " where user_id = " + userId);
        // The first matching user, or null when none is stored.
        return (list != null) && (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * This is used to get all details about an Outlet
     *
     * @return Outlet details
     */
    public List<Outlet> getAllOutlets() {
        // COLLATE NOCASE makes the name order ignore letter case.
        return getOutletList("SELECT * FROM Outlets"
                + " ORDER BY name COLLATE NOCASE ASC;");
    }

    /**
     * This is used for listing all Active discounts
     *
     * @return All active discounts
     */
    public List<Discount> getAllDiscounts() {
        return getDiscountsList("all");
    }

    /**
     * this is used to retrieve details by mobile
     *
     * @param mobile
     * @return User details
     */
    public User getUserByMobile(String mobile) {
        List<User> list = getUserList("select * from User"
                + " where mobile = " + DatabaseUtils.sqlEscapeString(String.valueOf(mobile)));
        return (list != null) && (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * This method is used for collecting details of a single product
     *
     * @param productId
     * @return product instance
     */
    public Product getProduct(long productId) {
        List<Product> list = getProductList("select * from Products"
                + " where _id = "
                + productId);
        return (list != null) && (list.size() > 0) ? list.get(0) : null;
    }

    /**
     * This method is used for retrieving All the Categories (Parent and Child)
     *
     * @return
     */
    public List<Category> getAllCategories() {
        return getCategoryList("all");
    }

    /**
     * This method is used to fetch all parent categories
     *
     * @return
     */
    public List<Category> getAllParentCategories() {
        // Top-level categories are the ones stored with parentId 0.
        return getCategoryList("SELECT * FROM Category"
                + " WHERE parentId = '0' ORDER BY "
                + "sr ASC");
    }

    /**
     *
     * This method is used for retrieving all child categories for the category
     * ID passed
     *
     * @param categoryId
     * @return
     */
    public List<Category> getChildCategories(long categoryId) {
        return getCategoryList("SELECT * FROM Category"
                + " WHERE parentId = '" + categoryId + "' ORDER BY "
                + "sr ASC ");
    }

    /**
     * This method is used for retrieveing the category based on the category
     * ID
     *
     * @param categoryId
     * @return
     */
    public Category getCategory(long categoryId) {
        List<Category> list = getCategoryList("SELECT * FROM "
                + "Category WHERE _id = '"
                + categoryId + "' ORDER BY sr ASC ");
        return (list != null) && (list.size() != 0) ? list.get(0) : null;
    }

    /**
     * This method is used for fecthing all the 2nd level child categories for a
     * given category id
     *
     * @param categoryId
     * @return
     */
    public List<Category> getSecondLevelCats(Long categoryId) {
        // The inner join yields one row per direct child of categoryId, with the parent's and
        // child's columns under the same names. A category without children gives no rows.
        String query = "SELECT t1.*,t2.* FROM category AS t1  "
                + "INNER JOIN category AS t2 ON t2.parentId = t1._id  "
                + "WHERE t1._id =" + categoryId;
        return getCategoryList(query);
    }

    /**
     * This is used to get the Area Details
     *
     * @param c
     * @param area
     */
    public void cursorToObject(Cursor c, Area area) {
        if (c.getColumnIndex("id") != -1) {
            area.setId(c.getLong(c.getColumnIndex("id")));
        }
        if (c.getColumnIndex("area") != -1) {
            area.setArea(c.getString(c.getColumnIndex("area")));
        }

    }

    /**
     * This is used for getting the address details based on Id
     *
     * @param addressId
     * @return Address details
     */
    public Address getAddressById(Long addressId) {
        List<Address> addressList = getAddressList("select * from address"
                + " where _id = "
                + addressId);
        return (addressList != null) && (addressList.size() > 0) ? addressList
                .get(0) : null;
    }

    public List<Order> getFavoriteOrders() {
        Order order;
        List<Order> orders = new ArrayList<Order>();
        String query = "select * from `order`"
                +" where favorite =1"
                +" order by _id desc";
        Cursor c = db.rawQuery(query, null);
        // Unlike getOrders, an empty result here is an empty list, never null.
        if (c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                order = new Order();
                cursorToObject(c, order);
                // Favorite orders take only their favorite = 1 details and extra features.
                order.setOrder_details(getOrderDetailWebs(order.getId(), true));
                c.moveToNext();
                orders.add(order);
            }
            Log.d("Poncho", "Favorites :" + orders);
            c.close();
            return orders;
        }
        c.close();
        return orders;
    }

}
