/*
 * Plain stand-in for Google Analytics v3's Transaction and its builders
 * (com.google.analytics.tracking.android), which are not available to this build. It only holds
 * what it is built with, so a Tracker can log it.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its values without getters, unlike the library's Transaction, which exposes each of them
 * and its items; only toString shows them here.
 */
public class Transaction {

	private final String transactionId;
	private final long totalCostInMicros;
	private final String affiliation;
	private final long totalTaxInMicros;
	private final long shippingCostInMicros;
	private final String currencyCode;
	private final List<Item> items = new ArrayList<Item>();

	private Transaction(Builder builder) {
		transactionId = builder.transactionId;
		totalCostInMicros = builder.totalCostInMicros;
		affiliation = builder.affiliation;
		totalTaxInMicros = builder.totalTaxInMicros;
		shippingCostInMicros = builder.shippingCostInMicros;
		currencyCode = builder.currencyCode;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	@Override
	public String toString() {
		return "id=" + transactionId + " total=" + totalCostInMicros + " affiliation=" + affiliation
				+ " tax=" + totalTaxInMicros + " shipping=" + shippingCostInMicros + " currency="
				+ currencyCode + " items=" + items;
	}

	public static class Builder {

		private final String transactionId;
		private final long totalCostInMicros;
		private String affiliation;
		private long totalTaxInMicros;
		private long shippingCostInMicros;
		private String currencyCode;

		public Builder(String transactionId, long totalCostInMicros) {
			this.transactionId = transactionId;
			this.totalCostInMicros = totalCostInMicros;
		}

		public Builder setAffiliation(String affiliation) {
			this.affiliation = affiliation;
			return this;
		}

		public Builder setTotalTaxInMicros(long totalTaxInMicros) {
			this.totalTaxInMicros = totalTaxInMicros;
			return this;
		}

		public Builder setShippingCostInMicros(long shippingCostInMicros) {
			this.shippingCostInMicros = shippingCostInMicros;
			return this;
		}

		public Builder setCurrencyCode(String currencyCode) {
			this.currencyCode = currencyCode;
			return this;
		}

		public Transaction build() {
			return new Transaction(this);
		}
	}

	public static class Item {

		private final String sku;
		private final String name;
		private final long priceInMicros;
		private final long quantity;
		private final String category;

		private Item(Builder builder) {
			sku = builder.sku;
			name = builder.name;
			priceInMicros = builder.priceInMicros;
			quantity = builder.quantity;
			category = builder.category;
		}

		@Override
		public String toString() {
			return "[" + sku + " " + name + " x" + quantity + " " + priceInMicros + " " + category + "]";
		}

		public static class Builder {

			private final String sku;
			private final String name;
			private final long priceInMicros;
			private final long quantity;
			private String category;

			public Builder(String sku, String name, long priceInMicros, long quantity) {
				this.sku = sku;
				this.name = name;
				this.priceInMicros = priceInMicros;
				this.quantity = quantity;
			}

			public Builder setProductCategory(String category) {
				this.category = category;
				return this;
			}

			public Item build() {
				return new Item(this);
			}
		}
	}
}
