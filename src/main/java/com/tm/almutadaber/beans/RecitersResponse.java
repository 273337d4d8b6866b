/*
 * Wrapper whose reciters list matches the top-level key in AppConst.RECITERS.
 */
package com.tm.almutadaber.beans;

import java.util.List;

public class RecitersResponse {

    List<Reciters> reciters;

    public List<Reciters> getReciters() {
        return reciters;
    }
}
