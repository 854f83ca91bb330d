/*
 * Collects every field that one order or payment request may need, as a plain bean whose getters
 * return and setters overwrite each field without checks. Amounts are double and payment_type is
 * an int, so when unset they read as 0, while all the other fields are Strings or a list that stay
 * null until set. A caller fills only the fields its order needs.
 */
package id.galtavan.android.models.transaction;

import java.util.ArrayList;
import java.util.HashMap;

/** An order or payment request, sent as the JSON body of the order endpoints. */
public class RequestTransaction {
    private String key;
    /**
     * Money totals are double, so sums can pick up binary rounding (0.1 + 0.2 is stored as
     * 0.30000000000000004), and an unset total reads 0, not null.
     */
    private double total_order;
    private double discount;
    private double totaldriver;
    /**
     * payment_type is an int defaulting to 0, so an unset type cannot be told apart from type 0;
     * the payment field below is a separate String.
     */
    private int payment_type;
    private double payment_amount;
    /**
     * id and id_discount are Strings; leaving id_discount null while discount stays at its default
     * gives a request with no voucher and a discount of 0.
     */
    private String id;
    private String bank;
    private String id_discount;
    private String type;
    private String name_pickup;
    private String add_pickup;
    private String name_dest;
    private String add_dest;
    private String duration;
    /**
     * Distance, duration, coordinates and fee are held as text, so the caller decides their format
     * and precision before setting them.
     */
    private String distance;
    private String distancemeter;
    private String latitude;
    private String longitude;
    private String payment;
    /**
     * terdekat and driver are independent Strings, and nothing here ties one to the other.
     */
    private String terdekat;
    private String driver;
    private String id_store;
    private String receiver;
    private String phonereceiver;
    private String nameweigth;
    private String goods;
    private String fee;
    /**
     * routes is a list of String-to-String maps; the class sets no keys of its own, so each map
     * holds only what the caller puts in.
     */
    private ArrayList<HashMap<String, String>> routes;
    /** The food cart as JSON (RequestTransactionFood). */
    private String data;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public double getTotal_order() { return total_order; }
    public void setTotal_order(double total_order) { this.total_order = total_order; }
    public double getDiscount() { return discount; }
    public void setDiscount(double discount) { this.discount = discount; }
    public double getTotaldriver() { return totaldriver; }
    public void setTotaldriver(double totaldriver) { this.totaldriver = totaldriver; }
    /**
     * No range check: any int is accepted.
     */
    public int getPayment_type() { return payment_type; }
    public void setPayment_type(int payment_type) { this.payment_type = payment_type; }
    public double getPayment_amount() { return payment_amount; }
    public void setPayment_amount(double payment_amount) { this.payment_amount = payment_amount; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBank() { return bank; }
    public void setBank(String bank) { this.bank = bank; }
    public String getId_discount() { return id_discount; }
    public void setId_discount(String id_discount) { this.id_discount = id_discount; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getName_pickup() { return name_pickup; }
    public void setName_pickup(String name_pickup) { this.name_pickup = name_pickup; }
    public String getAdd_pickup() { return add_pickup; }
    public void setAdd_pickup(String add_pickup) { this.add_pickup = add_pickup; }
    public String getName_dest() { return name_dest; }
    public void setName_dest(String name_dest) { this.name_dest = name_dest; }
    public String getAdd_dest() { return add_dest; }
    public void setAdd_dest(String add_dest) { this.add_dest = add_dest; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getDistance() { return distance; }
    public void setDistance(String distance) { this.distance = distance; }
    public String getDistancemeter() { return distancemeter; }
    public void setDistancemeter(String distancemeter) { this.distancemeter = distancemeter; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getPayment() { return payment; }
    public void setPayment(String payment) { this.payment = payment; }
    public String getTerdekat() { return terdekat; }
    public void setTerdekat(String terdekat) { this.terdekat = terdekat; }
    public String getDriver() { return driver; }
    public void setDriver(String driver) { this.driver = driver; }
    public String getId_store() { return id_store; }
    public void setId_store(String id_store) { this.id_store = id_store; }
    public String getReceiver() { return receiver; }
    public void setReceiver(String receiver) { this.receiver = receiver; }
    public String getPhonereceiver() { return phonereceiver; }
    public void setPhonereceiver(String phonereceiver) { this.phonereceiver = phonereceiver; }
    public String getNameweigth() { return nameweigth; }
    public void setNameweigth(String nameweigth) { this.nameweigth = nameweigth; }
    public String getGoods() { return goods; }
    public void setGoods(String goods) { this.goods = goods; }
    public String getFee() { return fee; }
    public void setFee(String fee) { this.fee = fee; }
    /**
     * Returns the held list itself, so adding to it changes this request; setRoutes likewise keeps
     * the caller's list rather than a copy.
     */
    public ArrayList<HashMap<String, String>> getRoutes() { return routes; }
    public void setRoutes(ArrayList<HashMap<String, String>> routes) { this.routes = routes; }
    /**
     * data holds already-serialized JSON as a String, so a JSON encoder writes it as one quoted,
     * escaped string value rather than as a nested object.
     */
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
