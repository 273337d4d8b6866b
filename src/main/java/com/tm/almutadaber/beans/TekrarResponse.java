/*
 * Wrapper whose data key Gson maps to a list of TekrarBean.
 */
package com.tm.almutadaber.beans;

import java.util.List;

public class TekrarResponse {

    List<TekrarBean> data;

    public List<TekrarBean> getData() {
        return data;
    }

}
