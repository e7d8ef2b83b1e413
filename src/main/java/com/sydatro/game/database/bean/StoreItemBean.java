/*
 * Holds one store item: an id fixed at construction, plus a price and a gold amount that callers
 * may change; the setters change this object only, not the storeitems table.
 */
package com.sydatro.game.database.bean;

public class StoreItemBean {
	private int id;
	private int price;
	private int gold;
	
	public StoreItemBean(int id, int price, int gold) {
		this.id = id;
		this.price = price;
		this.gold = gold;
	}
	
	public int getId() {
		return id;
	}
	
	public int getPrice() {
		return price;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}
	
	public int getGold() {
		return gold;
	}
	
	public void setGold(int gold) {
		this.gold = gold;
	}
}
