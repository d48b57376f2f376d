// Stand-in for DBFlow (not served): only the members this app calls.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * A model that stores itself through the adapter FlowManager finds for its class.
 */
public class BaseModel {

    /**
     * Updates the row with this model's primary key, or inserts one when there is none.
     */
    @SuppressWarnings("unchecked")
    public boolean save() {
        return ((ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass())).save(this);
    }

    /**
     * Updates the row with this model's primary key; true when a row was changed.
     */
    @SuppressWarnings("unchecked")
    public boolean update() {
        return ((ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass())).update(this);
    }
}
