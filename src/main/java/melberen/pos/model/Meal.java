/*
 * Pairs a food id with a detail id as two mutable strings; the constructor and accessors only
 * store and return them, with no checks.
 */
package melberen.pos.model;

public class Meal {
    String food_id; // 餐食id(食品id)
    String detail_id;// 明细id

    public Meal(String food_id, String detail_id) {
        this.food_id = food_id;
        this.detail_id = detail_id;
    }

    public String getFood_id() {
        return food_id;
    }

    public void setFood_id(String food_id) {
        this.food_id = food_id;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }
}
