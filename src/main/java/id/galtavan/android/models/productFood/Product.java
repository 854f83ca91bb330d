/*
 * Holds one store product as plain String fields with bean getters and setters, and json() turns
 * it back into JSON text. Each getter returns its field as stored and each setter overwrites it,
 * with no parsing or checks, so every value, numbers included, stays the text that was put in.
 * Because it implements Serializable and every field is a String, a whole instance can go through
 * Java serialization as it is.
 */
package id.galtavan.android.models.productFood;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A product of a store (food, mart goods, medicine, service) as the product endpoints give it.
 * A Java bean: callers use both its properties and its getX/setX methods.
 */
public class Product implements Serializable {
    /**
     * The field names double as JSON keys: json() uses a default Gson, which names each key after
     * its field and leaves out any field that is null.
     */
    private String id_product;
    private String id_store;
    private String name_store;
    private String name_product;
    private String img;
    private String codeproduct;
    private String id_category;
    private String name_category;
    private String active;
    /**
     * Prices, stock and the minimum stock are Strings, so any sum or comparison must parse them
     * first, and an absent value is null rather than zero.
     */
    private String selling_price;
    private String purchase_price;
    private String stock;
    private String minimalstock;
    private String description;
    private String discount;
    private String posisi;
    private String online;
    private String have_stock;
    private String wholesale_price;
    /**
     * pricevariant, addon and inc are plain text too; nothing in this class parses whatever they
     * hold.
     */
    private String pricevariant;
    private String addon;
    private String inc;
    private String unit;
    private String showing;

    /**
     * Getters hand back the stored reference and setters replace it; none trims, validates or
     * defaults, so a null that is set stays null.
     */
    public String getId_product() { return id_product; }
    public void setId_product(String id_product) { this.id_product = id_product; }
    public String getId_store() { return id_store; }
    public void setId_store(String id_store) { this.id_store = id_store; }
    public String getName_store() { return name_store; }
    public void setName_store(String name_store) { this.name_store = name_store; }
    public String getName_product() { return name_product; }
    public void setName_product(String name_product) { this.name_product = name_product; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getCodeproduct() { return codeproduct; }
    public void setCodeproduct(String codeproduct) { this.codeproduct = codeproduct; }
    public String getId_category() { return id_category; }
    public void setId_category(String id_category) { this.id_category = id_category; }
    public String getName_category() { return name_category; }
    public void setName_category(String name_category) { this.name_category = name_category; }
    public String getActive() { return active; }
    public void setActive(String active) { this.active = active; }
    public String getSelling_price() { return selling_price; }
    public void setSelling_price(String selling_price) { this.selling_price = selling_price; }
    public String getPurchase_price() { return purchase_price; }
    public void setPurchase_price(String purchase_price) { this.purchase_price = purchase_price; }
    public String getStock() { return stock; }
    public void setStock(String stock) { this.stock = stock; }
    public String getMinimalstock() { return minimalstock; }
    public void setMinimalstock(String minimalstock) { this.minimalstock = minimalstock; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDiscount() { return discount; }
    public void setDiscount(String discount) { this.discount = discount; }
    public String getPosisi() { return posisi; }
    public void setPosisi(String posisi) { this.posisi = posisi; }
    public String getOnline() { return online; }
    public void setOnline(String online) { this.online = online; }
    public String getHave_stock() { return have_stock; }
    public void setHave_stock(String have_stock) { this.have_stock = have_stock; }
    public String getWholesale_price() { return wholesale_price; }
    public void setWholesale_price(String wholesale_price) { this.wholesale_price = wholesale_price; }
    public String getPricevariant() { return pricevariant; }
    public void setPricevariant(String pricevariant) { this.pricevariant = pricevariant; }
    public String getAddon() { return addon; }
    public void setAddon(String addon) { this.addon = addon; }
    public String getInc() { return inc; }
    public void setInc(String inc) { this.inc = inc; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public String getShowing() { return showing; }
    public void setShowing(String showing) { this.showing = showing; }

    /**
     * A fresh Gson on each call reads the fields directly, not the getters, so a value changed by
     * a setter shows up at once and a null field is left out of the text.
     */
    public String json() {
        return new Gson().toJson(this);
    }
}
