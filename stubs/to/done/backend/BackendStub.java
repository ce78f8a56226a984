/*
 * Stand-in for the app's REST backend (ConstChekout.BASE_URI, ".../CheckoutServiceRevised/rest"),
 * which cannot be had. A small HTTP server (the JDK's com.sun.net.httpserver and Gson) on
 * 127.0.0.1 that serves the endpoints the app calls, with the JSON shapes of the app's own
 * entity and request/response classes. Its answers are computed from the catalogue data file it is
 * given (stubs/backend/catalogue.json) and from what it is sent; devices, users and orders are
 * kept in memory.
 *
 * Start: java -cp <build class path> to.done.backend.BackendStub [port [data file]]
 * and run the app with -Dchekout.base_uri=http://127.0.0.1:<port>/CheckoutServiceRevised/rest.
 * In a test: int port = BackendStub.start(0); ... BackendStub.stop();
 */
package to.done.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.entity.Address;
import to.done.lib.chekout.entity.AllData;
import to.done.lib.chekout.entity.ExtraFeature;
import to.done.lib.chekout.entity.OrderDetailExtraFeature;
import to.done.lib.chekout.entity.Outlet;
import to.done.lib.chekout.entity.Product;
import to.done.lib.chekout.entity.ProductExtraFeature;
import to.done.lib.chekout.entity.User;
import to.done.lib.chekout.entity.web.Coupon;
import to.done.lib.chekout.entity.web.Device;
import to.done.lib.chekout.entity.web.Feedback;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.web.OrderDetail;
import to.done.lib.chekout.entity.web.Subarea;
import to.done.lib.chekout.entity.webservice.RequestSubarea;
import to.done.lib.chekout.entity.webservice.RequestWithDetails;

/**
 * Routes each request by the last segment of its path: splashImage and termsAndConditions return
 * the file bytes loaded at construction, but only when the query is exactly "company_id=" plus the
 * configured id, and any other call parses the body as JSON and dispatches it through answer,
 * which sends a 404 JSON response for names it does not know and a 500 with the server-error code
 * when a RuntimeException escapes. checkOrder and saveOrder both go through price, which fills in
 * the order from the catalogue; a Refused thrown there becomes that code and message in the JSON
 * body while the HTTP status stays 200. saveOrder then finds the user by mobile number or adds a
 * new one, numbers the order, and puts it first in that user's list, which is what findme and
 * orderHistory read back. All of this state lives on the single instance kept in running, so start
 * drops everything sent before.
 */
public class BackendStub {

	public static final String DEFAULT_DATA = "stubs/backend/catalogue.json";
	/**
	 * The path the app's BASE_URI names; requests are told apart by their last path segment only.
	 */
	public static final String BASE_PATH = "/CheckoutServiceRevised/rest";

	private static final Gson gson = new Gson();
	private static final DecimalFormat df = new DecimalFormat("#.##",
			DecimalFormatSymbols.getInstance(Locale.ROOT));
	private static BackendStub running;

	private final HttpServer server;

	// the catalogue
	private final long companyId;
	private final String minAppVersion;
	private final String latestAppVersion;
	private final byte[] splashImage;
	private final byte[] termsPage;
	private final AllData data;
	private final Offer[] discountRules;
	private final Offer[] couponRules;
	private final Coupon[] coupons;
	private final Map<String, Subarea[]> subareas;

	// what clients have sent
	private final Map<String, Device> devices = new HashMap<>();
	private final List<User> users = new ArrayList<>();
	/** Each user's orders, newest first. */
	private final Map<Long, List<Order>> orders = new HashMap<>();
	private long lastOrderNo;

	/** What the app's Discount and Coupon leave out: how much they take off, above what amount. */
	private static class Offer {
		Long id;
		String title;
		String coupon_code;
		String type;
		double discount;
		double min_amount;
	}

	/** An order or detail the server refuses, with the response code and message to answer. */
	private static class Refused extends Exception {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String dataPath = args.length > 1 ? args[1] : DEFAULT_DATA;
		port = start(port, dataPath);
		System.out.println("BackendStub serving " + dataPath + " at http://127.0.0.1:" + port
				+ BASE_PATH);
	}

	/** Starts the stand-in on 127.0.0.1 with the default data file; port 0 takes a free one. */
	public static int start(int port) throws IOException {
		return start(port, DEFAULT_DATA);
	}

	/** Starts the stand-in (stopping one already running) and returns the port it listens at. */
	public static synchronized int start(int port, String dataPath) throws IOException {
		stop();
		running = new BackendStub(port, new File(dataPath));
		return running.server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	private BackendStub(int port, File dataFile) throws IOException {
		JsonObject root;
		try (Reader r = new InputStreamReader(Files.newInputStream(dataFile.toPath()),
				StandardCharsets.UTF_8)) {
			root = JsonParser.parseReader(r).getAsJsonObject();
		}
		companyId = root.get("company_id").getAsLong();
		minAppVersion = root.get("min_app_version").getAsString();
		latestAppVersion = root.get("latest_app_version").getAsString();
		File dir = dataFile.getAbsoluteFile().getParentFile();
		splashImage = Files.readAllBytes(
				new File(dir, root.get("splash_image").getAsString()).toPath());
		termsPage = Files.readAllBytes(
				new File(dir, root.get("terms_page").getAsString()).toPath());
		data = gson.fromJson(root.get("data"), AllData.class);
		discountRules = gson.fromJson(root.getAsJsonObject("data").get("discounts"), Offer[].class);
		couponRules = gson.fromJson(root.get("coupons"), Offer[].class);
		coupons = gson.fromJson(root.get("coupons"), Coupon[].class);
		subareas = gson.fromJson(root.get("subareas"),
				new TypeToken<Map<String, Subarea[]>>() {}.getType());

		// The default executor runs every exchange on the server's one thread, so the stored
		// lists need no locking.
		server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String call = path.substring(path.lastIndexOf('/') + 1);
		String query = ex.getRequestURI().getQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] out;
		try {
			switch (call) {
				case "splashImage":
				case "termsAndConditions":
					if (!("company_id=" + companyId).equals(query)) {
						status = 404;
						type = "text/plain";
						out = ("No " + call + " for " + query).getBytes(StandardCharsets.UTF_8);
					} else if (call.equals("splashImage")) {
						type = "image/png";
						out = splashImage;
					} else {
						type = "text/html; charset=UTF-8";
						out = termsPage;
					}
					break;
				default:
					JsonObject answer = answer(call, body);
					if (answer == null) {
						status = 404;
						answer = response(404, "No such call: " + call);
					}
					out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			out = gson.toJson(response(ConstChekout.RESPONSE_CODE_SERVER_ERROR,
					ConstChekout.RESPONSE_MSG_SERVER_ERROR)).getBytes(StandardCharsets.UTF_8);
		}
		System.out.println("BackendStub: " + ex.getRequestMethod() + " " + path
				+ (query != null ? "?" + query : "") + " -> " + status);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The JSON answer to one POSTed call, or null for a call the backend does not have. */
	private JsonObject answer(String call, String body) {
		// Requests are read through the app's classes; keys those classes give no getter for
		// (the order's outlet, delivery type and coupon, the history's user and range, the coupon
		// code) are read from the JSON itself.
		JsonObject req = body.isEmpty() ? new JsonObject()
				: JsonParser.parseString(body).getAsJsonObject();
		switch (call) {
			case "allData":
				return allData(gson.fromJson(req, RequestWithDetails.class));
			case "registerDevice":
				return registerDevice(gson.fromJson(req, Device.class));
			case "checkOrder":
				return checkOrder(gson.fromJson(req, Order.class), req);
			case "saveorder":
				return saveOrder(gson.fromJson(req, Order.class), req);
			case "orderHistory":
				return orderHistory(number(req, "user_id"), req.get("start").getAsInt(),
						req.get("count").getAsInt());
			case "findme":
				return findMe(req.get("mobile").getAsString());
			case "subareasForOutlet":
				return subareasForOutlet(gson.fromJson(req, RequestSubarea.class));
			case "redeemCoupon":
				return redeemCoupon(req.get("coupon_code").getAsString());
			case "feedback":
				return feedback(gson.fromJson(req, Feedback.class));
			default:
				return null;
		}
	}

	private JsonObject allData(RequestWithDetails request) {
		String version = request.getClient_details().getClient_app_version();
		JsonObject r;
		if (compareVersions(version, minAppVersion) < 0) {
			r = response(ConstChekout.RESPONSE_CODE_UPDATE_APP, "This version of the app is no"
					+ " longer supported. Please update to version " + latestAppVersion + ".");
		} else if (compareVersions(version, latestAppVersion) < 0) {
			r = response(ConstChekout.RESPONSE_CODE_CONTINUE, "Version " + latestAppVersion
					+ " of the app is available. You can update it or continue with this one.");
		} else {
			r = response(ConstChekout.RESPONSE_CODE_SUCCESS, ConstChekout.SUCCESS);
		}
		r.add("data", gson.toJsonTree(data));
		return r;
	}

	private JsonObject registerDevice(Device device) {
		Device known = devices.get(device.getPush_token());
		if (known == null) {
			device.setId((long) devices.size() + 1);
			devices.put(device.getPush_token(), device);
			known = device;
		}
		JsonObject r = response(ConstChekout.RESPONSE_CODE_SUCCESS, "Device registered");
		r.add("data", gson.toJsonTree(known));
		return r;
	}

	private JsonObject checkOrder(Order order, JsonObject req) {
		JsonObject r = response(ConstChekout.RESPONSE_CODE_SUCCESS, ConstChekout.SUCCESS);
		try {
			r.add("data", price(order, req));
		} catch (Refused e) {
			return response(e.code, e.getMessage());
		}
		return r;
	}

	private JsonObject saveOrder(Order order, JsonObject req) {
		try {
			price(order, req);
		} catch (Refused e) {
			return response(e.code, e.getMessage());
		}
		User user = null;
		for (User u : users) {
			if (u.getMobile().equals(order.getMobile())) {
				user = u;
			}
		}
		if (user == null) {
			user = new User((long) users.size() + 1, order.getFirst_name(), null, order.getMobile(),
					new Address[0]);
			users.add(user);
			orders.put(user.getId(), new ArrayList<Order>());
		}
		// Only a delivery order brings an address of its own; one without an id is new.
		Long addressId = null;
		Address address = order.getAddress();
		if (ConstChekout.DELIVERY_TYPE_DELIVER.equals(string(req, "delivery_type"))
				&& address != null && address.getId() == null) {
			addressId = nextAddressId();
			address.setId(addressId);
			List<Address> addresses = new ArrayList<>(Arrays.asList(user.getAddress()));
			addresses.add(address);
			user.setAddress(addresses.toArray(new Address[0]));
		}
		long orderNo = ++lastOrderNo;
		order.setId(orderNo);
		order.setUser_id(user.getId());
		for (OrderDetail detail : order.getOrder_details()) {
			detail.setOrder_id(orderNo);
		}
		orders.get(user.getId()).add(0, order);

		JsonObject saved = new JsonObject();
		saved.addProperty("user_id", user.getId());
		saved.addProperty("address_id", addressId);
		saved.addProperty("order_no", orderNo);
		JsonObject r = response(ConstChekout.RESPONSE_CODE_SUCCESS, "Your order no. " + orderNo
				+ " has been placed");
		r.add("data", saved);
		return r;
	}

	private JsonObject orderHistory(Long userId, int start, int count) {
		List<Order> mine = orders.containsKey(userId) ? orders.get(userId) : new ArrayList<Order>();
		JsonObject r = response(ConstChekout.RESPONSE_CODE_SUCCESS, ConstChekout.SUCCESS);
		r.add("dataArray", gson.toJsonTree(mine.subList(Math.min(start, mine.size()),
				Math.min(start + count, mine.size()))));
		return r;
	}

	private JsonObject findMe(String mobile) {
		for (User u : users) {
			if (u.getMobile().equals(mobile)) {
				JsonObject r = response(ConstChekout.RESPONSE_CODE_SUCCESS, ConstChekout.SUCCESS);
				r.add("data", gson.toJsonTree(u));
				return r;
			}
		}
		return response(ConstChekout.RESPONSE_CODE_RECORD_NOT_FOUND, "No user with mobile number "
				+ mobile);
	}

	private JsonObject subareasForOutlet(RequestSubarea request) {
		Subarea[] list = subareas.get(String.valueOf(request.getOutlet_id()));
		JsonObject r = response(ConstChekout.RESPONSE_CODE_SUCCESS, ConstChekout.SUCCESS);
		r.add("dataArray", gson.toJsonTree(list != null ? list : new Subarea[0]));
		return r;
	}

	private JsonObject redeemCoupon(String code) {
		for (int i = 0; i < couponRules.length; i++) {
			if (couponRules[i].coupon_code.equalsIgnoreCase(code)) {
				JsonObject r = response(ConstChekout.RESPONSE_CODE_SUCCESS, "Coupon "
						+ couponRules[i].coupon_code + " redeemed: " + offerText(couponRules[i])
						+ " off your order");
				r.add("data", gson.toJsonTree(coupons[i]));
				return r;
			}
		}
		return response(ConstChekout.RESPONSE_CODE_RECORD_NOT_FOUND, "Coupon " + code
				+ " is not valid");
	}

	private JsonObject feedback(Feedback feedback) {
		if (feedback.getName() == null || feedback.getName().trim().isEmpty()
				|| feedback.getOutlet_id() == null) {
			return response(ConstChekout.RESPONSE_CODE_INVALID_INPUT,
					"Please give your name and the outlet");
		}
		return response(ConstChekout.RESPONSE_CODE_SUCCESS, "Thank you for your feedback");
	}

	/**
	 * Prices the order from the catalogue, filling each detail's names, prices and totals and the
	 * order's total and discount ids, and answers the CheckOrder data (final_price, discount_ids,
	 * msgArray rows). The first discount whose minimum the amount passes comes off, then the
	 * redeemed coupon; the rest is rounded up.
	 */
	private JsonObject price(Order order, JsonObject req) throws Refused {
		Long outletId = number(req, "outlet_id");
		if (outlet(outletId) == null) {
			throw new Refused(ConstChekout.RESPONSE_CODE_INVALID_INPUT, "Outlet " + outletId
					+ " is not known");
		}
		double total = 0;
		for (OrderDetail detail : order.getOrder_details()) {
			Product product = product(detail.getProduct_id());
			if (product == null) {
				throw new Refused(ConstChekout.RESPONSE_CODE_PRODUCT_NOT_AVAILABLE, "Product "
						+ detail.getProduct_id() + " is not available");
			}
			double unit = product.getPrice();
			if (detail.getOrder_detail_extra_features() != null) {
				for (OrderDetailExtraFeature odef : detail.getOrder_detail_extra_features()) {
					ProductExtraFeature mapping = mapping(product.getId(),
							odef.getExtra_feature_id());
					if (mapping == null) {
						throw new Refused(ConstChekout.RESPONSE_CODE_PRODUCT_NOT_AVAILABLE, "Extra "
								+ odef.getExtra_feature_id() + " is not available with "
								+ product.getName());
					}
					odef.setExtra_feature_name(extraFeature(mapping.getExtra_feature_id())
							.getName());
					odef.setExtra_feature_price(mapping.getPrice());
					unit += mapping.getPrice();
				}
			}
			detail.setProduct_name(product.getName());
			detail.setProduct_price(product.getPrice());
			detail.setSub_total(detail.getQuantity() * product.getPrice());
			detail.setTotal_with_extra(detail.getQuantity() * unit);
			total += detail.getQuantity() * unit;
		}

		List<JsonObject> rows = new ArrayList<>();
		rows.add(row("Sub total", df.format(total)));
		double amount = total;
		List<Long> discountIds = new ArrayList<>();
		for (Offer discount : discountRules) {
			if (total > discount.min_amount) {
				double off = cut(discount, amount);
				amount -= off;
				discountIds.add(discount.id);
				rows.add(row(discount.title, "-" + df.format(off)));
				break;
			}
		}
		Long couponId = number(req, "coupon_id");
		for (Offer coupon : couponRules) {
			if (coupon.id.equals(couponId)) {
				double off = cut(coupon, amount);
				amount -= off;
				rows.add(row("Coupon " + coupon.coupon_code, "-" + df.format(off)));
			}
		}
		order.setTotal_price(Math.ceil(amount));
		order.setDiscount_ids(discountIds.toArray(new Long[0]));
		JsonObject checkOrder = new JsonObject();
		checkOrder.add("discount_ids", gson.toJsonTree(discountIds));
		checkOrder.addProperty("final_price", Math.ceil(amount));
		checkOrder.add("msgArray", gson.toJsonTree(rows));
		return checkOrder;
	}

	private static double cut(Offer offer, double amount) {
		return "percent".equalsIgnoreCase(offer.type) ? amount * offer.discount / 100
				: Math.min(offer.discount, amount);
	}

	private static String offerText(Offer offer) {
		return "percent".equalsIgnoreCase(offer.type) ? df.format(offer.discount) + "%"
				: "Rs " + df.format(offer.discount);
	}

	private Product product(Long id) {
		for (Product p : data.getProducts()) {
			if (p.getId().equals(id)) {
				return p;
			}
		}
		return null;
	}

	private Outlet outlet(Long id) {
		for (Outlet o : data.getOutlets()) {
			if (o.getId().equals(id)) {
				return o;
			}
		}
		return null;
	}

	private ExtraFeature extraFeature(Long id) {
		for (ExtraFeature f : data.getExtraFeatures()) {
			if (f.getId().equals(id)) {
				return f;
			}
		}
		return null;
	}

	private ProductExtraFeature mapping(Long productId, Long extraFeatureId) {
		for (ProductExtraFeature m : data.getProductExtraFeatures()) {
			if (m.getProduct_id().equals(productId)
					&& m.getExtra_feature_id().equals(extraFeatureId)) {
				return m;
			}
		}
		return null;
	}

	/** Users' addresses share the app's address table with the outlets', so ids follow them all. */
	private long nextAddressId() {
		long max = 0;
		for (Outlet o : data.getOutlets()) {
			max = Math.max(max, o.getAddress().getId());
		}
		for (User u : users) {
			for (Address a : u.getAddress()) {
				max = Math.max(max, a.getId());
			}
		}
		return max + 1;
	}

	/** The AbsResponse part of every answer. */
	private static JsonObject response(int code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("responseCode", code);
		r.addProperty("responseMsg", message);
		return r;
	}

	private static Long number(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : null;
	}

	private static String string(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	/** One MessageArray row of the checkOrder summary. */
	private static JsonObject row(String msg, String val) {
		JsonObject o = new JsonObject();
		o.addProperty("msg", msg);
		o.addProperty("val", val);
		return o;
	}

	/** Compares dotted version numbers part by part: "0.9" < "1.0" < "1.0.1". */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0,
					i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
