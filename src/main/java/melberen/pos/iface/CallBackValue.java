/*
 * Declares a callback through which one component hands a list of BeaFood items to another.
 */
package melberen.pos.iface;

import java.util.ArrayList;

import melberen.pos.model.BeaFood;

/**
 * 接口
 */
public interface CallBackValue {
    public void SendMessageValue(ArrayList<BeaFood> strValue);

}
