/*
 * Wrapper whose IRAB_DETAILS list Gson fills by field-name matching.
 */
package com.tm.almutadaber.beans;

import java.util.List;

public class DetailsBean {

    public List<DetailsBeanVo> IRAB_DETAILS;
}
