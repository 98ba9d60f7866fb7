package com.welraro.compete2beat.interfaces;

import com.welraro.compete2beat.model.DietaryPrefModel;

import java.util.ArrayList;

// Java, so that the list may be passed and received with nullable elements, as its callers do.
public interface UpdateListInterface {
    /**
     * Passes the whole preference list, unlike the per-item add and remove callbacks.
     */
    void onUpdate(ArrayList<DietaryPrefModel> list);
}
