/*
 * Holds one ordered line with an extra food_outid. All ten fields are set together by the only
 * constructor and can then be read or changed through plain getters and setters, which do no
 * checks.
 */
package melberen.pos.model;

public class BeaFoodOutOrder {

	private String order_id;
	private int seat_id;// 座位id
	/**
	 * An int here, while BeaFood and BeaFoodOrder keep food_id as a String, so an id taken from
	 * those classes needs parsing before it fits this field.
	 */
	private int food_id;
	private int food_num;
	private String food_name;
	private double food_price;
	private String food_other;
	private String food_commid;
	private String food_outid;
	private String food_times;// 第n座的客人

	/**
	 * There is no no-argument constructor, so every instance needs all ten values up front. Any of
	 * them can still be replaced later by its setter.
	 */
	public BeaFoodOutOrder(String order_id, int seat_id, int food_id,
			int food_num, String food_name, double food_price,
			String food_other, String food_commid, String food_outid,
			String food_times) {
		super();
		this.order_id = order_id;
		this.seat_id = seat_id;
		this.food_id = food_id;
		this.food_num = food_num;
		this.food_name = food_name;
		this.food_price = food_price;
		this.food_other = food_other;
		this.food_commid = food_commid;
		this.food_outid = food_outid;
		this.food_times = food_times;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public int getSeat_id() {
		return seat_id;
	}

	public void setSeat_id(int seat_id) {
		this.seat_id = seat_id;
	}

	public int getFood_id() {
		return food_id;
	}

	public void setFood_id(int food_id) {
		this.food_id = food_id;
	}

	public int getFood_num() {
		return food_num;
	}

	public void setFood_num(int food_num) {
		this.food_num = food_num;
	}

	public String getFood_name() {
		return food_name;
	}

	public void setFood_name(String food_name) {
		this.food_name = food_name;
	}

	public double getFood_price() {
		return food_price;
	}

	public void setFood_price(double food_price) {
		this.food_price = food_price;
	}

	public String getFood_other() {
		return food_other;
	}

	public void setFood_other(String food_other) {
		this.food_other = food_other;
	}

	public String getFood_commid() {
		return food_commid;
	}

	public void setFood_commid(String food_commid) {
		this.food_commid = food_commid;
	}

	public String getFood_times() {
		return food_times;
	}

	public void setFood_times(String food_times) {
		this.food_times = food_times;
	}

	public String getFood_outid() {
		return food_outid;
	}

	public void setFood_outid(String food_outid) {
		this.food_outid = food_outid;
	}

}
