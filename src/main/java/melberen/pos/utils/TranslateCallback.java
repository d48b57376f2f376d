package melberen.pos.utils;

/**
 * 翻译通用的回调
 */
public interface TranslateCallback {
    /**
     * 翻译的回调的方法
     */
    void onTranslateDone(String result);
}
