/*
 * Static flag, read and set around the goods list sync; it starts false.
 */
package melberen.pos.module.goods;

/**
 * Shared flag: true while GoodsDataIntentService is syncing the goods list, so a push does not
 * start a second sync.
 */
public class GoodsDataHelp {

    public static boolean isLoadingGoods = false;
}
