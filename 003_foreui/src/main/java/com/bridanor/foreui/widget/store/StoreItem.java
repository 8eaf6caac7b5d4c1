/*
 * Serializable data holder for one store entry, with a getter and setter per field and no logic
 * beyond appending tags. Fields can be set in any order and none is checked, so unset strings stay
 * null and unset numbers stay 0. It can also keep an org.w3c.dom Node through setSourceNode.
 */
package com.bridanor.foreui.widget.store;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Store item
 *
 */
public class StoreItem implements Serializable {

   /**
    * A fixed serialVersionUID keeps streams written by earlier builds readable as long as the
    * field layout stays compatible.
    */
   private static final long serialVersionUID = -7675332329095783181L;
   
   private int position;
   private String title;
   private String sku;
   private String category;
   private String imageUrl;
   /**
    * price is a double and currency a separate string; nothing here links them or rounds the
    * price.
    */
   private double price;
   private String currency;
   private String name;
   /**
    * Starts as an empty list so addTag works without a prior setTags call.
    */
   private List<String> tags = new ArrayList<String>();
   private String subtitle;
   private int quantity;
   private String brand;
   private int weight;
   private int discount;
   private String thumbnailUrl;
   private double rating;
   private String color;
   private String size;
   
   /**
    * Held by reference; the class makes no copy of the node.
    */
   private Node sourceNode;
   private int id;
   private String version;
   private String update;
   /**
    * compatibilityVersion is numeric while version and update are strings, so only the former
    * compares as a number.
    */
   private double compatibilityVersion;
   private String compatibilityLabel;
   private String description;
   private String fileUrl;
   private int fileSize;
   private int thumbnailWidth;
   private int thumbnailHeight;
   private String previewUrl;
   private String purchaseUrl;
   private String license;
   
   public int getPosition() {
      return position;
   }
   
   /**
    * Accepts any int, negatives included; nothing here keeps positions unique.
    */
   public void setPosition(int position) {
      this.position = position;
   }
   
   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }
   
   public int getQuantity() {
      return quantity;
   }
   
   public void setQuantity(int quantity) {
      this.quantity = quantity;
   }
   
   public String getSubtitle() {
      return subtitle;
   }

   public void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
   }
   
   public String getCategory() {
      return category;
   }

   public void setCategory(String category) {
      this.category = category;
   }
   
   public String getThumbnailUrl() {
      return thumbnailUrl;
   }

   public void setThumbnailUrl(String thumbnailUrl) {
      this.thumbnailUrl = thumbnailUrl;
   }
   
   public String getImageUrl() {
      return imageUrl;
   }

   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public double getPrice() {
      return price;
   }

   public void setPrice(double price) {
      this.price = price;
   }

   public String getCurrency() {
      return currency;
   }

   public void setCurrency(String currency) {
      this.currency = currency;
   }

   public String getSize() {
      return size;
   }

   public void setSize(String size) {
      this.size = size;
   }

   /**
    * Returns the list itself, so a caller's changes to it show up in this item.
    */
   public List<String> getTags() {
      return tags;
   }

   /**
    * Replaces the list reference without copying; after setTags(null), addTag throws
    * NullPointerException.
    */
   public void setTags(List<String> tags) {
      this.tags = tags;
   }
   
   /**
    * Appends to whatever list is current, including one passed to setTags; duplicates are kept.
    */
   public void addTag(String tag) {
       this.tags.add(tag);
   }

   public int getDiscount() {
      return discount;
   }

   /**
    * Stored as given; no range is enforced.
    */
   public void setDiscount(int discount) {
      this.discount = discount;
   }

   public String getBrand() {
      return brand;
   }

   public void setBrand(String brand) {
      this.brand = brand;
   }

   public int getWeight() {
      return weight;
   }

   public void setWeight(int weight) {
      this.weight = weight;
   }

   public String getSku() {
      return sku;
   }

   public void setSku(String sku) {
      this.sku = sku;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public double getRating() {
      return rating;
   }

   /**
    * Any double is accepted; no range is enforced.
    */
   public void setRating(double rating) {
      this.rating = rating;
   }

   public String getColor() {
      return color;
   }

   public void setColor(String color) {
      this.color = color;
   }

   public Node getSourceNode() {
      return sourceNode;
   }

   /**
    * Stored by reference; later changes to the node are visible through getSourceNode.
    */
   public void setSourceNode(Node sourceNode) {
      this.sourceNode = sourceNode;
   }

   public int getId() {
      return id;
   }

   public void setId(int id) {
      this.id = id;
   }

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public String getUpdate() {
      return update;
   }

   public void setUpdate(String update) {
      this.update = update;
   }

   public double getCompatibilityVersion() {
      return compatibilityVersion;
   }

   public void setCompatibilityVersion(double compatibilityVersion) {
      this.compatibilityVersion = compatibilityVersion;
   }

   public String getCompatibilityLabel() {
      return compatibilityLabel;
   }

   public void setCompatibilityLabel(String compatibilityLabel) {
      this.compatibilityLabel = compatibilityLabel;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getFileUrl() {
      return fileUrl;
   }

   public void setFileUrl(String fileUrl) {
      this.fileUrl = fileUrl;
   }

   public int getFileSize() {
      return fileSize;
   }

   /**
    * An int, so values above 2147483647 cannot be held.
    */
   public void setFileSize(int fileSize) {
      this.fileSize = fileSize;
   }

   public void setThumbnailWidth(int thumbnailWidth) {
      this.thumbnailWidth = thumbnailWidth;
   }

   public void setThumbnailHeight(int thumbnailHeight) {
      this.thumbnailHeight = thumbnailHeight;
   }

   public String getPreviewUrl() {
      return previewUrl;
   }

   public void setPreviewUrl(String previewUrl) {
      this.previewUrl = previewUrl;
   }

   public String getPurchaseUrl() {
      return purchaseUrl;
   }

   public void setPurchaseUrl(String purchaseUrl) {
      this.purchaseUrl = purchaseUrl;
   }

   public String getLicense() {
      return license;
   }

   public void setLicense(String license) {
      this.license = license;
   }

}
