package melberen.pos.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import melberen.pos.Pos;
import melberen.pos.R;
import melberen.pos.app.MyApplication;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.GoodsClass;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1366dp-h768dp-land")
public class RetailActivityTest {

    private MyApplication app;

    /** A goods row as the goods sync stores it. */
    static BeaCommodity goods(MyApplication app, String comid, String name, String barcode, double price, double stock) {
        BeaCommodity goods = new BeaCommodity(comid, "c1", Pos.MACHID, name, comid, price, "", 1, 0, "", 0, "", "Drinks", "c1");
        goods.setBranchid(Pos.BRANCHID);
        goods.setBarcode(barcode);
        goods.setStock(stock);
        goods.setIsHaveStock(1);
        goods.setTax_label("A");
        app.Dbfood.BeaCominsertOne(goods, app.Dbfood.db2);
        return goods;
    }

    @Before
    public void setUp() {
        app = Pos.loggedIn(Pos.ALL_AUTHORITIES);
        GoodsClass drinks = new GoodsClass("c1", "Drinks");
        drinks.setAndroid("c1");
        app.Dbfoodclass.FoodClassinsertOne(drinks, app.Dbfoodclass.db2);
        goods(app, "g1", "Tea", "6901", 2.50, 10);
        goods(app, "g2", "Coffee", "6902", 4.00, 0);
    }

    private RetailActivity start() {
        RetailActivity retail = Robolectric.buildActivity(RetailActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        return retail;
    }

    private static void tap(android.widget.AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void goodsTapAddsALineAndASecondTapRaisesItsQuantity() {
        RetailActivity retail = start();
        GridView grid = retail.findViewById(R.id.gd_food);
        tap(grid, 0);
        tap(grid, 0);
        assertEquals(1, retail.mShopCarGoodsList.size());
        assertEquals(2.0, retail.mShopCarGoodsList.get(0).getNum(), 0);
        assertEquals("5.00", ((TextView) retail.findViewById(R.id.tv_total)).getText().toString());
    }
}
