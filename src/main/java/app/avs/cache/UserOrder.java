/*
 * Holds one order row: order id, cid, goods name, price and extra, all strings, set once in the
 * constructor and read through getters.
 */
package app.avs.cache;

public class UserOrder {
	
	private String orderId;
	private String cid;
	private String goodsName;
	private String price;
	private String extra;
	
	/**
	 * Argument order matches the five columns UserOrderDao.getAllOrders reads by position.
	 */
	public UserOrder(String orderId, String cid, String goodsName, String price, String extra) {
		this.orderId = orderId;
		this.cid = cid;
		this.goodsName = goodsName;
		this.price = price;
		this.extra = extra;
	}
	
	public String getGoodsName() {
		return this.goodsName;
	}
	
	public String getPrice() {
		return this.price;
	}
	
	public String getOrderId() {
		return this.orderId;
	}
	
	public String getCid() {
		return this.cid;
	}
	
	public String getExtra() {
		return this.extra;
	}
}
