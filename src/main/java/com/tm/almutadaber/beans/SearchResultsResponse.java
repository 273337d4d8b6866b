/*
 * Wrapper whose data key Gson maps to a list of SearchResults.
 */
package com.tm.almutadaber.beans;

import java.util.List;

public class SearchResultsResponse {

    List<SearchResults> data;

    public List<SearchResults> getData() {
        return data;
    }
}
